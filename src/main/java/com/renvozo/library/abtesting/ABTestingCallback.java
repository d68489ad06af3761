package com.renvozo.library.abtesting;

/** Result of one AB testing request. */
interface ABTestingCallback {

    /** The HTTP answer: its status code and body. */
    class Result {
        private final int code;
        private final byte[] body;

        Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public byte[] getBody() {
            return body;
        }
    }

    void onResponse(Result response);

    /** The request could not be made or its answer not read. */
    void onFailure(Exception e);
}
