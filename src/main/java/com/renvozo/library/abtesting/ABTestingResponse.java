/*
 * Parses and decrypts the server's reply, which holds a 4-byte package length, a 2-byte status and
 * then an AES-encrypted payload. Data is set only when the status is 1, the declared length equals
 * the received length and decryption succeeds. In every other case getData returns null.
 */
package com.renvozo.library.abtesting;

import com.renvozo.library.abtesting.crypto.AesCipher;
import com.renvozo.library.abtesting.crypto.ByteArrayUtils;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.logging.Logger;

class ABTestingResponse {
    private int packageLength;
    private int statusCode;

    /**
     * 解密后的数据
     */
    private String data;

    ABTestingResponse(byte[] responseBytes) {

        // Six bytes are the minimum to hold length and status, and shorter input leaves all fields
        // at their defaults.
        if (responseBytes == null || responseBytes.length < 6) {
            Logger.error("ABTestingResponse", "ABTesting response is illegal");
            return;
        }

        byte[] lengthbyte = {responseBytes[0], responseBytes[1], responseBytes[2], responseBytes[3]};
        packageLength = ByteArrayUtils.bytesToInt(lengthbyte, true);
        byte[] statusCodeByte = {responseBytes[4], responseBytes[5]};
        statusCode = ByteArrayUtils.bytesToInt(statusCodeByte, true);

        ContentDispatcher contentDispatcher = ContentDispatcher.getInstance();
        // The full hex dump is logged only in debug or verbose mode.
        if (contentDispatcher != null && (contentDispatcher.isDebug() || contentDispatcher.isVerboseLogEnabled())) {
            Logger.debug("ABTestingResponse", ByteArrayUtils.bytesToHexString(responseBytes, true));
            Logger.debug("ABTestingResponse", "packageLen=" + packageLength + ", statusCode=" + statusCode);
        }

        if (statusCode == 1) {
            int offset = 4 + 2;  // length + statusCode;
            // For example, a 38-byte reply declaring 38 carries 32 bytes of ciphertext.
            int dataCount = packageLength - offset;
            // Any mismatch between the declared and received length leaves data null instead of
            // copying a range that may not exist.
            if (packageLength != responseBytes.length) {
                Logger.debug("ABTestingResponse", "ABTesting data is null");
            } else {
                byte[] dataArray = new byte[dataCount];
                System.arraycopy(responseBytes, offset, dataArray, 0, dataCount);

                try {
                    byte[] aseKeyByte = ByteArrayUtils.hexStringToBytes(ContentDispatcher.getInstance().getAesKey());
                    // Decryption uses the same hex AES key as the request body.
                    String originalData = AesCipher.decrypt(dataArray, aseKeyByte);

                    data = originalData;
                } catch (Exception e) {
                    Logger.error("ABTestingResponse", e.toString());
                }
            }
        } else {
            String msgStr = "";
            // Known error statuses get a readable message for the log; others log an empty one.
            switch (statusCode) {
                case 100:
                    msgStr = "服务器内部错误";
                    break;
                case 200:
                    msgStr = "协议解析错误";
                    break;
                case 201:
                    msgStr = "上报协议版本号不正常";
                    break;
                case 202:
                    msgStr = "上报AES秘钥版本号错误";
                    break;
                case 203:
                    msgStr = "上报数据body解析失败";
                    break;
                default:
                    break;
            }

            Logger.error("ABTestingResponse", "status error:" + statusCode + " message:" + msgStr);
        }
    }

    public String getData() {
        return data;
    }
}
