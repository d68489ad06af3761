/*
 * Row of the thread-info table: the URI being fetched, the start and end positions of the part it
 * covers, how far it has got and its status, plus the owning app's name, package and version code.
 * DownloadDatabase inserts, updates and queries these rows, listing them by URL, package name and
 * version code. It checks for an existing row by tag, thread id, package name and version code.
 */
package com.renvozo.mtcpdownload.db;

/**
 * 下载数据库Info
 */
public class ThreadInfo {
    /**
     * Set by both constructors and by setId; read through getId.
     */
    private int     id;
    private String  tag;
    private String  uri;                    //下载链接
    private long    start;                 //下载开始位置
    private long    end;                 //下载结束位置
    private long    finished;               //下载已经完成位置
    private int     status;                 //下载状态
    private String name;
    /**
     * Reached through getPackageName and setPackageName despite the snake_case field name;
     * version_code follows the same pattern.
     */
    private String package_name;
    private int    version_code;

    public ThreadInfo() {
    }

    /**
     * Short form: status stays 0, name and package name null, version code 0; the path argument
     * becomes uri.
     */
    public ThreadInfo(int id, String tag, String path, long start, long end, long finished) {
        this.id = id;
        this.tag = tag;
        this.uri = path;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }


    /**
     * Full form setting all ten fields, with packageName and versionCode stored in the snake_case
     * fields package_name and version_code.
     */
    public ThreadInfo(int id, String tag, String uri, long start, long end, long finished, int status, String name, String packageName,
                      int versionCode) {
        this.id = id;
        this.tag = tag;
        this.uri = uri;
        this.start = start;
        this.end = end;
        this.finished = finished;
        this.status = status;
        this.name = name;
        this.package_name = packageName;
        this.version_code = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getId() {
        return id;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getUri() {
        return uri;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return package_name;
    }

    public int getVersionCode() {
        return version_code;
    }

    /**
     * Prints all ten fields under the "ThreadInfo" label.
     */
    @Override
    public String toString() {
        return "ThreadInfo{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", uri='" + uri + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", finished=" + finished +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", package_name='" + package_name + '\'' +
                ", version_code=" + version_code +
                '}';
    }
}
