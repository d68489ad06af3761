/*
 * Chooses which share destinations to show for the device's language, the app edition and the
 * Android version, and builds the lists for picture, link and video sharing. The locale list
 * decides the main order. Link mode filters that list by each platform's link flag and appends
 * LINK. updatePlatforms stores entries resolved from SharePlatformBean IDs in mPlatforms and
 * writes each bean's content onto the matching enum constant, where ShareTextUtils reads it.
 * MESSAGE is dropped below KitKat wherever availability is checked.
 */
package com.renvozo.makeupshare.platform;

import android.os.Build;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.language.LanguageUtils;
import com.renvozo.makeupcore.bean.SharePlatformBean;
import com.renvozo.makeupcore.edition.EditionUtils;
import com.renvozo.makeupcore.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformManager {
    /**
     * Replaced as a whole by updatePlatforms.
     */
    private List<SharePlatform> mPlatforms = new ArrayList<>();

    private SharePlatformManager() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final SharePlatformManager INSTANCE = new SharePlatformManager();
    }

    public static SharePlatformManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only MESSAGE depends on the OS version; every other platform counts as available.
     */
    private boolean isPlatformAvailable(SharePlatform platform) {
        return !(platform == SharePlatform.MESSAGE) || isSdkVersionSupported();
    }

    private boolean isSdkVersionSupported() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The result comes from getPlatformsByLocale(true), so the returned list ends with MORE.
     */
    public List<SharePlatform> getPlatforms(boolean showMore) {
        if (mPlatforms == null) {
            mPlatforms = new ArrayList<>();
        }
        List<SharePlatformBean> updatePlatformBeans = new ArrayList<>();
        return getPlatformsByLocale(true);
    }

    /**
     * Example for simplified Chinese in link mode: the five WeChat, QQ and Weibo entries pass the
     * link flag, MORE does not, and LINK does, giving six entries.
     */
    public List<SharePlatform> getPlatformsForShare(boolean isLinkShare, boolean showMore) {
        List<SharePlatform> platforms = new ArrayList<>();
        if (isLinkShare) {
            for (SharePlatform platform : getInstance().getLinkSharePlatforms()) {
                if (platform.isSupportShareLink()) {
                    platforms.add(platform);
                }
            }
            // If nothing passed the filter, retries with the locale list without MORE.
            if (platforms.size() == 0) {
                for (SharePlatform platform : getInstance().getPlatformsByLocale(false)) {
                    if (platform.isSupportShareLink()) {
                        platforms.add(platform);
                    }
                }
            }
        } else {
            platforms.addAll(getInstance().getPlatforms(showMore));
        }
        return platforms;
    }

    /**
     * A null list leaves mPlatforms unchanged; an empty list clears it.
     */
    public void updatePlatforms(List<SharePlatformBean> platformBeans) {
        if (platformBeans != null) {
            if (mPlatforms == null) {
                mPlatforms = new ArrayList<>();
            }
            mPlatforms.clear();
            for (SharePlatformBean bean : platformBeans) {
                // Beans with unknown IDs are skipped, and so is MESSAGE on devices below KitKat.
                SharePlatform platform = SharePlatform.getPlatform(bean.getPlat());
                if (platform != null && isPlatformAvailable(platform)) {
                    // Duplicate IDs add the constant twice, and the later bean's content
                    // overwrites the earlier one on the shared constant.
                    platform.setShareContent(bean.getContent());
                    mPlatforms.add(platform);
                }
            }
        }
    }

    public List<SharePlatform> getLinkSharePlatforms() {
        List<SharePlatform> platforms = new ArrayList<>();
        platforms.addAll(getPlatforms(false));
        // LINK is added after MORE, so it is always the last entry.
        platforms.add(SharePlatform.LINK);
        return platforms;
    }

    public List<SharePlatform> getPlatformsByLocale(boolean showMore) {
        // The language is lowercased so that tags such as "KO" still match the comparisons below.
        String locale = LocaleUtils.getLanguage().toLowerCase();
        SharePlatform[] platforms = null;
        // Order matters: simplified Chinese wins first, Korean beats the Latin America edition,
        // and Spanish, Portuguese or that edition fall through to the default list before the
        // Japanese check.
        if (LanguageUtils.isSimplifiedChinese()) {
            platforms = new SharePlatform[]{SharePlatform.WEIXIN_FRIEND, SharePlatform.WEIXIN_CIRCLE,
                    SharePlatform.QQ_FRIEND, SharePlatform.QQ_ZONE,
                    SharePlatform.SINA};
        } else if (locale.equals("ko")) {
            platforms = new SharePlatform[]{SharePlatform.KAKAOTALK, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER, SharePlatform.KAKAOSTORY,
                    SharePlatform.LINE, SharePlatform.EMAIL
            };
        } else if (locale.equals("es") || locale.equals("pt") || EditionUtils.isLatinAmericaEdition()) {
            // 使用下方的默认列表
        } else if (locale.equals("ja")) {
            // 日语
            platforms = new SharePlatform[]{SharePlatform.LINE, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER, SharePlatform.EMAIL, SharePlatform.MESSAGE
            };
        } else if (LanguageUtils.isTraditionalChinese()) {
            // Traditional Chinese is checked before the multi-region edition, so that edition's
            // list applies only to languages not matched above.
            platforms = new SharePlatform[]{SharePlatform.LINE, SharePlatform.FACEBOOK,
                    SharePlatform.INSTAGRAM, SharePlatform.MESSENGER,
                    SharePlatform.TWITTER, SharePlatform.WHATSAPP, SharePlatform.WEIXIN_FRIEND
            };
        } else if (EditionUtils.isMultiRegionEdition()) {
            platforms = new SharePlatform[]{SharePlatform.FACEBOOK, SharePlatform.INSTAGRAM,
                    SharePlatform.TWITTER, SharePlatform.WEIXIN_FRIEND, SharePlatform.LINE,
                    SharePlatform.WHATSAPP, SharePlatform.MESSAGE
            };
        } else if (locale.equals("th")) {
            platforms = new SharePlatform[]{SharePlatform.LINE, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER, SharePlatform.EMAIL, SharePlatform.MESSAGE
            };
        } else if (locale.equals("id")) {
            platforms = new SharePlatform[]{SharePlatform.LINE, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER, SharePlatform.EMAIL,
                    SharePlatform.WEIXIN_FRIEND, SharePlatform.MIGME
            };
        } else if (locale.equals("vi")) {
            platforms = new SharePlatform[]{SharePlatform.MESSENGER, SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK, SharePlatform.TWITTER, SharePlatform.LINE,
                    SharePlatform.WHATSAPP};
        }
        // Reached for es/pt, the Latin America edition and any unmatched language, such as
        // English.
        if (platforms == null) {
            // 默认
            platforms = new SharePlatform[]{SharePlatform.SNAPCHAT, SharePlatform.FACEBOOK,
                    SharePlatform.INSTAGRAM, SharePlatform.TWITTER, SharePlatform.WHATSAPP,
                    SharePlatform.MESSAGE, SharePlatform.EMAIL
            };
        }
        List<SharePlatform> platformList = new ArrayList<>();
        for (SharePlatform platform : platforms) {
            // Example: Japanese on API 18 keeps LINE, INSTAGRAM, FACEBOOK, TWITTER and EMAIL and
            // drops MESSAGE.
            if (isPlatformAvailable(platform)) {
                platformList.add(platform);
            }
        }
        // MORE goes last and is never filtered by availability.
        if (showMore) {
            platformList.add(SharePlatform.MORE);
        }
        return platformList;
    }

    public void initShareSdk() {
        SnsManager.init(true, true);
    }

    /**
     * No availability filter is applied here; WEIXIN_CIRCLE_VIDEO, SINA_VIDEO and SNAPCHAT_VIDEO
     * have no handler class, so getShareProcessor returns null for them.
     */
    public List<SharePlatform> getVideoPlatforms() {
        List<SharePlatform> list = new ArrayList<>();
        if (LanguageUtils.isSimplifiedChinese()) {
            list.add(SharePlatform.MEIPAI_VIDEO);
            list.add(SharePlatform.WEIXIN_FRIEND_VIDEO);
            list.add(SharePlatform.WEIXIN_CIRCLE_VIDEO);
            list.add(SharePlatform.QQ_ZONE_VIDEO);
            list.add(SharePlatform.SINA_VIDEO);
        } else if (LanguageUtils.isTraditionalChinese()) {
            list.add(SharePlatform.MEIPAI_VIDEO);
            list.add(SharePlatform.LINE_VIDEO);
            list.add(SharePlatform.INSTAGRAM_VIDEO);
            list.add(SharePlatform.FACEBOOK_VIDEO);
        } else {
            list.add(SharePlatform.SNAPCHAT_VIDEO);
            list.add(SharePlatform.INSTAGRAM_VIDEO);
            list.add(SharePlatform.FACEBOOK_VIDEO);
        }
        return list;
    }
}
