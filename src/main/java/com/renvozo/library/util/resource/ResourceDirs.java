package com.renvozo.library.util.resource;

/** The application resource helpers of {@link com.renvozo.library.util.res.ResourceDirs}. */
public class ResourceDirs extends com.renvozo.library.util.res.ResourceDirs {
}
