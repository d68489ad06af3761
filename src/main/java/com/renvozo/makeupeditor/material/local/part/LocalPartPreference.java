/*
 * Persists, in a named preferences file, the flag that lets LocalMaterialParseUtil parse bundled
 * parts only once. clearPreference wipes that whole file, which resets the flag too.
 */
package com.renvozo.makeupeditor.material.local.part;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.PrefsUtils;

public class LocalPartPreference
{

    /**
     * 设置本地资源是否已经被解析
     *
     */
    public static void setParsed(boolean isGranted)
    {
        PrefsUtils.putBoolean("meitu_data", "IS_PARSER_LOCAL_PART", isGranted);
    }

    public static boolean isParsed()
    {
        return PrefsUtils.getBoolean("meitu_data", "IS_PARSER_LOCAL_PART", false);
    }

    public static void clearPreference()
    {
        PrefsUtils.clear(BaseApplication.getApplication(), "meitu_data");
    }

}
