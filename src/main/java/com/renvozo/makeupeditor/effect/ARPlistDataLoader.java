/*
 * Turns a material name and an ARPlistDataType into a parsed plist object by building a
 * PlistDataFactory.PlistDataRequest and handing it to PlistDataFactory.FACTORY. loadPlistData,
 * loadMouthData and loadExtraData first resolve the name under PathConstants.AR_MATERIAL_DIR
 * through resolveFilePath. They return null when that directory cannot be created or the file is
 * absent. loadPlist and the typed wrappers that call it pass the path on as given, with an empty
 * base path and no existence check.
 */
package com.renvozo.makeupeditor.effect;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.path.PathConstants;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.BeautyPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PlistDataFactory;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.EraserPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.HairDaubPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ParamCheckLayer;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;

import java.io.File;

public class ARPlistDataLoader {

    public static PartPlistData loadPlistData(final ARPlistDataType selectedPartKey, String fileName) {

        // A null here means the material directory is unusable or the file does not exist, so
        // callers get null instead of a factory object.
        String basePath = resolveFilePath(fileName);
        if (basePath == null) {
            return null;
        }

        // The resolved absolute path becomes the data path, and AR_MATERIAL_DIR is also given to
        // the factory as the base path.
        PlistDataFactory.PlistDataRequest request = new PlistDataFactory.PlistDataRequest.Builder()
                .setDataType(selectedPartKey)
                .setDataPath(basePath)
                .setDataBasePath(PathConstants.AR_MATERIAL_DIR)
                .build();

        return PlistDataFactory.FACTORY.create(request);
    }

    public static FaceLiftPlistData loadFaceLift(String fileName) {

        return loadPlist(ARPlistDataType.FACE_LIFT, fileName);
    }

    /**
     * T in loadPlist is inferred as EraserPlistData, so type must be one whose factory result is
     * an EraserPlistData, or the cast fails with ClassCastException on return.
     */
    public static EraserPlistData loadPlistAs(final ARPlistDataType type, String fileName) {

        return loadPlist(type, fileName);
    }

    public static MouthPlistData loadMouthData(String fileName, MouthType mouthType) {

        String basePath = resolveFilePath(fileName);
        if (basePath == null) {
            return null;
        }

        // Builds the same request as loadPlistData, but with the type fixed to MOUTH and the mouth
        // type added.
        PlistDataFactory.PlistDataRequest request = new PlistDataFactory.PlistDataRequest.Builder()
                .setDataType(ARPlistDataType.MOUTH)
                .setMouthType(mouthType)
                .setDataPath(basePath)
                .setDataBasePath(PathConstants.AR_MATERIAL_DIR)
                .build();

        return PlistDataFactory.FACTORY.create(request);
    }

    /**
     * T is inferred from the caller's target type; inside this method the cast is erased to
     * ARPlistDataBase, so a mismatch surfaces as ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ARPlistDataBase> T loadPlist(final ARPlistDataType selectedPartKey, String filePath) {

        PlistDataFactory.PlistDataRequest request = new PlistDataFactory.PlistDataRequest.Builder()
                .setDataType(selectedPartKey)
                .setDataPath(filePath)
                .setDataBasePath("")
                .build();

        return (T) PlistDataFactory.FACTORY.create(request);
    }

    public static BeautyPlistData loadBeauty(String fileName) {

        return loadPlist(ARPlistDataType.BEAUTY, fileName);
    }

    public static HairDaubPlistData loadHairDaub(String fileName) {

        return loadPlist(ARPlistDataType.HAIR_DAUB, fileName);
    }

    public static ParamCheckLayer loadRemoveSpots(String fileName) {

        return loadPlist(ARPlistDataType.REMOVE_SPOTS, fileName);
    }

    public static MakeupPartColor loadExtraData(String materialPath) {

        String basePath = resolveFilePath(materialPath);
        if (basePath == null) {
            return null;
        }
        return PlistDataFactory.FACTORY.createExtra(basePath);
    }

    @Nullable
    private static String resolveFilePath(String fileName) {

        File directory = new File(PathConstants.AR_MATERIAL_DIR);

        // A missing directory is created here; only a failed mkdirs returns null at this step.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
