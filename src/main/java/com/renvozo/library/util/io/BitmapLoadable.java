package com.renvozo.library.util.io;

/** The file helpers of {@link com.renvozo.library.util.file.FileUtil2}. */
public class BitmapLoadable extends com.renvozo.library.util.file.FileUtil2 {
}
