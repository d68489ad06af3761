package com.renvozo.mtcpdownload.entity;

/**
 * Answer of the download guide check: a result code in "name" ("100000" is valid) and, in
 * "sizeInfo", until when the answer holds (seconds) and the guide picture to show.
 */
public class VerifyResponse {

    private String name;
    private Guide sizeInfo;

    public String getName() {
        return name;
    }

    public Guide getSizeInfo() {
        return sizeInfo;
    }

    public static class Guide {
        private long expireTime;
        private String imageUrl;

        public long getExpireTime() {
            return expireTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
