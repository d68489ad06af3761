package com.renvozo.library.labdataanalysis;

import com.renvozo.library.labdataanalysis.function.BaseDCFunc;
import com.renvozo.library.labdataanalysis.function.DCFunc;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;

/**
 * Entry of the lab data collection: a {@link BaseDCFunc} collects one function's data into a
 * folder and commits it to the lab server.
 */
public class DataCollection {

    public static final String SDK_VERSION_NAME = "1.0.0";
    public static final String SDK_VERSION_CODE = "1";

    /** The app's crypto, handed to the collection at init. */
    public interface MtSecretCallBack {
        String DesEnCrypt(String text, String key);

        boolean shiftCrypt(String context);
    }

    /** Builds the data to upload, given the folder it is collected in. */
    public interface LabOperationCallBack {
        BaseUploadModel getDCModel(String collectTime);
    }

    private static final DataCollection INSTANCE = new DataCollection();

    private MtSecretCallBack secretCallBack;

    public static DataCollection getInstance() {
        return INSTANCE;
    }

    public DataCollection init(MtSecretCallBack callBack) {
        secretCallBack = callBack;
        return this;
    }

    public MtSecretCallBack getSecretCallBack() {
        return secretCallBack;
    }

    /** A collection of funcName's data for the app, from a user in userArea. */
    public BaseDCFunc createDCFunc(String appName, String funcName, String userArea, String appId) {
        DCFunc func = new DCFunc(appName, SDK_VERSION_NAME, SDK_VERSION_CODE, funcName);
        func.setUserArea(userArea);
        func.setAppId(appId);
        return func;
    }
}
