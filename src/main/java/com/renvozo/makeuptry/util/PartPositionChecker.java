/*
 * Tells whether a category id string names a part other than the mouth, by converting it with
 * ChecksumUtil.toInt and comparing with PartPosition.MOUTH's value. A null or empty id counts as
 * not a non-mouth part and returns false.
 */
package com.renvozo.makeuptry.util;

import android.text.TextUtils;

import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;

public class PartPositionChecker {
    public static boolean isNonMouthPart(String categoryId) {
        if (!TextUtils.isEmpty(categoryId)) {
            int category_id = ChecksumUtil.toInt(categoryId);
            return PartPosition.MOUTH.getValue() != category_id;
        }
        return false;
    }
}
