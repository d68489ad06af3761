package com.renvozo.makeupeditor.material.errorupload;

/**
 * Kinds of material errors reported to the server, with the code the server knows them by.
 */
public enum MaterialErrorType {
    MATERIAL_ID_ERROR(1),
    MAKEUP_ID_ERROR(2),
    ZIP_DOWNLOAD_FAILED(3),
    ZIP_UNZIP_FAILED(4);

    private final int code;

    MaterialErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
