/*
 * Describes every share destination as an enum constant: a share ID, two icons, a localized name
 * resource, a statistics name, a link-sharing flag and the handler class that performs the share.
 * Constants can be resolved from a share ID string or from a handler class, and getShareProcessor
 * builds a fresh handler instance from the stored class. The share content is the only mutable
 * field. It starts null and is written through setShareContent, so every caller of the same
 * constant sees the last value set. Video entries reuse the icons and names of their picture
 * counterparts but have their own IDs and handler classes.
 */
package com.renvozo.makeupshare.platform;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupshare.processor.EmailShareTarget;
import com.renvozo.makeupshare.processor.FacebookIntentShareHandler;
import com.renvozo.makeupshare.processor.FacebookSdkShareHandler;
import com.renvozo.makeupshare.processor.FacebookShareTarget;
import com.renvozo.makeupshare.processor.FlickrShareHandler;
import com.renvozo.makeupshare.processor.DefaultShareHandler;
import com.renvozo.makeupshare.processor.InstagramActivityShareHandler;
import com.renvozo.makeupshare.processor.InstagramIntentShareHandler;
import com.renvozo.makeupshare.processor.SystemShareHandler;
import com.renvozo.makeupshare.processor.LineSdkShareHandler;
import com.renvozo.makeupshare.processor.LineIntentShareHandler;
import com.renvozo.makeupshare.processor.ClipboardShareHandler;
import com.renvozo.makeupshare.processor.MeipaiShareHandler;
import com.renvozo.makeupshare.processor.MeipaiShareTarget;
import com.renvozo.makeupshare.processor.MessageShareTarget;
import com.renvozo.makeupshare.processor.MigmeShareTarget;
import com.renvozo.makeupshare.processor.ShareHandler;
import com.renvozo.makeupshare.processor.SystemShareTarget;
import com.renvozo.makeupshare.processor.TumblrShareTarget;
import com.renvozo.makeupshare.processor.TwitterShareTarget;
import com.renvozo.makeupshare.processor.SnapchatShareTarget;
import com.renvozo.makeupshare.processor.TencentQqShareTarget;
import com.renvozo.makeupshare.processor.TencentQzoneDirectShareTarget;
import com.renvozo.makeupshare.processor.TencentQzoneShareTarget;
import com.renvozo.makeupshare.processor.WeiboShareTarget;
import com.renvozo.makeupshare.processor.WeixinCircleShareTarget;
import com.renvozo.makeupshare.processor.WeixinFriendShareTarget;
import com.renvozo.makeupshare.processor.WeixinFriendVideoShareTarget;
import com.renvozo.makeupshare.processor.WhatsappShareTarget;
import com.renvozo.makeupshare.R;

public enum SharePlatform {

    /**  普通分享目标 */
    MORE("more", R.drawable.share_more_selector, R.drawable.try_makeup_share_more_sel, R.string.share_more, "", SystemShareTarget.class),
    /**
     * Built through the constructor without a second icon, so the try icon equals the share icon;
     * its true flag keeps it in link-share lists.
     */
    LINK("link", R.drawable.share_link_selector, R.string.copy_link, "复制链接", true, ClipboardShareHandler.class),
    /**
     * MEIPAI and MEIPAI_VIDEO use different handler classes, so getPlatform(Class) can tell them
     * apart even though they share icons and names.
     */
    MEIPAI("meipai", R.drawable.share_meipai_bg_sel, R.drawable.try_makeup_share_meipai_sel, R.string.share_to_mei_pai, "meipai", MeipaiShareHandler.class),
    /**
     * The true argument marks link-share support, which getPlatformsForShare uses to filter the
     * list in link mode.
     */
    WEIXIN_FRIEND("wechat", R.drawable.share_wechat_friend_selector, R.drawable.try_makeup_share_wechat_friend_sel, R.string.share_weixin_friend, "wechat chat", true, WeixinFriendShareTarget.class),
    WEIXIN_CIRCLE("wechattimeline", R.drawable.share_wechat_selector, R.drawable.try_makeup_share_wechat_sel, R.string.share_weixin, "wechat moments", true, WeixinCircleShareTarget.class),
    QQ_ZONE("qzone", R.drawable.share_qzone_selector, R.drawable.try_makeup_share_qzone_sel, R.string.share_qzone, "qqzone", true, TencentQzoneShareTarget.class),
    QQ_FRIEND("qq", R.drawable.share_qq_selector, R.drawable.try_makeup_share_qq_sel, R.string.share_qq, "qq", true, TencentQqShareTarget.class),
    SINA("sina", R.drawable.share_sina_selector, R.drawable.try_makeup_share_sina_sel, R.string.share_sina, "weibo", true, WeiboShareTarget.class),
    TWITTER("twitter", R.drawable.share_twitter_bg_sel, R.drawable.try_makeup_share_twitter_sel, R.string.twitter, "twitter", TwitterShareTarget.class),
    FACEBOOK("facebook", R.drawable.share_facebook_selector, R.drawable.try_makeup_share_facebook_sel, R.string.share_facebook, "facebook", true, FacebookSdkShareHandler.class),
    INSTAGRAM("instagram", R.drawable.share_instagram_selector, R.drawable.try_makeup_share_instagram_sel, R.string.share_instagram, "instagram", InstagramActivityShareHandler.class),
    LINE("line", R.drawable.share_line_selector, R.drawable.try_makeup_share_line_sel, R.string.share_line, "line", LineSdkShareHandler.class),
    FLICKR("flickr", R.drawable.share_flickr_bg_sel, R.drawable.try_makeup_share_flickr_bg_sel, R.string.flickr, "flickr", FlickrShareHandler.class),
    MESSAGE("message", R.drawable.share_message_bg_sel, R.drawable.try_makeup_share_message_sel, R.string.message, "message", MessageShareTarget.class),
    TUMBLR("tumblr", R.drawable.share_tumblr_bg_sel, R.drawable.try_makeup_share_tumblr_sel, R.string.tumblr, "tumblr", TumblrShareTarget.class),
    WHATSAPP("whatsapp", R.drawable.share_whatsapp_bg_sel, R.drawable.try_makeup_share_whatsapp_sel, R.string.whatsapp, "whatsapp", WhatsappShareTarget.class),
    EMAIL("email", R.drawable.share_email_bg_sel, R.drawable.try_makeup_share_email_sel, R.string.share_email, "email", EmailShareTarget.class),
    MESSENGER("messenger", R.drawable.share_messenger_bg_sel, R.drawable.try_makeup_share_messenger_sel, R.string.messenger, "messenger", FacebookShareTarget.class),
    KAKAOTALK("kakaotalk", R.drawable.share_kakaotalk_bg_sel, R.drawable.try_makeup_share_kakaotalk_sel, R.string.kakao_talk, "kakaotalk", SystemShareHandler.class),
    KAKAOSTORY("kakaostory", R.drawable.share_kakaostory_bg_sel, R.drawable.try_makeup_share_kakaostory_sel, R.string.kakao_story, "kakaostory", DefaultShareHandler.class),
    MIGME("migme", R.drawable.share_migme_selector, R.drawable.try_makeup_share_migme_sel, R.string.migme, "migme", MigmeShareTarget.class),
    SNAPCHAT("snapchat", R.drawable.share_snapchat_bg_sel, R.drawable.try_makeup_share_snapchat_sel, R.string.snapchat, "snapchat", SnapchatShareTarget.class),

    /** 视频分享目标 */
    QQ_ZONE_VIDEO("qzone_video", R.drawable.share_qzone_selector, R.drawable.try_makeup_share_qzone_sel, R.string.share_qzone, "qqzone", true, TencentQzoneDirectShareTarget.class),
    /**
     * Video IDs carry a "_video" suffix, so getPlatform(String) never confuses them with the
     * picture entry that has the same icons and statistics name.
     */
    MEIPAI_VIDEO("meipai_video", R.drawable.share_meipai_bg_sel, R.drawable.try_makeup_share_meipai_sel, R.string.share_to_mei_pai, "meipai", MeipaiShareTarget.class),
    LINE_VIDEO("line_video", R.drawable.share_line_selector, R.drawable.try_makeup_share_line_sel, R.string.share_line, "line", LineIntentShareHandler.class),
    FACEBOOK_VIDEO("facebook_video", R.drawable.share_facebook_selector, R.drawable.try_makeup_share_facebook_sel, R.string.share_facebook, "facebook", true, FacebookIntentShareHandler.class),
    INSTAGRAM_VIDEO("instagram_video", R.drawable.share_instagram_selector, R.drawable.try_makeup_share_instagram_sel, R.string.share_instagram, "instagram", InstagramIntentShareHandler.class),
    WEIXIN_FRIEND_VIDEO("wechat_video", R.drawable.share_wechat_friend_selector, R.drawable.try_makeup_share_wechat_friend_sel, R.string.share_weixin_friend, "wechat chat", true, WeixinFriendVideoShareTarget.class),
    /**
     * A null handler class makes getShareProcessor return null, and getPlatform(Class) never
     * returns this constant.
     */
    WEIXIN_CIRCLE_VIDEO("wechattimeline_video", R.drawable.share_wechat_selector, R.drawable.try_makeup_share_wechat_sel, R.string.share_weixin, "wechat moments", true, null),
    SINA_VIDEO("sina_video", R.drawable.share_sina_selector, R.drawable.try_makeup_share_sina_sel, R.string.share_sina, "weibo", true, null),
    SNAPCHAT_VIDEO("snapchat_video", R.drawable.share_snapchat_bg_sel, R.drawable.try_makeup_share_snapchat_sel, R.string.snapchat, "snapchat", null),

    ;

    /** 平台 ID */
    private String mShareId;
    /** 图标 */
    private int mShareIcon;
    /**
     * Second icon; the constructors without a tryShareIcon argument copy mShareIcon into it.
     */
    private int mTryShareIcon;
    /** 平台名称（国际化） */
    private int mPlatformNameId;
    /** 是否支持分享链接 */
    private boolean mSupportShareLink;
    /** 统计名称 */
    private String mStatisticsName;
    /** 内容 */
    private String mShareContent;

    /**
     * Instantiated anew on each getShareProcessor call; may be null for some video entries.
     */
    private Class<? extends ShareHandler> mShareProcessorCls;

    /**
     * Delegates with tryShareIcon = shareIcon and supportShareLink = false; for example,
     * TWITTER-style arguments with one icon would end up with the same drawable for both getters.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @StringRes int platformNameId, String statisticsName,
                  Class<? extends ShareHandler> shareProcessorCls) {
        this(shareId, shareIcon, shareIcon, platformNameId, statisticsName, false, shareProcessorCls);
    }

    /**
     * Same as the short form but keeps the given link flag; LINK uses this, so both of its icons
     * are share_link_selector.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @StringRes int platformNameId, String statisticsName,
                  boolean supportShareLink, Class<? extends ShareHandler> shareProcessorCls) {
        this(shareId, shareIcon, shareIcon, platformNameId, statisticsName, supportShareLink, shareProcessorCls);
    }

    /**
     * Keeps both icons and defaults the link flag to false, as for MORE, TWITTER and INSTAGRAM.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @DrawableRes int tryShareIcon, @StringRes int platformNameId, String statisticsName,
                  Class<? extends ShareHandler> shareProcessorCls) {
        this(shareId, shareIcon, tryShareIcon, platformNameId, statisticsName, false, shareProcessorCls);
    }

    /**
     * All other constructors end here; mShareContent is left unset, so getShareContent returns
     * null until setShareContent is called.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @DrawableRes int tryShareIcon, @StringRes int platformNameId, String statisticsName,
                  boolean supportShareLink, Class<? extends ShareHandler> shareProcessorCls) {
        this.mShareId = shareId;
        this.mShareIcon = shareIcon;
        this.mTryShareIcon = tryShareIcon;
        this.mPlatformNameId = platformNameId;
        this.mSupportShareLink = supportShareLink;
        this.mStatisticsName = statisticsName;
        this.mShareProcessorCls = shareProcessorCls;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose handler class
     * equals the argument; constants with a null class are skipped, and a null or unmatched class
     * yields null.
     */
    public static SharePlatform getPlatform(Class<? extends ShareHandler> shareProcessorCls){
        for (SharePlatform platform : SharePlatform.values()) {
            if (platform.mShareProcessorCls != null && platform.mShareProcessorCls.equals(shareProcessorCls)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Matches ignoring case, so "WeChat" resolves to WEIXIN_FRIEND; a null or unknown ID yields
     * null because equalsIgnoreCase(null) is false.
     */
    public static SharePlatform getPlatform(String shareId) {
        for (SharePlatform platform : SharePlatform.values()) {
            if (platform.mShareId.equalsIgnoreCase(shareId)) {
                return platform;
            }
        }
        return null;
    }

    public String getPlatformName(){
        // Looks the string up against the application context on every call, so it follows the
        // app's current resource locale.
        return BaseApplication.getApplication().getString(mPlatformNameId);
    }

    public String getShareContent() {
        // Holds the text last stored by setShareContent (SharePlatformManager.updatePlatforms);
        // null until then.
        return mShareContent;
    }

    public int getShareIcon() {
        return mShareIcon;
    }

    public String getShareId() {
        return mShareId;
    }

    @Nullable
    public ShareHandler getShareProcessor() {
        if (mShareProcessorCls != null) {
            try {
                return mShareProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getStatisticsName() {
        return mStatisticsName;
    }

    public int getTryShareIcon() {
        return mTryShareIcon;
    }

    public boolean isSupportShareLink() {
        return mSupportShareLink;
    }

    public void setShareContent(String shareContent) {
        // Writes to the enum constant itself, so the value is shared process-wide and overwritten
        // by the next update.
        this.mShareContent = shareContent;
    }

}
