/*
 * Implements SHA-1 in plain Java over 64-byte blocks and builds HMAC-SHA1 and uppercase hex output
 * on top of it. digest resets hashState from initState, and pad appends a marker byte, zero fill
 * and the bit length. Each block is loaded into the first 16 entries of words, and processBlock
 * then expands it and mixes it into hashState. hashState and words are instance fields shared by
 * every call, so one Sha1 object must not be used by several threads at once. hmacSha1 creates its
 * own instance and uses it for its nested digests one after another.
 */
package cn.com.chinatelecom.account.api.crypto;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 安全哈希算法
 */
public class Sha1 {

    /**
     * Copied into hashState at the start of every digest, so one instance can hash several inputs
     * in sequence.
     */
    private final int[] initState = {};
    /**
     * Running five-word state; after the last block it holds the result that digest reads out.
     */
    private int[] hashState = new int[5];
    /**
     * Message schedule: entries 0..15 hold the current block and entries 16..79 are derived in
     * processBlock.
     */
    private int[] words = new int[80];

    /**
     * 向左循环
     */
    private int rotateLeft(int value, int places) {
        // The unsigned shift makes this a true rotation: rotateLeft(0x80000001, 1) is 0x00000003.
        return value << places | value >>> 32 - places;
    }

    /**
     * choose function，返回y if x = 1, or z if x = 0.
     */
    private int choose(int x, int y, int z) {
        // For x=0b1100, y=0b1010 and z=0b0101, this gives 0b1000 | 0b0001 = 0b1001.
        return x & y | ~x & z;
    }

    /**
     * 将四个连续的字节表示的二进制转换成一个帯符号的整数
     */
    private int bytesToInt(byte[] in, int offset) {
        // Big-endian: bytes 01 02 03 04 give 0x01020304; the 0xFF masks stop negative bytes from
        // spreading sign bits into the higher bytes.
        int output = 0;
        output |= (in[offset + 0] & 0xFF) << 24;
        output |= (in[offset + 1] & 0xFF) << 16;
        output |= (in[offset + 2] & 0xFF) << 8;
        output |= (in[offset + 3] & 0xFF);
        return output;
    }

    /**
     * 处理单个512位分组
     */
    private void processBlock() {
        int index;
        // Expands the 16 loaded words to 80, each one the XOR of four earlier words rotated left
        // by one bit.
        for (index = 16; index <= 79; index++) {
            words[index] = rotateLeft(words[index - 3] ^ words[index - 8] ^ words[index - 14]
                    ^ words[index - 16], 1);
        }
        // Works on a copy so that the block's result can be added back onto the state at the end.
        int[] tempState = new int[5];
        for (index = 0; index < tempState.length; index++) {
            tempState[index] = hashState[index];
        }
        // Eighty steps run in four groups of twenty, each group with its own mixing function
        // (choose, parity, majority, parity) and its own added constant; int additions wrap modulo
        // 2^32, as the algorithm requires.
        for (index = 0; index <= 19; index++) {
            int temp = rotateLeft(tempState[0], 5) + choose(tempState[1], tempState[2], tempState[3])
                    + tempState[4] + words[index] + 0x5A827999;
            tempState[4] = tempState[3];
            tempState[3] = tempState[2];
            tempState[2] = rotateLeft(tempState[1], 30);
            tempState[1] = tempState[0];
            tempState[0] = temp;
        }
        for (index = 20; index <= 39; index++) {
            int temp = rotateLeft(tempState[0], 5) + parity(tempState[1], tempState[2], tempState[3])
                    + tempState[4] + words[index] + 0x6ED9EBA1;
            tempState[4] = tempState[3];
            tempState[3] = tempState[2];
            tempState[2] = rotateLeft(tempState[1], 30);
            tempState[1] = tempState[0];
            tempState[0] = temp;
        }
        for (index = 40; index <= 59; index++) {
            int temp = rotateLeft(tempState[0], 5) + majority(tempState[1], tempState[2], tempState[3])
                    + tempState[4] + words[index] - 0x70E44324;
            tempState[4] = tempState[3];
            tempState[3] = tempState[2];
            tempState[2] = rotateLeft(tempState[1], 30);
            tempState[1] = tempState[0];
            tempState[0] = temp;
        }
        for (index = 60; index <= 79; index++) {
            int temp = rotateLeft(tempState[0], 5) + parity(tempState[1], tempState[2], tempState[3])
                    + tempState[4] + words[index] - 0x359D3E2A;
            tempState[4] = tempState[3];
            tempState[3] = tempState[2];
            tempState[2] = rotateLeft(tempState[1], 30);
            tempState[1] = tempState[0];
            tempState[0] = temp;
        }
        // Adds this block's result into the running state.
        for (index = 0; index < tempState.length; index++) {
            hashState[index] += tempState[index];
        }
        // Clears the schedule so that no words of this block are left for the next one;
        // updateDigest refills entries 0..15 before each call.
        for (index = 0; index < words.length; index++) {
            words[index] = 0;
        }
    }

    private int majority(int x, int y, int z) {
        // Per bit, the result is set wherever at least two of x, y and z have that bit set.
        return x & y | x & z | y & z;
    }

    /**
     * 计算更新摘要
     */
    private int updateDigest(byte[] in) {
        // Resets the state first, so the result does not depend on earlier digests made on this
        // instance.
        System.arraycopy(initState, 0, hashState, 0, initState.length);
        byte[] paddedInput = pad(in);
        // pad always returns a multiple of 64 bytes, so this division leaves no remainder.
        int numBlocks = paddedInput.length / (512 / 8);
        int blockOffset;
        int wordOffset;
        for (blockOffset = 0; blockOffset < numBlocks; blockOffset++) {
            for (wordOffset = 0; wordOffset < 16; wordOffset++) {
                // Word w of block b starts at byte b*64 + w*4.
                words[wordOffset] = bytesToInt(paddedInput, blockOffset * (512 / 8) + wordOffset * (32 / 8));
            }
            processBlock();
        }
        return 20;
    }

    private byte[] pad(byte[] input) {
        int origLength = input.length;
        // The tail's position inside its last 64-byte block decides whether the marker byte and
        // the 8-byte length still fit there (position below 56) or an extra block is needed.
        int currBlockPos = origLength % (512 / 8);
        int numFillBytes, newLength;
        if (currBlockPos < 512 / 8 - 8) {
            // With 3 input bytes the position is 3, so 52 zero bytes follow the marker and the
            // total is 64 = 3 + 1 + 52 + 8.
            numFillBytes = 512 / 8 - 8 - 1 - currBlockPos;
            newLength = origLength - currBlockPos + 512 / 8;
        } else if (currBlockPos == (512 / 8) - 8) {
            // At position exactly 56 the marker and 63 zeros spill into a second block, so 56
            // bytes grow to 128 = 56 + 1 + 63 + 8.
            numFillBytes = (512 / 8) - 1;
            newLength = origLength + 8 + 512 / 8;
        } else {
            // Above position 56, 60 input bytes get 59 zeros and a total of 128 = 60 + 1 + 59 + 8.
            numFillBytes = (512 / 8) - 1 - currBlockPos + 512 / 8 - 8;
            newLength = origLength + 512 / 8 - currBlockPos + 512 / 8;
        }
        byte[] output = new byte[newLength];
        System.arraycopy(input, 0, output, 0, origLength);
        int loc = origLength;
        // The marker byte 0x80 puts a single 1 bit right after the message.
        output[loc++] = (byte) (1 << 7);
        int count = 0;
        while (count < numFillBytes) {
            output[loc++] = (byte) 0;
            count++;
        }
        //Add origLenth to end
        long bitLength = origLength * 8L;
        byte lengthByte0 = (byte) (0xFF & bitLength);
        byte lengthByte1 = (byte) (0xFF & (bitLength >> 8));
        // The length in bits is computed as a long via 8L so that it cannot overflow, then written
        // big-endian into the last eight bytes; 3 input bytes give 24, so the final byte is 0x18
        // and the seven before it are 0.
        output[loc++] = (byte) ((bitLength >> 56));
        output[loc++] = (byte) ((bitLength >> 48) & 0xFF);
        output[loc++] = (byte) ((bitLength >> 40) & 0xFF);
        output[loc++] = (byte) ((bitLength >> 32) & 0xFF);
        output[loc++] = (byte) ((bitLength >> 24) & 0xFF);
        output[loc++] = (byte) ((bitLength >> 16) & 0xFF);
        output[loc++] = lengthByte1;
        output[loc] = lengthByte0;

        return output;
    }

    /**
     * 计算字节数组的SHA1摘要
     */
    public byte[] digest(byte[] data) {
        // Runs the padding and all blocks, which leaves the result in hashState.
        updateDigest(data);
        byte[] retVal = new byte[20];
        for (int index = 0; index < hashState.length; index++) {
            // Each of the five state words becomes four big-endian bytes at offset index*4, which
            // fills all 20 bytes.
            intToBytes(hashState[index], retVal, index * (32 / 8));
        }

        return retVal;
    }

    /**
     * 产生一个包含四个连续字节的二进制数(带一个int值的帯符号位)
     */
    private void intToBytes(int value, byte[] out, int offset) {
        // Inverse of bytesToInt, most significant byte first; each byte cast keeps only the low
        // eight bits of its shift.
        out[offset] = (byte) (value >>> 24);
        out[(offset + 1)] = (byte) (value >>> 16);
        out[(offset + 2)] = (byte) (value >>> 8);
        out[(offset + 3)] = (byte) value;
    }

    /**
     * 计算 HMAC-SHA1 摘要，key 为空时返回 null
     */
    public static byte[] hmacSha1(String value, String key) {
        if (TextUtils.isEmpty(key)) {
            Log.d("HMAC_SHA1", "when getHmacSHA1,the key is null");
            return null;
        }
        try {
            // Follows the HMAC layout with a 64-byte block: the key is zero-padded to 64 bytes and
            // XORed with 0x36 for the inner pad and with 0x5c for the outer pad. The result is
            // digest(outer pad + digest(inner pad + value)).
            byte[] opadtmp = new byte[64];
            byte[] ipadtmp = new byte[64];
            byte[] actualKey = new byte[64];
            byte[] bytes = null;
            int i = key.length();
            Sha1 sha = new Sha1();
            // Keys longer than 64 characters are first hashed down to their 20-byte digest, which
            // then starts the key block.
            if (key.length() > 64) {
                bytes = sha.digest(HexUtil.utf8Bytes(key));
                i = bytes.length;
                for (int j = 0; j < i; j++) {
                    actualKey[j] = bytes[j];
                }
            } else {
                bytes = HexUtil.utf8Bytes(key);
                for (int j = 0; j < bytes.length; j++) {
                    actualKey[j] = bytes[j];
                }
            }
            for (int j = i; j < 64; j++) {
                actualKey[j] = 0x0;
            }
            for (int j = 0; j < 64; j++) {
                ipadtmp[j] = (byte) (actualKey[j] ^ 0x36);
                opadtmp[j] = (byte) (actualKey[j] ^ 0x5c);
            }
            // The inner digest finishes before the outer one starts, and each digest resets
            // hashState, so reusing one Sha1 instance here works.
            return sha.digest(concat(opadtmp, sha.digest(concat(ipadtmp, HexUtil.utf8Bytes(value)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any caught exception ends here, so callers must handle null in this case as well as for
        // an empty key.
        return null;
    }

    /**
     * 将两个数组连接成一个数组
     */
    private static byte[] concat(byte[] A, byte[] B) {
        // The result holds A followed by B, and neither input array is changed.
        byte[] C = new byte[A.length + B.length];
        for (int i = 0; i < A.length; i++) {
            C[i] = A[i];
        }
        for (int i = 0; i < B.length; i++) {
            C[A.length + i] = B[i];
        }

        return C;
    }

    /**
     * parity function；返回 x ^ y ^ z
     */
    private int parity(int x, int y, int z) {
        // Used in the second and fourth round groups of processBlock.
        return x ^ y ^ z;
    }

    /**
     * 将字节数组转成大写的十六进制字符串，数组为空时返回 null
     *
     * @param bytes byte[]
     * @return String
     */
    public static String toHex(byte[] bytes) {
        String hs = null;
        // Null or empty input leaves hs null, so callers get null rather than an empty string.
        if ((bytes != null) && (bytes.length > 0)) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns negative bytes into 0..255, so -1 gives "FF".
                int j = 0xFF & bytes[i];
                String sTmp = Integer.toHexString(j).toUpperCase(Locale.CHINA);
                // Integer.toHexString drops leading zeros, so single-digit values get a '0'
                // prefix: 0x0A becomes "0A".
                if (sTmp.length() < 2) {
                    builder.append(0);
                }
                builder.append(sTmp);
            }
            hs = builder.toString();
        }

        return hs;
    }
}
