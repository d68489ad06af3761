package com.renvozo.library.util.res;

/** The application resource helpers of {@link com.renvozo.library.util.res.ResourceDirs}. */
public class ResourcesUtils extends com.renvozo.library.util.res.ResourceDirs {
}
