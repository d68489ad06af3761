package com.renvozo.business.ads.core.bean;

/**
 * The app an ad web page offers for download, shown as a download button under the page.
 */
public class WebViewDownloadBean extends BaseBean {

    private static final long serialVersionUID = -8253151383004566170L;

    public String download_url;
    public String package_name;
    public String app_name;
    public int version_code;

    public WebViewDownloadBean() {
    }

    public WebViewDownloadBean(String downloadUrl, String packageName, String appName, int versionCode) {
        this.download_url = downloadUrl;
        this.package_name = packageName;
        this.app_name = appName;
        this.version_code = versionCode;
    }
}
