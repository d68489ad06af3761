/*
 * Download-list entry for one app that can be passed between components as a Parcel and copied
 * with clone. Its int status, 0 to 8, drives both getButtonText and getStatusText, and any other
 * value falls back to the not-downloaded texts. The Parcel constructor and writeToParcel handle
 * the same 13 fields in the same order. CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.renvozo.mtcpdownload.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable, Cloneable {

    private String name;            //名称
    private String packageName;     //包名
    private String id;              //id
    private String image;           //图片
    private String url;             //下载url
    private int    progress;        //下载进度
    private String downloadPerSize; //下载进度具体数值
    /**
     * Expected range 0 to 8, read by getButtonText and getStatusText; other values show as not
     * downloaded.
     */
    private int    status;          //下载状态
    private int    versionCode;     //版本号
    /**
     * Starts at 0 and travels through the Parcel, but is left out of toString.
     */
    private int    extrStatus = 0;  //附加状态
    private String typeStr;
    private String title;
    private String remainingTime;


    public AppInfo() {
    }

    /**
     * Sets only package, status and progress; every other field keeps its default.
     */
    public AppInfo(String packageName, int status, int progress) {
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    public AppInfo(String id, String name, String image, String url) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.url = url;
    }

    public AppInfo(String id, String image, String url, String packageName, int versionCode) {
        this.id = id;
        this.image = image;
        this.url = url;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }


    /**
     * Sets status, URL, package and version code; name, image, id and progress keep defaults.
     */
    public AppInfo(int status, String url, String packageName, int versionCode) {
        this.status = status;
        this.url = url;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place without the other shifts every later read onto the wrong value.
     */
    protected AppInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        id = in.readString();
        image = in.readString();
        url = in.readString();
        progress = in.readInt();
        downloadPerSize = in.readString();
        status = in.readInt();
        versionCode = in.readInt();
        extrStatus = in.readInt();
        typeStr = in.readString();
        title = in.readString();
        remainingTime = in.readString();
    }


    /**
     * Field-by-field copy from Object.clone; all fields are ints or immutable Strings, so the copy
     * shares nothing that can change under the original.
     */
    @Override
    public AppInfo clone() throws CloneNotSupportedException {
        return (AppInfo) super.clone();
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps status to the action button label: 1 and 3 both show "Pause", 2 and 5 both "Try Again",
     * and 0 or any unknown value "Download"; for example status 4 gives "Resume".
     */
    public String getButtonText() {
        String text;
        switch (status) {
            case 0:
                text = "Download";
                break;

            case 1:
                text = "Pause";
                break;

            case 2:
                text = "Try Again";
                break;

            case 3:
                text = "Pause";
                break;

            case 4:
                text = "Resume";
                break;

            case 5:
                text = "Try Again";
                break;

            case 6:
                text = "Install";
                break;

            case 7:
                text = "Open";
                break;

            case 8:
                text = "Update";
                break;

            default:
                text = "Download";
                break;
        }
        return text;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public int getExtrStatus() {
        return extrStatus;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Descriptive label for the same status codes as getButtonText, e.g. status 4 gives "Paused"
     * and status 6 "Completed"; values outside 0 to 8 read as "Not Download".
     */
    public String getStatusText() {
        String text;
        switch (status) {
            case 0:
                text = "Not Download";
                break;

            case 1:
                text = "Connecting";
                break;

            case 2:
                text = "Connect Error";
                break;

            case 3:
                text = "Downloading";
                break;

            case 4:
                text = "Paused";
                break;

            case 5:
                text = "Download Error";
                break;

            case 6:
                text = "Completed";
                break;

            case 7:
                text = "Installed";
                break;

            case 8:
                text = "New Release";
                break;

            default:
                text = "Not Download";
                break;
        }
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public void setExtrStatus(int extrStatus) {
        this.extrStatus = extrStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public AppInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /**
     * Omits extrStatus, title and remainingTime.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", progress=" + progress +
                ", downloadPerSize='" + downloadPerSize + '\'' +
                ", status=" + status +
                ", versionCode=" + versionCode +
                ", typeStr='" + typeStr + '\'' +
                '}';
    }

    /**
     * Writes the 13 fields in the order the Parcel constructor reads them; keep both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeInt(progress);
        dest.writeString(downloadPerSize);
        dest.writeInt(status);
        dest.writeInt(versionCode);
        dest.writeInt(extrStatus);
        dest.writeString(typeStr);
        dest.writeString(title);
        dest.writeString(remainingTime);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel through
     * the Parcel constructor.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };


}
