package com.renvozo.library.util.app;

/** The application resource helpers of {@link com.renvozo.library.util.res.ResourceDirs}. */
public class ResourceDirs extends com.renvozo.library.util.res.ResourceDirs {
}
