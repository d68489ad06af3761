/*
 * Compares dot-separated numeric version strings part by part.
 */
package com.renvozo.makeupskininstrument.ota;

public class VersionUtils {
    /**
     * Returns 1, 0 or -1, and -1 for any null or empty input. Parts compare as numbers, so "1.10"
     * vs "1.9" returns 1. When all shared parts match, the longer string wins, so "1.2" vs "1.2.0"
     * returns -1.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version1.length() == 0 ||
                version2 == null || version2.length() == 0)
            return -1;

        int v1Index = 0;    // version 1 的指针
        int v2Index = 0;    // version 2 的指针
        while (v1Index < version1.length() && v2Index < version2.length()) {
            int[] v1 = parseVersionPart(version1, v1Index);
            int[] v2 = parseVersionPart(version2, v2Index);
            if (v1[0] < v2[0])
                return -1;
            else if (v1[0] > v2[0])
                return 1;
            v1Index = v1[1] + 1;
            v2Index = v2[1] + 1;
        }
        if (v1Index >= version1.length() && v2Index >= version2.length())
            return 0;
        return v1Index < version1.length() ? 1 : -1;
    }

    /**
     * Returns the numeric value of the part beginning at start and the index of the next '.' or
     * the string end; an empty or non-numeric part makes parseInt throw NumberFormatException.
     */
    public static int[] parseVersionPart(String version, int start) {
        int[] result = new int[2];
        StringBuilder builder = new StringBuilder();
        int index = start;
        while (index < version.length()) {
            char c = version.charAt(index);
            if (c == '.')
                break;
            builder.append(c);
            index++;
        }
        result[0] = Integer.parseInt(builder.toString());
        result[1] = index;
        return result;
    }
}
