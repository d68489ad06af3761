/*
 * Lists the detection scenes. Each has a numeric id for lookup, a string key, a title read from
 * string resources, a water-oil flag, a week flag and one scene configuration object. Titles and
 * scene objects are created once, when the enum class is initialized. Every caller therefore
 * shares the same BaseDetectingScene instances and their mutable light lists.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;

public enum DetectingScene {
    /**
     * Week uses the five-argument constructor, so its true is the water-oil flag and its isWeek
     * stays false. Only FOREHEAD, NOSE and FACE set isWeek.
     */
    Week(0, "week", ResourceDirs.getString(R.string.skin_detector_title_week),true,
            new WeekDetectingScene()),
    FOREHEAD(1, "forehead", ResourceDirs.getString(R.string.skin_detector_title_forehead),
     true, true, new ForeheadDetectingScene()),
    NOSE(2, "nose", ResourceDirs.getString(R.string.skin_detector_title_nose),
     true, true, new NoseDetectingScene()),
    FACE(3, "face", ResourceDirs.getString(R.string.skin_detector_title_face),
     true, true, new FaceDetectingScene()),

    Cleanliness(4, "cleanliness", ResourceDirs.getString(R.string.skin_detector_title_cleanliness),
     true, new CleanlinessDetectingScene()),
    SunScreen(5, "sunscreen", ResourceDirs.getString(R.string.skin_detector_title_sunscreen), false,
            new SunScreenDetectingScene()),
    BlackHead(6, "black_head", ResourceDirs.getString(R.string.skin_detector_title_blackhead), false,
            new BlackHeadDetectingScene()),

    Spot(7, "spot", ResourceDirs.getString(R.string.skin_detector_title_spot),
     false, new SpotDetectingScene()),
    Moist(8, "moist", ResourceDirs.getString(R.string.skin_detector_title_moist),
     true, new MoistDetectingScene()),
    Sensitivity(9, "sensitive", ResourceDirs.getString(R.string.skin_detector_title_sensitivity),
     false, new SensitivityDetectingScene());

    private int id;
    private String key;
    private String name;
    private BaseDetectingScene detectingScene;
    private boolean isWeek;
    private boolean isNeedWaterOil;

    /**
     * Defaults isWeek to false.
     */
    DetectingScene(int id, String key, String name, boolean isNeedWaterOil, BaseDetectingScene detectingScene) {
        this(id, key, name, isNeedWaterOil, false, detectingScene);
    }


    DetectingScene(int id, String key,String name, boolean isNeedWaterOil, boolean isWeek, BaseDetectingScene detectingScene) {
        this.id = id;
        this.isWeek = isWeek;
        this.isNeedWaterOil = isNeedWaterOil;
        this.key = key;
        this.name = name;
        this.detectingScene = detectingScene;
    }

    /**
     * Linear search over all constants by id. An id that matches none, such as -1 or 10, falls
     * back to Cleanliness rather than returning null.
     */
    public static DetectingScene getDetectingScene(int id) {
        DetectingScene[] values = DetectingScene.values();
        for (DetectingScene value : values) {
            if (value.getId() == id) {
                return value;
            }
        }
        return Cleanliness;
    }

    public boolean isNeedWaterOil() {
        return isNeedWaterOil;
    }

    public boolean isWeek() {
        return isWeek;
    }

    public BaseDetectingScene getDetectingScene() {
        return detectingScene;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the shared enum constant for the whole process. After setId,
     * getDetectingScene(int) finds this constant by its new id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
