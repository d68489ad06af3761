/*
 * Answers per-device questions by comparing Build.MODEL against small fixed model lists, and for
 * supportsFlyCamera also checks the API level. Each check is a linear scan using contentEquals, so
 * a model matches only when it is exactly equal to a list entry, including case.
 */
package com.renvozo.library.flycamera;

import android.os.Build;

public class DeviceQuirks {
    private static String[] legacyModels = new String[]{
            //samsung note2
            "GT-N7100",
    };

    private static String[] nexus6Models = new String[] {
            "U9180","Nexus 6P","Nexus 6"
    };

    private static String[] nexus5xModels=new String[]{
            "Nexus 5X"
    };

    private static String[] g8142Models=new String[]{
            "G8142"
    };

    /**
     * Returns false below API 18 (JELLY_BEAN_MR2), or when the model appears in legacyModels;
     * every other device returns true.
     */
    public static boolean supportsFlyCamera(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            return false;
        }
        for(int i=0;i<legacyModels.length;i++){
            if(legacyModels[i].contentEquals(Build.MODEL)){
                return false;
            }
        }
        return true;
    }

    /**
     * A true flag checks nexus6Models and a false flag checks nexus5xModels; the result is true
     * only when the model matches exactly.
     */
    public static boolean isKnownModel(boolean naxus6) {
        int i;
        if(naxus6) {
            for (i = 0; i < nexus6Models.length; i++) {
                if (nexus6Models[i].contentEquals(Build.MODEL)) {
                    return true;
                }
            }
            return false;
        }
        for(i=0;i<nexus5xModels.length;i++){
            if(nexus5xModels[i].contentEquals(Build.MODEL)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when the model is exactly "G8142".
     */
    public static boolean isNotG8142(){
        for(int i = 0; i< g8142Models.length; i++){
            if(g8142Models[i].contentEquals(Build.MODEL)){
                return false;
            }
        }
        return true;
    }

}
