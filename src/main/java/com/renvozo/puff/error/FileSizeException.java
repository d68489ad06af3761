/*
 * Size-limit exception; toErrorCode maps it to FILE_SIZE_LIMITED.
 */
package com.renvozo.puff.error;

public class FileSizeException extends Exception {

    public FileSizeException(String extMessage) {
        super(String.format(  "The file size is bigger than limit! %s", extMessage));
    }
}
