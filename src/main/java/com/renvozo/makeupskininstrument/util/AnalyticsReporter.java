/*
 * Logs named analytics events for each step of the skin-instrument flow through AnalyticsAgent,
 * with one static method per event and no shared state. Only the analysis-result event carries
 * parameters, and those are built from the detection report.
 */
package com.renvozo.makeupskininstrument.util;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;

import java.util.HashMap;
import java.util.List;

public class AnalyticsReporter {

    /**
    cfy_enter	进入
    cfy_analysis_result	结果展示
    cfy_productdetailpage	商品详情页
    cfy_changeequipment	更换设备
    cfy_problemsQandA	常见问题
    cfy_connetsucceed	连接成功
    cfy_testguidepage	测试指导
    cfy_completest	完成测试
    cfy_restart	重新开始

     */

    public static void reportEnter() {
        AnalyticsAgent.logEvent("cfy_enter");

    }

    /**
     * Builds a map from each question's level key to its level as text and logs it once, while a
     * null report or empty data list logs nothing. Questions without a result are skipped, and
     * when two questions share a level key only the later level is kept. For example, results with
     * keys a and b at levels 2 and 3 log {a="2", b="3"}.
     */
    public static void reportAnalysisResult(InstrumentReportVO vo) {
        if (null != vo) {
            List<InstrumentReportVO.QuestionModel> data = vo.getData();
            if (!CollectionUtils.isEmpty(data)) {
                // The question count is only an upper bound on the entries, since questions
                // without a result add nothing.
                HashMap<String, String> result = new HashMap<>(data.size());
                for(InstrumentReportVO.QuestionModel m : data){
                    if( null != m.getResult() ) {
                        result.put(m.getResult().getLevelKey(), "" + m.getResult().getLevel());
                    }
                }
                AnalyticsAgent.logEvent("cfy_analysis_result", result);
            }
        }
    }

    public static void reportProductDetailPage() {
        AnalyticsAgent.logEvent("cfy_productdetailpage");

    }

    public static void reportChangeEquipment() {
        AnalyticsAgent.logEvent("cfy_changeequipment");

    }

    public static void reportProblemsQandA() {
        AnalyticsAgent.logEvent("cfy_problemsQandA");

    }

    public static void reportConnectSucceed() {
        AnalyticsAgent.logEvent("cfy_connetsucceed");

    }

    public static void reportTestGuidePage() {
        AnalyticsAgent.logEvent("cfy_testguidepage");

    }

    public static void reportComplete() {
        AnalyticsAgent.logEvent("cfy_completest");

    }

    public static void reportRestart() {
        AnalyticsAgent.logEvent("cfy_restart");

    }

}
