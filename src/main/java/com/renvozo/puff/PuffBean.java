package com.renvozo.puff;

import java.io.File;

/**
 * One file to upload: the module (bucket) it belongs to, its path, its kind and the upload's options.
 */
public class PuffBean {

    private final String module;
    private final String filePath;
    private final PuffFileType puffFileType;
    private final PuffOption puffOption;

    public PuffBean(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        this.filePath = filePath;
        this.puffFileType = puffFileType == null ? PuffFileType.FILE : puffFileType;
        this.puffOption = puffOption == null ? new PuffOption() : puffOption;
    }

    public PuffBean(String module, String filePath, PuffOption puffOption) {
        this(module, filePath, PuffFileType.FILE, puffOption);
    }

    public String getModule() {
        return module;
    }

    public String getFilePath() {
        return filePath;
    }

    public PuffFileType getPuffFileType() {
        return puffFileType;
    }

    public PuffOption getPuffOption() {
        return puffOption;
    }

    /**
     * Size of the file in bytes; 0 when it does not exist.
     */
    public long getFileSize() {
        return filePath == null ? 0 : new File(filePath).length();
    }

    /**
     * The file name's extension without the dot, lower case; "" when there is none.
     */
    public String getFileSuffix() {
        if (filePath == null) {
            return "";
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{module='" + module + "', filePath='" + filePath + "', type=" + puffFileType + '}';
    }
}
