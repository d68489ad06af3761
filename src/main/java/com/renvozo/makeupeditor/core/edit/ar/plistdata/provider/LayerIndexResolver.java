/*
 * Gives each plist data type a layer index. DEFAULT uses the type's position in a fixed list of 31
 * types, from BEAUTY at 0 to WATERMARK at 30, and indexOf throws for any type not in the list.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.provider;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;

import java.util.Arrays;
import java.util.List;

public interface LayerIndexResolver {
    LayerIndexResolver DEFAULT = new LayerIndexResolver() {
        // Indexes come from list order, so inserting a type shifts the index of every type after
        // it. For example, BLUSHER is 7 and MOUTH is 8. ERASER_START at 5 and ERASER_END at 17
        // bracket BRONZERS through HAIR.
        private List<ARPlistDataType> layerOrder = Arrays.asList(
                ARPlistDataType.BEAUTY,
                ARPlistDataType.REMOVE_SPOTS,
                ARPlistDataType.REMOVE_EYEBROWS,
                ARPlistDataType.FOUNDATION,
                ARPlistDataType.MAKEUP_FIRST,
                ARPlistDataType.ERASER_START,
                ARPlistDataType.BRONZERS,
                ARPlistDataType.BLUSHER,
                ARPlistDataType.MOUTH,
                ARPlistDataType.EYE_PUPIL,
                ARPlistDataType.EYESHADOW,
                ARPlistDataType.EYELINER,
                ARPlistDataType.EYELASH,
                ARPlistDataType.EYEBROW,
                ARPlistDataType.DOUBLE_EYELID,
                ARPlistDataType.HAIR_DAUB,
                ARPlistDataType.HAIR,
                ARPlistDataType.ERASER_END,
                ARPlistDataType.FACE_LIFT,
                ARPlistDataType.ACCESSORIES,
                ARPlistDataType.HEADDRESS,
                ARPlistDataType.FACE_DECORATE,
                ARPlistDataType.EAR_DROP,
                ARPlistDataType.EYE_DECORATE,
                ARPlistDataType.NECKLACE,
                ARPlistDataType.SPECIAL_FACE_DECORATE,
                ARPlistDataType.BACKSIDE,
                ARPlistDataType.ATMOSPHERE,
                ARPlistDataType.MAKEUP_BACK,
                ARPlistDataType.HALF_FACE,
                ARPlistDataType.WATERMARK
        );

        @Override
        public int indexOf(ARPlistDataType plistDataType) {
            // List.indexOf scans linearly and returns the first match, so a duplicated entry would
            // always resolve to its earlier position.
            int index = layerOrder.indexOf(plistDataType);
            if (index == -1) {
                // Unlisted types throw rather than returning -1, so callers never get a negative
                // index.
                throw new RuntimeException("unspecific ar layer for plistDataType:" + plistDataType);
            } else {
                return index;
            }
        }
    };

    int indexOf(ARPlistDataType plistDataType);
}
