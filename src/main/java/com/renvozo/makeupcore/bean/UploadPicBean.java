package com.renvozo.makeupcore.bean;

/**
 * A picture waiting for the lab upload.
 */
public class UploadPicBean {

    private Long id;
    private String picPath;
    private String points;
    private String logs;
    /** The function the picture was taken for. */
    private int type;
    /** 0 waiting, 1 uploaded. */
    private int state;

    public UploadPicBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
