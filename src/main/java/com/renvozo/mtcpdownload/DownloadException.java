package com.renvozo.mtcpdownload;

/**
 * A failed download: a code (109 when storage is too full) and a description for the user.
 */
public class DownloadException extends Exception {

    public static final int CODE_IO = 108;
    public static final int CODE_NO_SPACE = 109;
    public static final int CODE_HTTP = 110;

    private final int code;
    private final String description;

    public DownloadException(int code, String description) {
        this(code, description, null);
    }

    public DownloadException(int code, String description, Throwable cause) {
        super(description, cause);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
