/*
 * Marks a call as a command rather than an upload: when RealChain sees this bean type, it hands
 * the bean to every interceptor's interceptCommand instead of running intercept. Command values
 * live as extras in the bean's PuffOption. They are read with a fallback default and written back
 * in place.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffOption;

public class PuffCommand extends PuffBean {
    public PuffCommand(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        super(module, filePath, puffFileType, puffOption);
    }

    public PuffCommand(String module, String filePath, PuffOption puffOption) {
        super(module, filePath, puffOption);
    }

    /**
     * 获取 PuffOption 中指定参数
     *
     * @param paramName        参数名称
     * @param defaultParamName 默认值
     * @return 参数值
     */
    public Object getCommandValue(String paramName, Object defaultParamName) {
        Object commandValue = defaultParamName;
        PuffOption puffOption = getPuffOption();
        // A present key wins even if its stored value is null; a null option or a missing key
        // yields the default.
        if ((puffOption != null) && (puffOption.containsExtra(paramName))) {
            commandValue = puffOption.getExtra(paramName);
        }
        return commandValue;
    }

    /**
     * 添加 PuffOption 中指定参数
     *
     * @param paramName 参数名称
     * @param params    参数值
     */
    public void putCommandValue(String paramName, Object params) {
        PuffOption puffOption = getPuffOption();
        // Needs a non-null PuffOption, unlike the read path.
        puffOption.putExtra(paramName, params);
    }

    /**
     * 创建一个公用的 Response,在命令模式下，该返回值无任何实际意义
     * @return 无实际意义的 Response
     */
    public static PuffModel.Response createCommandResponse() {
        // Code -999 with step "pullCall" makes PuffStatics count this as PUFF_UNKNOWN and record
        // "c:-999".
        PuffModel.Error err = new PuffModel.Error("pullCall", "This is a command and will not have response!",
                -999);
        return new PuffModel.Response(err);
    }
}
