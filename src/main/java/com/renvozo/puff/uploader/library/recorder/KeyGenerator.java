package com.renvozo.puff.uploader.library.recorder;

import java.io.File;

/**
 * Makes the record key of a file's upload under an upload key.
 */
public interface KeyGenerator {

    String generate(String key, File file);
}
