/*
 * Declares a nested callback interface through which a facial evaluation delivers its report,
 * which may be null.
 */
package com.renvozo.makeupassistant.report;

import android.support.annotation.Nullable;

import com.renvozo.makeupassistant.bean.result.FacialReportBean;

public interface FacialReportCallbacks {

	interface FacialReportCallback {

		/**
		 * 五官评测结果
		 *
		 * @param facialResult 结果报告
		 */
		void onResult(@Nullable FacialReportBean facialResult);

	}

}
