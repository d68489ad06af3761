/*
 * Row shape for the record table: DownloadDatabase.saveRecordInfo stores it, and chooses update
 * over insert when a row with the same tag, package name and version code already exists.
 */
package com.renvozo.mtcpdownload.db;

/**
 * App添加的额外参数
 */
public class DownloadRecordEntity {

    /**
     * No setter or constructor assigns id, so objects built here carry 0.
     */
    private int     id;
    /**
     * Used with package name and version code by DownloadDatabase to find an existing row, and
     * alone by deleteByTag.
     */
    private String  tag;                //tag
    private String  url;                //url
    private String  name;               //名称
    private String  packageName;        //包名
    private int     versionCode;        //版本号

    private String  title;              //App的标题
    private String  description;        //App的描述
    private String extraData1;          //自定义参数1
    private String extraData2;          //自定义参数2

    /**
     * Leaves every field null or 0.
     */
    public DownloadRecordEntity() {
    }

    /**
     * Six fields come from the arguments; id stays 0, and description and both extra-data fields
     * stay null.
     */
    public DownloadRecordEntity(String tag, String url, String name, String packageName, int versionCode, String title) {
        this.tag = tag;
        this.url = url;
        this.name = name;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData1() {
        return extraData1;
    }

    public String getExtraData2() {
        return extraData2;
    }

    /**
     * Prints all ten fields, labelled "RecordInfo".
     */
    @Override
    public String toString() {
        return "RecordInfo{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", extraData1='" + extraData1 + '\'' +
                ", extraData2='" + extraData2 + '\'' +
                '}';
    }
}
