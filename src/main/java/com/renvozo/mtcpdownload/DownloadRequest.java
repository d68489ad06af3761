package com.renvozo.mtcpdownload;

import java.io.File;

/**
 * One download: the URL, the file name (title) in the folder, and the app package and version it
 * brings.
 */
public class DownloadRequest {

    private final String title;
    private final String url;
    private final File dir;
    private final String packageName;
    private final int versionCode;

    private DownloadRequest(DownloadRequestBuilder builder) {
        this.title = builder.title;
        this.url = builder.url;
        this.dir = builder.dir;
        this.packageName = builder.packageName;
        this.versionCode = builder.versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public File getDir() {
        return dir;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public static class DownloadRequestBuilder {
        private String title;
        private String url;
        private File dir;
        private String packageName;
        private int versionCode;

        public DownloadRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setDir(File dir) {
            this.dir = dir;
            return this;
        }

        public DownloadRequestBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public DownloadRequestBuilder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
