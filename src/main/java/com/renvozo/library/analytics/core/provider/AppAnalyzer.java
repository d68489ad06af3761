package com.renvozo.library.analytics.core.provider;

/**
 * 应用状态监控接口。
 */
interface AppAnalyzer {
    /**
     * App state returned by the callbacks: no page exists, pages exist but none is visible, or at
     * least one page is visible.
     */
    int APP_STATE_NO_PAGE = 0;//无页面
    int APP_STATE_INVISIBLE = 1;//在后台
    int APP_STATE_VISIBLE = 2;//前台

    /**
     * 拿取app当前所在session。
     *
     * @return 当前session ID。
     */
    String getSessionId();

    /**
     * 拿取app当前可见的Activity个数。
     *
     * @return Activity个数。
     */
    int getVisibleCount();

    /**
     * 操作枚举值: Create.
     *
     * @param param 扩展参数。
     * @return 该次操作后APP状态 {@link #APP_STATE_NO_PAGE,#APP_STATE_VISIBLE,#APP_STATE_INVISIBLE}。
     */
    int onCreate(ActivityTaskParam param);

    /**
     * 操作枚举值: Destroy.
     *
     * @param param 扩展参数。
     * @return 该次操作后APP状态 {@link #APP_STATE_NO_PAGE,#APP_STATE_VISIBLE,#APP_STATE_INVISIBLE}。
     */
    int onDestroy(ActivityTaskParam param);

    /**
     * 操作枚举值: Stop.
     *
     * @param param 扩展参数。
     * @return 该次操作后APP状态 {@link #APP_STATE_NO_PAGE,#APP_STATE_VISIBLE,#APP_STATE_INVISIBLE}。
     */
    int onInvisible(ActivityTaskParam param);

    /**
     * 操作枚举值: Start.
     *
     * @param param 扩展参数。
     * @return 该次操作后APP状态 {@link #APP_STATE_NO_PAGE,#APP_STATE_VISIBLE,#APP_STATE_INVISIBLE}。
     */
    int onVisible(ActivityTaskParam param);

}
