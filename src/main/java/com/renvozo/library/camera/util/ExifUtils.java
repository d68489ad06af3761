package com.renvozo.library.camera.util;

import android.content.Context;
import android.media.ExifInterface;

/**
 * 处理exif相关的方法
 */
public class ExifUtils {

    /**
     * 将角度转化为exif参数
     *
     * @param degrees 角度
     * @param mirror  是否镜像
     * @return exif参数
     */
    public static int toExifOrientation(int degrees, boolean mirror) {
        // Degrees outside 0, 90, 180 and 270 fall back to the unrotated value: FLIP_HORIZONTAL
        // when mirrored, NORMAL otherwise.
        if (mirror) {
            // Mirrored
            switch (degrees) {
                case 0:
                    return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                case 90:
                    return ExifInterface.ORIENTATION_TRANSPOSE;
                case 180:
                    return ExifInterface.ORIENTATION_FLIP_VERTICAL;
                case 270:
                    return ExifInterface.ORIENTATION_TRANSVERSE;
                default:
                    return ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
            }
        } else {
            // No Mirror
            switch (degrees) {
                case 0:
                    return ExifInterface.ORIENTATION_NORMAL;
                case 90:
                    return ExifInterface.ORIENTATION_ROTATE_90;
                case 180:
                    return ExifInterface.ORIENTATION_ROTATE_180;
                case 270:
                    return ExifInterface.ORIENTATION_ROTATE_270;
                default:
                    return ExifInterface.ORIENTATION_NORMAL;
            }
        }
    }

    /**
     * 根据exif计算需要旋转的角度
     *
     * @param data          jpeg数据
     * @param frontFacing   是否前置
     * @param screenDegrees 屏幕角度（未使用）
     * @return 需要旋转的角度
     */
    public static int getJpegRotation(Context context, byte[] data, boolean frontFacing, int screenDegrees) {
        // The orientation read from the JPEG's EXIF, or 0 when it is absent or unreadable.
        int degrees = ExifUtils.getExifOrientation(data);
        int ret;
        if (frontFacing) {
            int imageOrientation = CameraPrefs.getImageOrientation(context, "FRONT_FACING");
            // Stored values 1, 2 and 3 are taken as quarter turns, so 1 becomes 90. Example: EXIF
            // 270 plus stored 1 gives (270 + 90) % 360 = 0.
            if (imageOrientation == 1 || imageOrientation == 2 || imageOrientation == 3) {
                imageOrientation = imageOrientation * 90;
            }
            ret = (degrees + imageOrientation) % 360;
        } else {
            int imageOrientation = CameraPrefs.getImageOrientation(context, "BACK_FACING");
            if (imageOrientation == 1 || imageOrientation == 2 || imageOrientation == 3) {
                imageOrientation = imageOrientation * 90;
            }
            ret = (degrees + imageOrientation) % 360;
        }
        return ret;
    }

    /**
     * Returns the degrees in clockwise. Values are 0, 90, 180, or 270.
     *
     * @param jpeg the jpeg data
     * @return the degrees in clockwise.
     */
    public static int getExifOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        // offset walks the segment chain. length stays above 8 only when the EXIF APP1 segment was
        // found, so the TIFF parse below runs only then.
        int offset = 0;
        int length = 0;

        // All markers are two-byte codes: an 0xFF byte followed by the marker byte.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            // The loop condition keeps the marker and its two length bytes inside the array;
            // offset has already moved past the 0xFF prefix.
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // offset is not advanced, so this 0xFF is read as the next marker's prefix.
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readBytesAsInt(jpeg, offset, 2, false);
            // The segment length counts its own two bytes, so values under 2 are invalid. A
            // segment running past the end of the array also ends the parse with 0.
            if (length < 2 || offset + length > jpeg.length) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error("ExifUtils", "Invalid length");
                }
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readBytesAsInt(jpeg, offset + 2, 4, false) == 0x45786966
                    && readBytesAsInt(jpeg, offset + 6, 2, false) == 0) {
                // Skips the length field and the 6-byte EXIF identifier. offset is left at the
                // TIFF header, and length holds the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // Reset so that a loop ending on SOS, EOI or the end of the array leaves length at 0
            // and skips the TIFF parse.
            length = 0;
        }

        // Parse the TIFF header inside the EXIF segment.
        if (length > 8) {
            // Identify the byte order.
            int tag = readBytesAsInt(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error("ExifUtils", "Invalid byte order");
                }
                return 0;
            }
            // The first accepted header is little-endian and the other big-endian; every later
            // read uses this order.
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = readBytesAsInt(jpeg, offset + 4, 4, littleEndian) + 2;
            // count is the IFD offset from the TIFF header plus 2 for the entry-count field. Under
            // 10 would overlap the 8-byte header; the usual offset of 8 gives 10.
            if (count < 10 || count > length) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error("ExifUtils", "Invalid offset");
                }
                return 0;
            }
            // After this, offset sits just past the entry count, which is read back at offset - 2.
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = readBytesAsInt(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes. The loop stops when the entries or the remaining segment
            // bytes run out.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readBytesAsInt(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // Type and count are skipped; the value is read directly.
                    int orientation = readBytesAsInt(jpeg, offset + 8, 2, littleEndian);
                    // Only EXIF values 1, 3, 6 and 8 map to angles; every other value returns 0.
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("ExifUtils", "Unsupported orientation");
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        if (CameraLog.isEnabled()) {
            CameraLog.warn("ExifUtils", "Orientation not found");
        }
        return 0;
    }

    /**
     * The caller must keep offset..offset+length-1 inside the array. Example bytes 0x12 0x34 read
     * as 0x1234 big-endian and 0x3412 little-endian. Four bytes with the top bit set give a
     * negative int.
     */
    private static int readBytesAsInt(byte[] bytes, int offset, int length, boolean littleEndian) {
        int value = 0;
        int step = 1;
        if (littleEndian) {
            offset += (length - 1);
            step = -1;
        }
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * True only for the front camera when auto mirror is on in CameraPrefs.
     */
    public static boolean shouldAutoMirror(Context context, boolean front) {
        return front && CameraPrefs.isAutoMirror(context);
    }
}
