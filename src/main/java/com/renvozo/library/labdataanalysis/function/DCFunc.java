/*
 * Serializes one model from a data-collection callback to JSON and reports the folder that holds
 * it. A folder path unique to this instance is built on the first call to getDataFolderPath and
 * reused after that, so AddDCModle and GenerateData work in the same folder. GenerateData writes
 * the kept model to a file named JSONFile there and returns the folder path, or null when no model
 * was kept.
 */
package com.renvozo.library.labdataanalysis.function;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.library.labdataanalysis.utils.FileUtil;
import com.renvozo.library.labdataanalysis.utils.UUIDCoderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 数据收集类
 */
public class DCFunc extends BaseDCFunc {
    private static final String TAG = "DCFunc";
    /**
     * Empty means the path has not been built yet; getDataFolderPath fills it once and caches it.
     */
    private String mDataFolderPath = "";
    /**
     * Holds the last non-null model given by a callback; a null model leaves the previous one in
     * place.
     */
    private BaseUploadModel mUploadModel;

    public DCFunc(String appName, String SDkVersionName, String SdkVersionCode, String funcName) {
        super(appName, SDkVersionName, SdkVersionCode, funcName);
    }


    /**
     * 添加一个数据收集的模块
     *
     * @param back 数据收集接口
     * @return 当前对象
     */
    @Override
    public BaseDCFunc AddDCModle(DataCollection.LabOperationCallBack back) {
        if (back != null) {
            // The callback gets the folder path, so this call creates the folder if it does not
            // exist yet.
            BaseUploadModel model = back.getDCModel(getDataFolderPath());
            if (model != null) {
                mUploadModel = model;
            }
        }
        return this;
    }


    /**
     * 生成具体收集的数据
     *
     * @return 数据文件夹路径，没有数据时为 null
     */
    @Override
    protected String GenerateData(Context mContext) {
        // Stays null when no model was added, which is how callers learn there is no data.
        String path = null;
        if (mUploadModel != null) {
            // serializeNulls writes null fields as JSON null instead of leaving them out.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String dataJsonStr = gson.toJson(mUploadModel);
            path = getDataFolderPath();
            FileUtil.createDir(path);
            WriteString(path + File.separator + "JSONFile", dataJsonStr);
        }
        return path;
    }

    /**
     * Uses the platform default charset; errors are only printed, so GenerateData still returns
     * the path after a failed write.
     */
    private void WriteString(String path, String value) {
        FileOutputStream fos = null;
        OutputStreamWriter ows = null;
        try {
            fos = new FileOutputStream(path);
            ows = new OutputStreamWriter(fos);
            ows.write(value);
            ows.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ows != null)
                    ows.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 返回存放本次改动的的文件夹路径
     *
     * @return 文件夹路径
     */
    @Override
    protected String getDataFolderPath() {
        if (TextUtils.isEmpty(mDataFolderPath)) {
            // For a base path "/base/" and function name "F", the result is "/base/F/" followed by
            // a UUID; any separator after the base comes from getAllDataFloderPath itself.
            mDataFolderPath = getAllDataFloderPath() + getFuncName() + File.separator
                    + UUIDCoderUtil.getUUID();
            FileUtil.createDir(mDataFolderPath);
        }

        return mDataFolderPath;

    }
}
