package com.renvozo.makeupassistant.bean.result.skin;

import com.google.gson.JsonElement;
import com.renvozo.makeupassistant.bean.AcneBean;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinProductRecommendBean;
import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

/**
 * One item of the skin report (quality, blackhead, dark circle, pore, spot, wrinkle, acne...),
 * keyed by key: its name, level, texts and recommended products. ext_data and number_data come
 * as raw JSON whose shape depends on the key; they are parsed into the typed extra data below.
 */
public class SkinReportResult extends BaseBean {

    private String key;
    private String name;
    private int level;
    private String level_string;
    private SkinCommonDataBean data;
    private SkinProductRecommendBean recommend;
    private JsonElement ext_data;
    private JsonElement number_data;

    private transient SkinQuality skinQualityExtData;
    private transient BlackHead blackHeadExtData;
    private transient List<DarkCircle> darkCircleExtData;
    private transient Pore poreExtData;
    private transient Spot spotExtData;
    private transient List<Wrinkle> wrinkleExtData;
    private transient Acne acneExtData;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_string() {
        return level_string;
    }

    public void setLevel_string(String level_string) {
        this.level_string = level_string;
    }

    public SkinCommonDataBean getData() {
        return data;
    }

    public void setData(SkinCommonDataBean data) {
        this.data = data;
    }

    public SkinProductRecommendBean getRecommend() {
        return recommend;
    }

    public void setRecommend(SkinProductRecommendBean recommend) {
        this.recommend = recommend;
    }

    public JsonElement getExt_data() {
        return ext_data;
    }

    public void setExt_data(JsonElement ext_data) {
        this.ext_data = ext_data;
    }

    public JsonElement getNumber_data() {
        return number_data;
    }

    public void setNumber_data(JsonElement number_data) {
        this.number_data = number_data;
    }

    public SkinQuality getSkinQualityExtData() {
        return skinQualityExtData;
    }

    public void setSkinQualityExtData(SkinQuality skinQualityExtData) {
        this.skinQualityExtData = skinQualityExtData;
    }

    public BlackHead getBlackHeadExtData() {
        return blackHeadExtData;
    }

    public void setBlackHeadExtData(BlackHead blackHeadExtData) {
        this.blackHeadExtData = blackHeadExtData;
    }

    public List<DarkCircle> getDarkCircleExtData() {
        return darkCircleExtData;
    }

    public void setDarkCircleExtData(List<DarkCircle> darkCircleExtData) {
        this.darkCircleExtData = darkCircleExtData;
    }

    public Pore getPoreExtData() {
        return poreExtData;
    }

    public void setPoreExtData(Pore poreExtData) {
        this.poreExtData = poreExtData;
    }

    public Spot getSpotExtData() {
        return spotExtData;
    }

    public void setSpotExtData(Spot spotExtData) {
        this.spotExtData = spotExtData;
    }

    public List<Wrinkle> getWrinkleExtData() {
        return wrinkleExtData;
    }

    public void setWrinkleExtData(List<Wrinkle> wrinkleExtData) {
        this.wrinkleExtData = wrinkleExtData;
    }

    public Acne getAcneExtData() {
        return acneExtData;
    }

    public void setAcneExtData(Acne acneExtData) {
        this.acneExtData = acneExtData;
    }

    /** Skin quality: picture and the legend entries. */
    public static class SkinQuality extends BaseBean {
        private String pic;
        private List<SkinTitleColorBean> text;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<SkinTitleColorBean> getText() {
            return text;
        }

        public void setText(List<SkinTitleColorBean> text) {
            this.text = text;
        }
    }

    /** Blackheads: the pictures of the marked areas. */
    public static class BlackHead extends BaseBean {
        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    /** One dark circle type with its level, where the level sits on the scale, colour and picture. */
    public static class DarkCircle extends BaseBean {
        private String name;
        private int level;
        private String level_txt;
        private int level_position;
        private String color;
        private String pic;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public String getLevel_txt() {
            return level_txt;
        }

        public int getLevel_position() {
            return level_position;
        }

        public String getColor() {
            return color;
        }

        public String getPic() {
            return pic;
        }
    }

    /** Pores: the pictures of the marked areas. */
    public static class Pore extends BaseBean {
        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    /** Spots: the pictures of the marked areas. */
    public static class Spot extends BaseBean {
        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    /** One wrinkle found: its name, picture and position ("eye" or elsewhere on the face). */
    public static class Wrinkle extends BaseBean {
        private String name;
        private String pic;
        private String position;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPosition() {
            return position;
        }
    }

    /** Acne: pictures of the marked areas and the counts by kind. */
    public static class Acne extends BaseBean {
        private List<String> data;
        private AcneBean number_data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        public AcneBean getNumber_data() {
            return number_data;
        }

        public void setNumber_data(AcneBean number_data) {
            this.number_data = number_data;
        }
    }
}
