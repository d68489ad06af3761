/*
 * Shows the result of one skin detection run, using the report and scene held by
 * SkinDetectorSession. It fills the header with the scene's images and a counting score, then one
 * of four scene-specific diagnosis panels, two analysis cards, the suggestion text with its
 * ingredient tags, and a horizontal list of recommended products. onCreate calls the binders in a
 * fixed order: initView sets the scene field that every later step reads, and requestOptions must
 * exist before the header loads images. Tapping a product opens a bottom dialog whose choice sends
 * a delete request through SkinReportSuggestionPresenter; when onEmptyStateChanged is called, the
 * adapter drops the row stored in deleteIndex.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.report.ReportListeners;
import com.renvozo.makeupassistant.report.SkinReportSuggestionPresenter;
import com.renvozo.makeupassistant.report.result.adapter.SkinProductAdapter;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.analysis.WaterOilRecorder;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupassistant.skindetector.repo.data.SceneDetectorReportBean;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinDetectorReportCapacity;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinDetectorReportEfficacity;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinProductBean;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.widget.SkinDetectorReportDiagnoseLevelView;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.CustomScrollView;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.ShadowDrawable;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.constraintlayout.MTConstraintLayout;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.seine.util.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is the click listener for the header thumbnails, the product adapter's click
 * listener and the empty-state listener. All three callbacks work against the single report read
 * in onCreate.
 */
public class SkinDetectorReportActivity extends MTBaseActivity
        implements OnClickListener, SkinProductAdapter.OnProductClickListener, ReportListeners.EmptyStateListener {

    /**
     * Set once in initView from the session. Every binder after initView reads it, so it is null
     * until initView has run.
     */
    private DetectingScene scene;
    private RoundProgressBar scoreProgressBar;
    private TextView scoreTextView;
    /**
     * The scene name is put into this format for both the large header title and the top bar title
     * that appears on scroll.
     */
    private String titleFormat = "%s检测报告";
    /**
     * Created when the activity is built, so it posts to the main thread. It runs animateScore's
     * delayed steps, and onDestroy removes all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Value currently shown by the score count-up. It starts at 0 and rises by one on each tick
     * until it reaches the report score.
     */
    private int displayedScore;
    /**
     * Starts as a total budget of 1000 ms. initHead replaces it with the delay for each step, so
     * the whole count-up takes about one second.
     */
    private int scoreAnimationDelay = 1000;
    private SkinProductAdapter productAdapter;
    private TextView productTitleTextView;
    private TextView productContentTextView;
    private RecyclerView productRecyclerView;
    private SceneDetectorReportBean reportBean;
    private ReportPopupWindow reportDialog;
    /**
     * Text and ring colors for the two analysis cards, indexed by the card level clamped to 0..2.
     */
    private int[] levelColors = new int[] {AppResources.color.color_ff4e87, AppResources.color.color_ffc45c,
            AppResources.color.color_20d3ad};
    private BaseDialog deleteDialog;
    /**
     * Position of the product whose deletion was last requested. onEmptyStateChanged reads it to
     * remove that row, so it must be set before the request is sent.
     */
    private int deleteIndex;
    /**
     * Center crop plus 4 dp rounded corners for the header thumbnails.
     */
    private RequestOptions requestOptions;
    private SkinReportSuggestionPresenter suggestionPresenter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.skin_detector_report_activity);
        // The report comes from the process-wide session. Without one there is nothing to show, so
        // the activity finishes at once and skips every binder below.
        reportBean = SkinDetectorSession.getInstance().getReport();
        if (reportBean == null) {
            finish();
        } else {
            NetworkRegister.getInstance().register(true);
            // Built before initView and initHead because loadImage applies these options to each
            // header thumbnail.
            requestOptions = ImageOptions.defaultOptions()
                    .transforms(new Transformation[] {new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtil.dip2px(4.0F))});
            initView();
            // This runs after initView, because scene is only set there, and before initHead, so
            // the count-up and its step delay use the adjusted score. For the sunscreen scene any
            // score under 10 becomes 8, 9 or 10: nextInt() % 3 lies in -2..2 and its absolute
            // value in 0..2, so -2 gives 8 + 2 = 10.
            if (scene == DetectingScene.SunScreen && reportBean.getScore() < 10) {
                int randomScore = 8 + Math.abs(new Random().nextInt() % 3);
                Logger.log("SkinDetectorTag", " random score=" + randomScore);
                reportBean.setScore(randomScore);
            }
            initHead();
            showDiagnoseView();
            bindAnalysis();
            bindSuggestion();
            // Created before initProductList so a product tap can already reach it. onDestroy
            // null-checks it because an early finish never creates it.
            suggestionPresenter = new SkinReportSuggestionPresenter(this);
            initProductList();
        }
    }

    private void initView() {
        // Must run before any other binder, since they all branch on scene.
        scene = SkinDetectorSession.getInstance().getScene();
        MDTopBarView titleBar = (MDTopBarView) findViewById(AppResources.id.skin_detector_report_titleBar);
        titleBar.setOnLeftClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        useImmersiveMode(titleBar);
        CustomScrollView scrollView = (CustomScrollView) findViewById(AppResources.id.skin_detector_report_content_scl);
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldL, int oldT) {
                // The top bar title appears only once the content has scrolled more than 100 px
                // vertically, and it is cleared again when scrolled back above that point.
                if (t > 100) {
                    titleBar.setTitle(String.format(titleFormat, scene.getName()));
                } else {
                    titleBar.setTitle("");
                }
            }
        });
    }

    private void showDiagnoseView() {
        // Exactly one of the four diagnosis frames is made visible, and only its binder runs.
        // Blackhead, moist and sensitivity each have their own panel; every other scene uses the
        // generic level bar.
        if (scene == DetectingScene.BlackHead) {
            findViewById(AppResources.id.skin_detector_other_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_blackhead_diagnose_fl).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.skin_detector_moist_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_sensitivity_diagnose_fl).setVisibility(View.GONE);
            bindBlackheadState();
        } else if (scene == DetectingScene.Moist) {
            findViewById(AppResources.id.skin_detector_other_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_blackhead_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_moist_diagnose_fl).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.skin_detector_sensitivity_diagnose_fl).setVisibility(View.GONE);
            bindMoistState();
        } else if (scene == DetectingScene.Sensitivity) {
            findViewById(AppResources.id.skin_detector_other_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_blackhead_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_moist_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_sensitivity_diagnose_fl).setVisibility(View.VISIBLE);
            bindSensitivityState();
        } else {
            findViewById(AppResources.id.skin_detector_other_diagnose_fl).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.skin_detector_blackhead_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_moist_diagnose_fl).setVisibility(View.GONE);
            findViewById(AppResources.id.skin_detector_sensitivity_diagnose_fl).setVisibility(View.GONE);
            bindDiagnoseLevel();
        }
    }

    private void initHead() {
        initResultImages();
        findViewById(AppResources.id.skin_detector_report_head_score_question_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the previous one are ignored, so a double tap opens one
                // page. Tester builds open the test host's page and all other builds open the
                // production page.
                if (!MTBaseActivity.isFastDoubleClick(500L)) {
                    Teemo.logPageEvent("click_scene_question_result");
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(SkinDetectorReportActivity.this, "http://test-h5.example/skin/question_preview.html");
                    } else {
                        WebViewActivity.startWithUrl(SkinDetectorReportActivity.this, "https://h5.example/skin/question_preview.html");
                    }
                }
            }
        });
        ((TextView) findViewById(AppResources.id.skin_detector_report_head_title_tv)).setText(String.format(titleFormat, scene.getName()));
        scoreProgressBar = (RoundProgressBar) findViewById(AppResources.id.skin_detector_report_head_score_rpb);
        scoreTextView = (TextView) findViewById(AppResources.id.skin_detector_report_head_score_tv);
        // Spreads the 1000 ms budget over the steps. A score of 80 gives 1000 / 80 = 12 ms per
        // step by integer division, about 960 ms in all. A zero or negative score gets no delay,
        // and animateScore then just shows 0.
        if (reportBean.getScore() > 0) {
            scoreAnimationDelay = scoreAnimationDelay / reportBean.getScore();
        } else {
            scoreAnimationDelay = 0;
        }
        TextView tv2 = (TextView) findViewById(AppResources.id.skin_detector_report_head_prompt_2);
        // The second prompt line keeps its layout state unless the scene defines a score prompt.
        if (scene.getDetectingScene().getScorePrompt() != null) {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(scene.getDetectingScene().getScorePrompt());
        }
        // Started only after scoreAnimationDelay is set, since the first tick already posts with
        // that delay.
        animateScore();
    }

    private void initResultImages() {
        ImageView resultImage1 = (ImageView) findViewById(AppResources.id.skin_detector_report_head_result_pic_1_iv);
        ImageView resultImage2 = (ImageView) findViewById(AppResources.id.skin_detector_report_head_result_pic_2_iv);
        ImageView resultImage3 = (ImageView) findViewById(AppResources.id.skin_detector_report_head_result_pic_3_iv);
        TextView resultImage1DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_head_result_pic_name_1_tv);
        TextView resultImage2DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_head_result_pic_name_2_tv);
        TextView resultImage3DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_head_result_pic_name_3_tv);
        ImageView resultImage4 = (ImageView) findViewById(AppResources.id.skin_detector_report_head_result_pic_4_iv);
        TextView resultImage4DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_head_result_pic_name_4_tv);
        View bg1 = findViewById(AppResources.id.skin_detector_report_head_bg_1);
        View bg2 = findViewById(AppResources.id.skin_detector_report_head_bg_2);
        View bg3 = findViewById(AppResources.id.skin_detector_report_head_bg_3);
        View bg4 = findViewById(AppResources.id.skin_detector_report_head_bg_4);
        // Up to four thumbnail slots are filled in list order, and a list longer than four shows
        // only the first four. Each filled slot gets this activity as its click listener, so
        // onClick can open the zoom viewer at that slot's index.
        List<DetectorImageType> types = scene.getDetectingScene().getReportImageTypes();
        switch (types.size()) {
            // No report images: every slot, label and background is hidden.
            case 0:
                resultImage1.setVisibility(View.GONE);
                resultImage1DesTv.setVisibility(View.GONE);
                resultImage2.setVisibility(View.GONE);
                resultImage2DesTv.setVisibility(View.GONE);
                resultImage3.setVisibility(View.GONE);
                resultImage3DesTv.setVisibility(View.GONE);
                resultImage4.setVisibility(View.GONE);
                resultImage4DesTv.setVisibility(View.GONE);
                bg1.setVisibility(View.GONE);
                bg2.setVisibility(View.GONE);
                bg3.setVisibility(View.GONE);
                bg4.setVisibility(View.GONE);
                break;
            // With one image, background 1 stays visible while slots 2 to 4 and their backgrounds
            // are hidden. Each larger case hides fewer slots; for example, two images hide only
            // slots 3 and 4.
            case 1:
                resultImage2.setVisibility(View.GONE);
                resultImage2DesTv.setVisibility(View.GONE);
                resultImage3.setVisibility(View.GONE);
                resultImage3DesTv.setVisibility(View.GONE);
                resultImage4.setVisibility(View.GONE);
                resultImage4DesTv.setVisibility(View.GONE);
                bg2.setVisibility(View.GONE);
                bg3.setVisibility(View.GONE);
                bg4.setVisibility(View.GONE);
                resultImage1DesTv.setText(types.get(0).getName());
                loadImage(resultImage1, SkinDetectorSession.getInstance().getBitmap(types.get(0)));
                resultImage1.setOnClickListener(this);
                break;
            case 2:
                resultImage3.setVisibility(View.GONE);
                resultImage3DesTv.setVisibility(View.GONE);
                resultImage4.setVisibility(View.GONE);
                resultImage4DesTv.setVisibility(View.GONE);
                bg3.setVisibility(View.GONE);
                bg4.setVisibility(View.GONE);
                resultImage1DesTv.setText(types.get(0).getName());
                resultImage2DesTv.setText(types.get(1).getName());
                loadImage(resultImage1, SkinDetectorSession.getInstance().getBitmap(types.get(0)));
                loadImage(resultImage2, SkinDetectorSession.getInstance().getBitmap(types.get(1)));
                resultImage1.setOnClickListener(this);
                resultImage2.setOnClickListener(this);
                break;
            case 3:
                resultImage4.setVisibility(View.GONE);
                resultImage4DesTv.setVisibility(View.GONE);
                bg4.setVisibility(View.GONE);
                resultImage1DesTv.setText(types.get(0).getName());
                resultImage2DesTv.setText(types.get(1).getName());
                resultImage3DesTv.setText(types.get(2).getName());
                loadImage(resultImage1, SkinDetectorSession.getInstance().getBitmap(types.get(0)));
                loadImage(resultImage2, SkinDetectorSession.getInstance().getBitmap(types.get(1)));
                loadImage(resultImage3, SkinDetectorSession.getInstance().getBitmap(types.get(2)));
                resultImage1.setOnClickListener(this);
                resultImage2.setOnClickListener(this);
                resultImage3.setOnClickListener(this);
                break;
            default:
                resultImage1DesTv.setText(types.get(0).getName());
                resultImage2DesTv.setText(types.get(1).getName());
                resultImage3DesTv.setText(types.get(2).getName());
                resultImage4DesTv.setText(types.get(3).getName());
                loadImage(resultImage1, SkinDetectorSession.getInstance().getBitmap(types.get(0)));
                loadImage(resultImage2, SkinDetectorSession.getInstance().getBitmap(types.get(1)));
                loadImage(resultImage3, SkinDetectorSession.getInstance().getBitmap(types.get(2)));
                loadImage(resultImage4, SkinDetectorSession.getInstance().getBitmap(types.get(3)));
                resultImage1.setOnClickListener(this);
                resultImage2.setOnClickListener(this);
                resultImage3.setOnClickListener(this);
                resultImage4.setOnClickListener(this);
                break;
        }
    }

    /**
     * Loads the bitmap taken from the session for one image type through Glide, using the shared
     * crop and rounded-corner options.
     */
    private void loadImage(ImageView image, Bitmap bitmap) {
        Glide.with(this).load(bitmap)
                .apply(requestOptions)
                .into(image);
    }

    /**
     * Advances one point per call and reposts itself through handler until displayedScore reaches
     * the report score. For a score of 3, the text shows 1, 2 and 3 on successive ticks; the next
     * call sees 3 >= 3, writes 3 and posts nothing more.
     */
    private void animateScore() {
        if (displayedScore >= reportBean.getScore()) {
            scoreTextView.setText(String.valueOf(displayedScore));
        } else {
            displayedScore = displayedScore + 1;
            scoreProgressBar.setProgress(displayedScore);
            scoreTextView.setText(String.valueOf(displayedScore));
            // onDestroy removes this pending step, so no tick touches the views after the activity
            // is gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateScore();
                }
            }, scoreAnimationDelay);
        }
    }

    private void bindDiagnoseLevel() {
        SkinDetectorReportDiagnoseLevelView diagnoseLevelView = (SkinDetectorReportDiagnoseLevelView) findViewById(AppResources.id.skin_detector_report_diagnose_level_view);
        int score = reportBean.getScore();
        // For BlackHead and Spot the bar is filled with the inverse of the score, so a score of 30
        // fills 70. Other scenes use the score as it is.
        diagnoseLevelView.setProgress(scene == DetectingScene.BlackHead || scene == DetectingScene.Spot ? 100 - score : score);
        TextView level1Tv = (TextView) findViewById(AppResources.id.skin_detector_report_diagnose_level_1_tv);
        TextView level2Tv = (TextView) findViewById(AppResources.id.skin_detector_report_diagnose_level_2_tv);
        TextView level3Tv = (TextView) findViewById(AppResources.id.skin_detector_report_diagnose_level_3_tv);
        // The scene's level array must hold at least three labels, one for each text view.
        level1Tv.setText(scene.getDetectingScene().getLevel()[0]);
        level2Tv.setText(scene.getDetectingScene().getLevel()[1]);
        level3Tv.setText(scene.getDetectingScene().getLevel()[2]);
        TextView diagnoseDesTv = (TextView) findViewById(AppResources.id.skin_detector_report_diagnose_result_des_tv);
        diagnoseDesTv.setText(reportBean.getSummary());
    }

    private void bindBlackheadState() {
        TextView blackheadScoreTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_blackhead_state_tv_1_1);
        TextView blackheadStateTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_blackhead_state_tv_1_2);
        TextView redScoreTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_blackhead_state_tv_2_1);
        TextView redStateTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_blackhead_state_tv_2_2);

        blackheadScoreTv.setText(String.valueOf(reportBean.getScore()));
        // Blackhead levels are used as 0-based indexes and clamped into 0..2 before picking a
        // label. A level of 5 shows label 2 and a level of -1 shows label 0.
        int level = reportBean.getLevel();
        Logger.log("SkinDetectorTag", " blackLevel=" + level);
        if (level < 0) {
            level = 0;
        } else if (level > 2) {
            level = 2;
        }
        blackheadStateTv.setText(scene.getDetectingScene().getLevel()[level]);
        // The red score and red level go through the same clamping and use the same label array as
        // the blackhead level.
        redScoreTv.setText(String.valueOf(reportBean.getRed_score()));
        int redLevel = reportBean.getRed_level();
        Logger.log("SkinDetectorTag", " redLevel=" + redLevel);
        if (redLevel < 0) {
            redLevel = 0;
        } else if (redLevel > 2) {
            redLevel = 2;
        }
        redStateTv.setText(scene.getDetectingScene().getLevel()[redLevel]);
        TextView desTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_blackhead_detector_des_tv);
        desTv.setText(reportBean.getSummary());
    }

    private void bindMoistState() {
        TextView waterScoreTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_water_score_tv);
        TextView waterStateTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_water_state_tv);
        TextView oilScoreTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_oil_score_tv);
        TextView oilStateTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_oil_state_tv);

        waterScoreTv.setText(String.valueOf(reportBean.getWater_score()));
        // Water and oil levels are 1-based: subtracting 1 and then clamping maps 1..3 to labels
        // 0..2. Level 3 gives index 2, and level 0 gives -1, which clamps to 0.
        int waterLevel = reportBean.getWater_level() - 1;
        if (waterLevel < 0) {
            waterLevel = 0;
        } else if (waterLevel > 2) {
            waterLevel = 2;
        }
        waterStateTv.setText(scene.getDetectingScene().getWaterLevel()[waterLevel]);
        oilScoreTv.setText(String.valueOf(reportBean.getOil_score()));
        // Same mapping as for water, but against the oil label array.
        int oilLevel = reportBean.getOil_level() - 1;
        if (oilLevel < 0) {
            oilLevel = 0;
        } else if (oilLevel > 2) {
            oilLevel = 2;
        }
        oilStateTv.setText(scene.getDetectingScene().getOilLevel()[oilLevel]);
        TextView desTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_moist_detector_des_tv);
        desTv.setText(reportBean.getSummary());
    }

    private void bindSensitivityState() {
        TextView scoreTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_sensitivity_state_tv_1);
        TextView stateTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_sensitivity_state_tv_2);

        scoreTv.setText(String.valueOf(reportBean.getScore()));
        // The sensitivity level is 1-based like the moist levels, so level 1 shows label 0 and
        // anything above 3 shows label 2.
        int level = reportBean.getLevel() - 1;
        if (level < 0) {
            level = 0;
        } else if (level > 2) {
            level = 2;
        }
        stateTv.setText(scene.getDetectingScene().getLevel()[level]);
        TextView desTv = (TextView) findViewById(AppResources.id.skin_detector_report_item_sensitivity_detector_des_tv);
        desTv.setText(reportBean.getSummary());
    }

    private void bindAnalysis() {
        applyAnalysisBackground();
        TextView desTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_des_tv);
        desTv.setText(reportBean.getAnalysis());
        TextView content1NumberTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_1_rpb_tv);
        TextView content1TitleTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_1_title_tv);
        TextView content1DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_1_des_tv);
        MTConstraintLayout cl1 = (MTConstraintLayout) findViewById(AppResources.id.skin_detector_report_analysis_cl1);
        RoundProgressBar rpb1 = (RoundProgressBar) findViewById(AppResources.id.skin_detector_report_analysis_content_1_rpb);
        RoundProgressBar rpb2 = (RoundProgressBar) findViewById(AppResources.id.skin_detector_report_analysis_content_2_rpb);
        SkinDetectorReportCapacity capacity1 = null;
        SkinDetectorReportCapacity capacity2 = null;
        // Only the first two cards are shown. A null or short list hides each missing card
        // together with its ring, texts and container.
        List<SkinDetectorReportCapacity> capacities = reportBean.getAnalysis_card();
        if (capacities != null) {
            if (capacities.size() > 0) {
                capacity1 = capacities.get(0);
            }
            if (capacities.size() > 1) {
                capacity2 = capacities.get(1);
            }
        }
        if (capacity1 == null) {
            content1NumberTv.setVisibility(View.GONE);
            rpb1.setVisibility(View.GONE);
            content1TitleTv.setVisibility(View.GONE);
            content1DesTv.setVisibility(View.GONE);
            cl1.setVisibility(View.GONE);
        } else {
            content1NumberTv.setText(capacity1.getAbility());
            content1TitleTv.setText(capacity1.getName());
            content1DesTv.setText(capacity1.getCommentary());
            // The ring fill uses the raw level, so levels 0, 1 and 2 give 30, 60 and 90. The color
            // uses the level clamped to 0..2 as an index into levelColors.
            rpb1.setProgress((capacity1.getLevel() + 1) * 30);
            int level1 = capacity1.getLevel();
            if (level1 < 0) {
                level1 = 0;
            } else if (level1 > 2) {
                level1 = 2;
            }
            // Resolves the color resource for the clamped level, so any level above 2 takes the
            // third color and any below 0 the first.
            int color1 = ContextCompat.getColor(this, levelColors[level1]);
            content1NumberTv.setTextColor(color1);
            rpb1.setRoundProgressColor(color1);
        }
        TextView content2NumberTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_2_rpb_tv);
        TextView content2TitleTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_2_title_tv);
        TextView content2DesTv = (TextView) findViewById(AppResources.id.skin_detector_report_analysis_content_2_des_tv);
        MTConstraintLayout cl2 = (MTConstraintLayout) findViewById(AppResources.id.skin_detector_report_analysis_cl2);
        if (capacity2 == null) {
            content2NumberTv.setVisibility(View.GONE);
            rpb2.setVisibility(View.GONE);
            content2TitleTv.setVisibility(View.GONE);
            content2DesTv.setVisibility(View.GONE);
            cl2.setVisibility(View.GONE);
        } else {
            content2NumberTv.setText(capacity2.getAbility());
            content2TitleTv.setText(capacity2.getName());
            content2DesTv.setText(capacity2.getCommentary());
            // For the second card, levels 0, 1 and 2 fill the ring to 34, 67 and 100. Its color
            // index is clamped the same way as the first card's.
            rpb2.setProgress((capacity2.getLevel() + 1) * 33 + 1);
            int level2 = capacity2.getLevel();
            if (level2 < 0) {
                level2 = 0;
            } else if (level2 > 2) {
                level2 = 2;
            }
            int color2 = ContextCompat.getColor(this, levelColors[level2]);
            content2NumberTv.setTextColor(color2);
            rpb2.setRoundProgressColor(color2);
        }
    }

    /**
     * Both analysis card backgrounds get identical shadow drawables. Every length is converted
     * from dp to pixels before it is passed on.
     */
    private void applyAnalysisBackground() {
        View cl1 = findViewById(AppResources.id.skin_detector_report_analysis_content_1_bg_view);
        View cl2 = findViewById(AppResources.id.skin_detector_report_analysis_content_2_bg_view);

        int cornerRadius = DensityUtil.dip2px(10.0F);
        int elevation = DensityUtil.dip2px(25.0F);
        int elevationColor = ResourceDirs.getColor(AppResources.color.black10);
        int shadowXY = DensityUtil.dip2px(4.0F);
        int backgroundColor = ResourceDirs.getColor(AppResources.color.transet);

        ShadowDrawable.setShadowDrawable(cl1, backgroundColor, cornerRadius, elevationColor, elevation, 0, shadowXY);
        ShadowDrawable.setShadowDrawable(cl2, backgroundColor, cornerRadius, elevationColor, elevation, 0, shadowXY);
    }

    private void bindSuggestion() {
        TextView otherDesTv = (TextView) findViewById(AppResources.id.skin_detector_report_suggestion_other_content_tv);
        TextView desTv = (TextView) findViewById(AppResources.id.skin_detector_report_suggestion_content_tv);
        // Each suggestion text is hidden when it is null or empty, instead of keeping the text
        // from the layout.
        if (TextUtils.isEmpty(reportBean.getProduct_suggest())) {
            desTv.setVisibility(View.GONE);
        } else {
            desTv.setText(reportBean.getProduct_suggest());
        }
        if (TextUtils.isEmpty(reportBean.getOther_suggest())) {
            otherDesTv.setVisibility(View.GONE);
        } else {
            otherDesTv.setText(reportBean.getOther_suggest());
        }
        TagFlowLayout effect1TagLayout = (TagFlowLayout) findViewById(AppResources.id.skin_detector_report_suggestion_effect_1_tag_flow);
        TagFlowLayout effect2TagLayout = (TagFlowLayout) findViewById(AppResources.id.skin_detector_report_suggestion_effect_2_tag_flow);
        TextView effect1TitleTv = (TextView) findViewById(AppResources.id.skin_detector_report_suggestion_effect_1_title_tv);
        TextView effect2TitleTv = (TextView) findViewById(AppResources.id.skin_detector_report_suggestion_effect_2_title_tv);
        List<SkinDetectorReportEfficacity> effects = reportBean.getEfficacities();
        int effectSize = 0;
        if (effects != null) {
            effectSize = effects.size();
        }
        // At most two efficacy groups are shown. None hides both titles and both tag rows, one
        // hides the second, and two or more bind only the first two. Each title is the efficacy
        // name followed by a colon.
        switch (effectSize) {
            case 0:
                effect1TagLayout.setVisibility(View.GONE);
                effect2TagLayout.setVisibility(View.GONE);
                effect1TitleTv.setVisibility(View.GONE);
                effect2TitleTv.setVisibility(View.GONE);
                break;
            case 1:
                effect1TitleTv.setText(effects.get(0).getEfficacy() + ":");
                bindTags(effect1TagLayout, effects.get(0).getIngredient());
                effect2TagLayout.setVisibility(View.GONE);
                effect2TitleTv.setVisibility(View.GONE);
                break;
            default:
                effect1TitleTv.setText(effects.get(0).getEfficacy() + ":");
                bindTags(effect1TagLayout, effects.get(0).getIngredient());
                effect2TitleTv.setText(effects.get(1).getEfficacy() + ":");
                bindTags(effect2TagLayout, effects.get(1).getIngredient());
                break;
        }
    }

    /**
     * Entries that are empty after trimming are dropped so no blank tag is drawn, but kept entries
     * are shown untrimmed. A null list gives an empty tag row.
     */
    private void bindTags(final TagFlowLayout tagLayout, List<String> ingredient) {
        List<String> notEmptyIngredients = new ArrayList<>();
        if (ingredient != null) {
            for (String s : ingredient) {
                if (!TextUtils.isEmpty(s.trim())) {
                    notEmptyIngredients.add(s);
                }
            }
        }
        tagLayout.setAdapter(new TagAdapter<String>(notEmptyIngredients) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with the tag layout as parent but not attached, so its layout params
                // are applied while TagFlowLayout adds the view itself.
                View tagView = LayoutInflater.from(tagLayout.getContext()).inflate(AppResources.layout.skin_detector_report_tag_item, tagLayout, false);
                ((TextView) tagView.findViewById(AppResources.id.skin_detector_report_tag_item_tv)).setText(s);
                return tagView;
            }
        });
    }

    private void initProductList() {
        productRecyclerView = (RecyclerView) findViewById(AppResources.id.skin_report_item_product_content_lv);
        productTitleTextView = (TextView) findViewById(AppResources.id.skin_report_item_product_title_tv);
        productContentTextView = (TextView) findViewById(AppResources.id.skin_report_item_product_content_tv);
        productAdapter = new SkinProductAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Products scroll horizontally in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.setAdapter(productAdapter);
        loadRecommendProducts();
    }

    private void loadRecommendProducts() {
        boolean needShowProducts = false;
        // This branch runs when the report has no recommend block, no product list, or an empty
        // list.
        if (reportBean.getRecommend() == null || reportBean.getRecommend() != null && reportBean.getRecommend().getProducts() == null
                || reportBean.getRecommend() != null && reportBean.getRecommend().getProducts() != null && reportBean.getRecommend().getProducts().size() <= 0) {
            // With no products the section can still stay visible. For BlackHead it hides only
            // when both the red level and the blackhead level are 0; for other scenes it hides
            // only when the level is 3.
            if (scene == DetectingScene.BlackHead) {
                needShowProducts = !(reportBean.getRed_level() == 0 && reportBean.getLevel() == 0);
            } else {
                needShowProducts = reportBean.getLevel() != 3;
            }
            Logger.log("SkinDetectorTag", " needShowProducts=" + needShowProducts);
            if (!needShowProducts) {
                findViewById(AppResources.id.skin_report_suggestion_recommend_product_fl).setVisibility(View.GONE);
            } else {
                // The kept section gets an empty adapter, and its title and suggestion keep the
                // layout's text.
                productAdapter.setProducts(null);
                productAdapter.notifyDataSetChanged();
            }
            return;
        }
        // The report's list is handed to the adapter as an ArrayList. The title and suggestion
        // replace the layout text only when they are non-empty.
        productAdapter.setProducts((ArrayList<SkinProductBean>) reportBean.getRecommend().getProducts());
        if (!TextUtils.isEmpty(reportBean.getRecommend().getTitle())) {
            productTitleTextView.setText(reportBean.getRecommend().getTitle());
        }
        if (!TextUtils.isEmpty(reportBean.getRecommend().getSuggest())) {
            productContentTextView.setText(reportBean.getRecommend().getSuggest());
        }
        productAdapter.notifyDataSetChanged();
    }

    @Override public void onProductClick(final int position) {
        showDeleteDialog(position);
    }

    /**
     * A new dialog anchored to the bottom of the window is built on each tap. The three reason
     * rows send reasons 1, 2 and 3 for this position and then dismiss; the cancel row only
     * dismisses.
     */
    private void showDeleteDialog(final int position) {
        deleteDialog = new BaseDialog(this,
                AppResources.style.MDDialog_Translucent, 1f);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View v = getLayoutInflater().inflate(AppResources.layout.skin_report_suggestion_produce_delete_dialog, null);
        v.findViewById(AppResources.id.skin_report_suggestion_product_delete_item_1).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                deleteProduct(position, 1);
                deleteDialog.dismiss();
            }
        });
        v.findViewById(AppResources.id.skin_report_suggestion_product_delete_item_2).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                deleteProduct(position, 2);
                deleteDialog.dismiss();
            }
        });
        v.findViewById(AppResources.id.skin_report_suggestion_product_delete_item_3).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                deleteProduct(position, 3);
                deleteDialog.dismiss();
            }
        });
        v.findViewById(AppResources.id.skin_report_suggestion_product_delete_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Reads the report's current product list, so the dialog shows what this position holds
        // now. A missing list leaves the dialog's image and texts as the layout defines them.
        List<SkinProductBean> productBeans = getProducts2(position);
        ImageView deleteProductImage = (ImageView) v.findViewById(AppResources.id.skin_report_suggestion_product_delete_image);
        TextView deleteProductBrand = (TextView) v.findViewById(AppResources.id.skin_report_suggestion_product_delete_brand);
        TextView deleteProductBrandSub = (TextView) v.findViewById(AppResources.id.skin_report_suggestion_product_delete_product);
        // Only a null list or a null element is guarded here; position comes from the adapter's
        // click.
        if (productBeans != null && productBeans.get(position) != null) {
            if (deleteProductImage != null && productBeans.get(position).getPic() != null) {
                Glide.with(this).load(productBeans.get(position).getPic()).into(deleteProductImage);
            }
            if (deleteProductBrand != null) {
                // The English brand name is preferred, and the plain brand name is used when it is
                // null.
                if (productBeans.get(position).getBrand_name_en() != null) {
                    deleteProductBrand.setText(productBeans.get(position).getBrand_name_en());
                } else {
                    deleteProductBrand.setText(productBeans.get(position).getBrand_name());
                }
            }
            if (deleteProductBrandSub != null) {
                deleteProductBrandSub.setText(productBeans.get(position).getName());
            }
        }

        deleteDialog.setContentView(v);
        deleteDialog.show();
    }

    /**
     * position indexes the report's product list. deleteIndex is stored before the request is
     * sent, so the later empty-state callback removes the same row.
     */
    private void deleteProduct(int position, int reason) {
        List<SkinProductBean> products = getProducts2(position);
        if (products != null) {
            deleteIndex = position;
            int id = products.get(position).getId();
            Logger.log("SkinDetectorTag", "删除推荐商品 id=" + id + " reason=" + reason + " mDelIndex=" + deleteIndex);
            // When SkinDetectorPrefs.isApModeConnecting() is false the presenter's deleteRecommend is
            // used; otherwise sendDeleteRequest is sent with this activity. The id and reason are
            // the same in both cases.
            if (!SkinDetectorPrefs.isApModeConnecting()) {
                suggestionPresenter.deleteRecommend(id, reason);
            } else {
                suggestionPresenter.sendDeleteRequest(this, id, reason);
            }
        }
    }

    /**
     * Returns the report's recommended products. It returns null, after an error toast, when the
     * recommend block or its list is missing or empty. The logged index is the last stored
     * deleteIndex, not the position being requested.
     */
    private List<SkinProductBean> getProducts2(int position) {
        List<SkinProductBean> products = null;
        //查询最新的内存数据源
        if (reportBean.getRecommend() == null || reportBean.getRecommend().getProducts() == null) {
            ToastUtil.show(getResources().getString(AppResources.string.str_skin_report_suggestion_delete_data_error));
        } else {
            products = reportBean.getRecommend().getProducts();
            if (products != null) {
                Logger.log("SkinDetectorTag", " deleteSuggestionProduct size" + products.size() + " mDelIndex=" + deleteIndex);
            }
            if (products == null || products.size() <= 0) {
                Logger.log("SkinDetectorTag", " deleteSuggestionProduct products is null");
                ToastUtil.show(getResources().getString(AppResources.string.str_skin_report_suggestion_delete_data_error));
                products = null;
            }
        }
        return products;
    }

    /**
     * Removes the row at the stored deleteIndex and refreshes the list, whatever value isEmpty
     * has.
     */
    @Override public void onEmptyStateChanged(boolean isEmpty) {
        productAdapter.removeProduct(deleteIndex);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the zoom viewer over all report image keys, starting at the given position.
     */
    private void openImageZoom(ArrayList<String> types, int position) {
        ImageZoomViewPagerActivity.startWithKeys(this, types, position);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already at the top of the task
     * instead of stacking a second report screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SkinDetectorReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pending score ticks are stopped first. The session and the water/oil recorder are then
        // cleared, so later readers of either find them cleared.
        handler.removeCallbacksAndMessages(null);
        SkinDetectorSession.getInstance().clear();
        WaterOilRecorder.getInstance().clear();
        // The popup is dismissed only while it is showing.
        if (reportDialog != null) {
            if (reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
        }
        // Null when onCreate finished early without a report.
        if (suggestionPresenter != null) {
            suggestionPresenter.release();
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Keys are built for every report image type in list order, which matches the thumbnail
        // slots, so slot n opens the viewer at index n.
        List<DetectorImageType> types = scene.getDetectingScene().getReportImageTypes();
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            keys.add(types.get(i).getKey());
        }
        // Only thumbnails that were filled in initResultImages have this listener, so each branch
        // here has a matching key.
        if (v.getId() == AppResources.id.skin_detector_report_head_result_pic_1_iv) {
            openImageZoom(keys, 0);
        } else if (v.getId() == AppResources.id.skin_detector_report_head_result_pic_2_iv) {
            openImageZoom(keys, 1);
        } else if (v.getId() == AppResources.id.skin_detector_report_head_result_pic_3_iv) {
            openImageZoom(keys, 2);
        } else if (v.getId() == AppResources.id.skin_detector_report_head_result_pic_4_iv) {
            openImageZoom(keys, 3);
        }
    }
}
