/*
 * Holds one ad response: display type, report info, ids and a render tree made of a background
 * plus ordered elements, together with async, preload, retry and webview-resource data. The
 * event_type code is read through isNeedDelete and isSaveOrReplace to decide whether stored data
 * is removed or saved and replaced. isContainsVideo and urlTotal both walk render_info.elements
 * with a null check at each level: one looks for a video element and the other counts non-empty
 * material addresses. The nested beans inherit BaseBean's reflective toString, while this class
 * prints a fixed subset of its fields.
 */
package com.renvozo.business.ads.core.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告返回实体类
 */
public class AdDataBean extends BaseBean {

    /**
     * 是否为异步数据
     */
    public boolean isAsync;
    /**
     * 事件类型：1、2 表示保存或替换数据，3 表示需要删除数据
     */
    public int event_type;

    /**
     * 是否预加载
     */
    public boolean isPreload;

    /**
     * webview 资源列表
     */
    public List<String> webview_resource;

    /**
     * 重试次数
     */
    public int retryConut = 0;

    /**
     * Prints only the fields named in this string, unlike the reflective BaseBean form, so a new
     * field shows up here only if it is added to the string.
     */
    @Override
    public String toString() {
        return "AdDataBean{" + "ad_imp_type=" + ad_imp_type + ", report_info=" + report_info + ", ad_id="
                + ad_id + ", idea_id=" + idea_id + ", render_info=" + render_info + ", isAsync="
                + isAsync + ", duration=" + duration + '}';
    }

    /**
     * 展示类型为视频
     */
    public static final int ELEMENT_RES_TYPE_VIDEO = 1;
    /**
     * 展示类型为图片
     */
    public static final int ELEMENT_RES_TYPE_IMAGE = 2;
    /**
     * 展示类型为文字
     */
    public static final int ELEMENT_RES_TYPE_TEXT = 3;
    /**
     * 展示类型为按钮
     */
    public static final int ELEMENT_RES_TYPE_BUTTON = 4;

    /**
     * 展示类型为热区
     */
    public static final int ELEMENT_RES_TYPE_HOTSPOT = 5;
    /**
     * 展示类型为下载
     */
    public static final int ELEMENT_RES_TYPE_DOWNLOAD_STYLE = 6;

    /**
     * 广告展示类型
     */
    public int ad_imp_type;

    /**
     * 曝光点击上报信息
     */
    public ReportInfoBean report_info;
    /**
     * 广告id
     */
    public String ad_id;
    /**
     * 广告idea_id
     */
    public String idea_id;
    /**
     * 广告渲染信息
     */
    public RenderInfoBean render_info;
    /**
     * Starts at -1, so a response that never sets duration keeps a negative value instead of
     * Java's default 0.
     */
    public int duration = -1;

    public static boolean isContainsVideo(AdDataBean adDataBean) {

        // A null bean, a null render_info or a null element list gives false instead of throwing.
        if (adDataBean == null || adDataBean.render_info == null || adDataBean.render_info.elements == null) {
            return false;
        }

        for (ElementsBean elementsBean : adDataBean.render_info.elements) {
            // Null elements are skipped, and the first element whose element_type is 1 (video)
            // ends the scan with true.
            if (elementsBean != null && elementsBean.element_type == ELEMENT_RES_TYPE_VIDEO) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否需要删除数据
     */
    public boolean isNeedDelete() {
        // Only 3 means delete; 1 and 2 mean save or replace, and any other value, such as the
        // default 0, makes both checks false.
        return event_type == 3;
    }

    /**
     * 是否需要保存或替换数据
     */
    public boolean isSaveOrReplace() {
        return event_type == 1
                || event_type == 2;
    }

    // 广告元素类型：图片、视频、文字、按钮、热点区域……
    public static class ElementsBean extends BaseBean {

        /**
         * 元素类型：图片、视频、文字、按钮、热点区域……
         */
        public int element_type;
        /**
         * 元素定位
         */
        public String position = "";
        /**
         * 视频或图片下载地址，如果文字元素，则为文字内容
         */
        public String resource = "";
        /**
         * 视频封面图
         */
        public String video_first_img;
        /**
         * 按钮类型
         */
        public int button_type;
        /**
         * 文字字号
         */
        public int font_size;
        /**
         * 文字颜色
         */
        public String text_color;
        /**
         * 如果是按钮bg_img则是背景图地址
         */
        public String bg_img;

        /**
         * One of the three per-element addresses that urlTotal counts, along with bg_img and
         * resource.
         */
        public String highlight_img;
        /**
         * 下载类型
         */
        public int download_type;
        /**
         * 文字内容
         */
        public String text;
        /**
         * 素材类型，取值见 ASSET_TYPE_*
         */
        public int asset_type;
        /**
         * 点击后需要上报的监测链接
         */
        public List<String> click_tracking_url;
        /**
         * 是否下载
         */
        public boolean is_download;

        /**
         * These are asset_type values, separate from the ELEMENT_RES_TYPE_* codes used for
         * element_type; the two sets share the numbers 3 to 6, so a number must be read against
         * the field it came from.
         */
        public static final int ASSET_TYPE_AD = 6;
        public static final int ASSET_TYPE_BUTTON = 5;
        public static final int ASSET_TYPE_TEXT = 4;
        public static final int ASSET_TYPE_TITLE = 3;
        /**
         * 文字的背景色
         */
        public String background_color;

        public String link_instructions = "";

        private static final long serialVersionUID = 7160267683745027821L;
    }

    /**
     * 渲染信息之布局父控件:背景、显示内容按序摆放
     */
    public static class RenderInfoBean extends BaseBean {

        private static final long serialVersionUID = 457150805450739464L;
        /**
         * 背景
         */
        public String background = "";
        /**
         * 广告元素列表
         */
        public List<ElementsBean> elements = new ArrayList<>();
        /**
         * 广告展现错位信息
         */
        public String adjustment_padding = "";
        /**
         * 监测链接
         */
        public List<String> tracking_url;
        /**
         * 期望的广告尺寸
         */
        public String preferred_ad_size = "";
        /**
         *调整样式
         */
        public int adjustment_style;
        /**
         * 可抠区域
         */
        public ClipAreaBean clipAreaBean;
        /**
         *可抠区域-json字符串
         */
        public String clip_area;
        /**
         * 颜色索引
         */
        public int color_index = -1;
        /**
         *容器背景色
        */
        public String background_color;
        /**
         * 广告区域的内容尺寸
         */
        public String content_base_size = "";

    }

    /**
     * 统计需要下载的素材地址数量
     */
    public int urlTotal() {
        // Counts one for a non-empty background and, for each non-null element, one each for a
        // non-empty bg_img, highlight_img and resource; video_first_img and text are not counted.
        // Example: a background, one element with resource and bg_img, and another element with
        // only highlight_img give 1 + 2 + 1 = 4.
        int total = 0;
        if (render_info != null) {
            if (!TextUtils.isEmpty(render_info.background)) {
                total++;
            }
            List<ElementsBean> elements = render_info.elements;
            if (elements != null) {
                for (ElementsBean elementsBean : elements) {
                    if (elementsBean != null) {
                        if (!TextUtils.isEmpty(elementsBean.bg_img)) {
                            total++;
                        }
                        if (!TextUtils.isEmpty(elementsBean.highlight_img)) {
                            total++;
                        }
                        // resource is counted whatever the element type, so a text element whose
                        // resource holds its text also adds one.
                        if (!TextUtils.isEmpty(elementsBean.resource)) {
                            total++;
                        }
                    }
                }
            }
        }
        return total;
    }

    private static final long serialVersionUID = 468675439558206563L;
}
