/*
 * Checks a local file against a signature carried in a query parameter of its URL.
 * verifyFileSignature hashes the file into a hex string and pulls the Base64 signature out of the
 * URL; verifySignature then decrypts the signature with an RSA public key read from assets and
 * compares the result with the hex string. The cipher built from that key is cached in a static
 * field after its first successful load. A missing file, empty digest, missing parameter or any
 * exception gives false.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 验证文件内容的签名，用的是RSA算法，公钥从assets中读取
 * 验证成功返回true，否则返回false
 */
public class SignatureVerifier {
    /**
     * Indexed by each 4-bit half of a digest byte, so every byte yields two characters.
     */
    private static char hexDigits[] = {};

    /**
     * 由公钥生成的用来解密的Cipher
     */
    private static Cipher cipher;

    /**
     * 计算文件的摘要值
     *
     * @param file 文件对象
     *
     * @return 文件摘要的16进制字符串
     */
    private static String computeFileDigestHex(File file) {

        // A directory or missing path returns null, which the caller treats as a failed check.
        if (!file.isFile()) {
            return null;
        }
        final String ALGORITHM = "";
        FileInputStream inputStream = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(ALGORITHM);
            inputStream = new FileInputStream(file);
            FileChannel fileChannel = inputStream.getChannel();
            // The whole file is memory-mapped read-only from offset 0 to its length and hashed in
            // one update.
            MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            messagedigest.update(buffer);
            // digest() also resets the digest, so the next line hashes no input; its length still
            // equals the digest size, which is all that line uses.
            byte[] bytes = messagedigest.digest();
            // byte数组转换为16进制。
            int length = messagedigest.digest().length;
            // Two characters per byte, high half first, so for example a 32-byte digest becomes a
            // 64-character string.
            StringBuffer hex = new StringBuffer(length * 2);
            for (int i = 0; i < length; i++) {
                // Masking before shifting avoids sign extension; byte 0xA7 (-89) gives high index
                // 10 and low index 7.
                hex.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
                hex.append(hexDigits[bytes[i] & 0xf]);
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm name or an I/O error, returns null.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从url的字符串中提取出对应key的value
     *
     * @param url http://xxxxx?key=value&...
     *
     * @return 对应key的value,没有的话会返回null
     */
    private static String getQueryParamValue(String url) {
        String keyStr = "";
        final String paramsSplit = "[?]";
        final String paramSplit = "&";
        final String keyValueSplit = "=";

        // The brackets make the regex match a literal '?'; only the text between the first and
        // second '?' is searched, and a URL without '?' returns null.
        String[] paramArray = url.split(paramsSplit);
        if (paramArray.length < 2) {
            return null;
        }
        String params = paramArray[1];

        paramArray = params.split(paramSplit);
        String ret = null;
        for (int i = 0; i < paramArray.length; i++) {
            String param = paramArray[i];
            String[] keyValue = param.split(keyValueSplit);
            String key = keyValue[0];
            // A pair without '=' gives an empty value; split drops trailing empty strings, so only
            // the text between the first and second '=' is kept, for example "k=ab==" gives "ab".
            String value = keyValue.length > 1 ? keyValue[1] : "";
            // The first matching key wins and later duplicates are ignored.
            if (key.equals(keyStr)) {
                ret = value;
                break;
            }
        }
        return ret;
    }

    /**
     * 加载公钥，生成用来解密的Cipher
     *
     * @param context 上下文
     *
     * @return 用来解密的Cipher，失败返回null
     */
    private static Cipher loadPublicKeyCipher(Context context) {
        String publicKeyFileName = "rsa_public_key.pem";

        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            final String RSA_ALGORITHM = "RSA";
            final String LINE_SEPARATOR = "\r";
            final char COMMENT_SYMBOLS = '-';

            // The key file is read from the app's assets under the fixed name above.
            inputStream = context.getAssets().open(publicKeyFileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines starting with '-', such as the PEM header and footer, are dropped; an
                // empty line makes charAt(0) throw, which the catch turns into a null return.
                if (line.charAt(0) != COMMENT_SYMBOLS) {
                    buffer.append(line).append(LINE_SEPARATOR);
                }
            }
            // Base64解码，生成PublicKey对象
            byte[] decodedKey = Base64.decode(buffer.toString(), Base64.DEFAULT);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo bytes that the Base64 body
            // of a PEM public key block holds.
            PublicKey publicKey = KeyFactory.getInstance(RSA_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));

            // 生成Cipher对象，用于解密签名内容
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypting with the public key recovers the text that was encrypted with the
            // matching private key.
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception; verifySignature then fails at doFinal and returns
        // false, and because the field stays null the next call tries loading again.
        return null;
    }

    /**
     * 验证文件是否被修改过。
     *
     * @param context    上下文，内部需要用assets管理器来读文件
     * @param file       需要验证的文件对象
     * @param localJsUrl 文件地址，签名用base64编码后作为查询参数拼到地址的尾部
     *
     * @return 此文件签名和实际文件内容是否匹配，匹配的话返回true，否则返回false
     */
    public static boolean verifyFileSignature(Context context, File file, String localJsUrl) {
        // Cheap checks come first; the hash, URL parsing and key loading run only while each
        // earlier step succeeds.
        if (!file.exists()) {
            return false;
        }
        String digest = computeFileDigestHex(file);
        if (TextUtils.isEmpty(digest)) {
            return false;
        }
        String signatureText = getQueryParamValue(localJsUrl);
        if (TextUtils.isEmpty(signatureText)) {
            return false;
        }
        return verifySignature(context, digest, signatureText);
    }

    /**
     * 验证签名是不是对内容的签名
     *
     * @param context   上下文，内部需要用assets管理器来读文件
     * @param content   文本内容
     * @param signature base64编码后的签名内容
     *
     * @return 如果验证失败则返回false，否则返回true
     */
    public static boolean verifySignature(Context context, final String content, String signature) {
        try {
            // All calls share this one Cipher once loaded, so a new key file takes effect only in
            // a new process.
            if (null == cipher) {
                cipher = loadPublicKeyCipher(context);
            }

            // 对签名内容解码并用公钥解密
            byte[] raw = Base64.decode(signature, Base64.DEFAULT);
            // A wrong key or corrupt signature makes doFinal throw, which returns false.
            byte[] originText = cipher.doFinal(raw);
            String expectResult = new String(originText);
            // The comparison is exact and case-sensitive, so the decrypted text must match the hex
            // string character for character, including the letter case the hexDigits table
            // produces.
            if (TextUtils.equals(content, expectResult)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
