package com.renvozo.makeupcore.bean;

/**
 * A picture sent in the feedback conversation, with its upload state.
 */
public class ChatFiled {

    private Long id;
    private String imageName;
    private String saveImageName;
    private String imagePath;
    private int functionType;
    private int uploadState;

    public ChatFiled() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSaveImageName() {
        return saveImageName;
    }

    public void setSaveImageName(String saveImageName) {
        this.saveImageName = saveImageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
