package com.renvozo.makeupcore.bean;

/**
 * One message of the feedback conversation.
 */
public class Chat {

    /** Local row id. */
    private Long pk;
    /** The id of the message on the server (0 for local rows). */
    private Float id;
    private String chatGroupId;
    private String content;
    /** 0 the user, 1 the service. */
    private int role;
    private String time;
    /** 1 when the message is a picture. */
    private int hasimg;
    private Boolean chatFail;
    private int uploadState;

    public Chat() {
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public Float getId() {
        return id;
    }

    public void setId(Float id) {
        this.id = id;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHasimg() {
        return hasimg;
    }

    public void setHasimg(int hasimg) {
        this.hasimg = hasimg;
    }

    public Boolean getChatFail() {
        return chatFail;
    }

    public void setChatFail(Boolean chatFail) {
        this.chatFail = chatFail;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
