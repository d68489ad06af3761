/*
 * Runs a three-point skin measurement (forehead, nose, cheek) with a connected detector. The
 * preview fragment reports each captured photo, water/oil reading and finished point through
 * sceneCallback, which fills ThreePointDetectorCache and WaterOilRecorder and moves the scene
 * field on. After the third point, control passes through the presenter's analysis and save steps,
 * then a camera shot (request code 5) and a home analysis, and ends in a report request that opens
 * ReportActivity. Member selection and adding go through the MultiUserManager singleton and its
 * listener. The report id and image path in AssistantAnalysisManager link the optional zip upload
 * to the report result.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupassistant.AssistantHomeContract;
import com.renvozo.makeupassistant.AssistantHomePresenter;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.adapter.MemberAdapter;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupassistant.bean.ChatBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.cache.ImageCache;
import com.renvozo.makeupassistant.camera.entry.AssistantCameraLauncher;
import com.renvozo.makeupassistant.report.ReportActivity;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.analysis.WaterOilRecorder;
import com.renvozo.makeupassistant.skindetector.connect.DeviceSearchFragment;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.dialog.SkinDetectingDialog;
import com.renvozo.makeupassistant.skindetector.net.ImageUploader;
import com.renvozo.makeupassistant.skindetector.net.NetworkController;
import com.renvozo.makeupassistant.skindetector.repo.ThreePointDetectorCache;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinImageItemBean;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ZipFileUtil;
import com.renvozo.makeupcore.widget.CustomPopWindow;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.WaterOli;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.WifiSeineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Serves as the view for two presenters: ThreePointDetectingPresenter handles per-point analysis,
 * saving and reports, and AssistantHomePresenter handles the final camera analysis. It also hosts
 * the preview fragment, which pulls sceneCallback and the current scene from it.
 */
public class ThreePointDetectingActivity extends MTBaseActivity implements View.OnClickListener, AssistantHomeContract.AssistantHomeView, SkinDetectorPreviewFragment.DetectingHost, DetectingContract.DetectingView {
    private TextView connectionStatusView;
    /**
     * Mirrors whether the active detector manager is in CONNECT state. The title-bar status click
     * opens the connect screen only while this is false.
     */
    private boolean connected;
    private TextView userSelectView;
    /**
     * -1 means no member has been chosen yet; onCreate replaces it with the manager's default
     * member id.
     */
    private int memberId = -1;
    /**
     * Advances FOREHEAD, then NOSE, then FACE, then Week. Week means all three points have been
     * photographed. resetScene puts it back to FOREHEAD.
     */
    private DetectingScene scene = DetectingScene.FOREHEAD;
    private ThreePointDetectingPresenter presenter;
    private SkinDetectorPreviewFragment previewFragment;
    private SkinDetectingDialog detectingDialog;
    private Dialog guideDialog;
    private Dialog addMemberDialog;
    private NetworkController netTask;
    private MultiUserManager memberManager;
    private CustomPopWindow popWindow;
    private ImageView womanPic, manPic;
    private EditText userNameEdit;
    private TextView confirmButton, cancelButton;
    /**
     * Set by the add-member confirm button: 2 when the woman image is selected, otherwise 1.
     */
    private int sex;
    /**
     * The trimmed name from the add-member dialog. Both duplicate checks compare against this
     * field rather than against a parameter.
     */
    private String nickname;
    private SkinDetectorPreviewFragment.DetectingCallback sceneCallback = new SkinDetectorPreviewFragment.DetectingCallback() {
        @Override
        public void onPreviewRestart() {
            // Called once a point's capture is finished. The analysis is started for the scene
            // just photographed before scene is moved on, so the presenter gets the finished point
            // and not the next one.
            if (scene == DetectingScene.FOREHEAD) {
                Logger.log("SkinDetectorTag", "额头部位拍照完成");
                presenter.startAnalysis(scene);
                scene = DetectingScene.NOSE;
            } else if (scene == DetectingScene.NOSE) {
                Logger.log("SkinDetectorTag", "鼻翼部位拍照完成");
                presenter.startAnalysis(scene);
                scene = DetectingScene.FACE;
            } else {
                // Any scene other than FOREHEAD or NOSE is treated as the last point. The
                // detecting dialog is shown first, and the network registration opened here stays
                // in place because setAllDone(true) makes onResume skip its unregister.
                onUploadStarted();
                Logger.log("SkinDetectorTag", "脸颊部位拍照完成");
                presenter.startAnalysis(scene);
                scene = DetectingScene.Week;
                NetworkRegister.getInstance().register(true);
                if (previewFragment != null) {
                    previewFragment.setAllDone(true);
                }
            }

            // Keeps the fragment's scene and the step indicators in step with the new value of
            // scene.
            if (previewFragment != null) {
                previewFragment.setScene(scene);
            }
            updateSceneUi();
        }

        @Override
        public void onPhotoCaptured(Bitmap bitmap, MTSeineManager.Light light) {
            // The current scene and the light type choose the cache slot. Forehead and cheek keep
            // only WHITE and POL photos and drop any other light. The nose stores any light other
            // than WHITE or POL as NOSE_BLUE. In the Week scene nothing is stored.
            switch (scene) {
                case FOREHEAD:
                    if (light == MTSeineManager.Light.WHITE) {
                        Logger.log("SkinDetectorTag", "拍照图片：额头白光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.FOREHEAD_WHITE, bitmap);
                    } else if (light == MTSeineManager.Light.POL) {
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.FOREHEAD_POLARIZED, bitmap);
                        Logger.log("SkinDetectorTag", "拍照图片：额头偏振光");
                    }
                    break;
                case NOSE:
                    if (light == MTSeineManager.Light.WHITE) {
                        Logger.log("SkinDetectorTag", "拍照图片：鼻翼白光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.NOSE_WHITE, bitmap);
                    } else if (light == MTSeineManager.Light.POL) {
                        Logger.log("SkinDetectorTag", "拍照图片：鼻翼偏振光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.NOSE_POLARIZED, bitmap);
                    } else {
                        Logger.log("SkinDetectorTag", "拍照图片：鼻翼蓝光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.NOSE_BLUE, bitmap);
                    }
                    break;
                case FACE:
                    if (light == MTSeineManager.Light.WHITE) {
                        Logger.log("SkinDetectorTag", "拍照图片：脸颊白光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.FACE_WHITE, bitmap);
                    } else if (light == MTSeineManager.Light.POL) {
                        Logger.log("SkinDetectorTag", "拍照图片：脸颊偏振光");
                        ThreePointDetectorCache.getInstance().putBitmap(DetectorImageType.FACE_POLARIZED, bitmap);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onWaterOilReceived(@NonNull WaterOli oil) {
            // Readings are keyed by the scene that is current when they arrive, so each point
            // collects its own records until onPreviewRestart advances it.
            WaterOilRecorder.getInstance().addRecord(scene, oil);
        }

        @Override
        public void onCaptureStart() {
            // Stops the member picker from opening once capture has begun, so the photos belong to
            // the member already shown.
            userSelectView.setClickable(false);
        }
    };
    private MTSeineManager.StateListener seineStateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState state) {
            // Reads the active manager's state instead of the state argument. The same listener is
            // registered on both the Wi-Fi and USB managers, so an event from the inactive one
            // still shows the active one's status.
            ThreePointDetectingActivity.this.connected = SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
            updateConnectionText(connected);
        }
    };
    private MultiUserManager.Listener memberListener = new MultiUserManager.Listener() {
        @Override
        public void onSuccess() {
            // The add result is handled in a Runnable posted through ThreadUtil. It closes the
            // progress and add dialogs, then shows whichever member the manager now reports as
            // current.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    try {
                        if (addMemberDialog != null) {
                            addMemberDialog.dismiss();
                        }
                        memberId = memberManager.getCurrentMemberId();
                        showMemberInfo(memberId);
                        // Releases the network registration that addMember opened. onFailure
                        // releases it too, so both outcomes undo it.
                        NetworkRegister.getInstance().unregister(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFailure() {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    NetworkRegister.getInstance().unregister(true);
                }
            });
        }
    };
    /**
     * Created lazily by showProgressDialog and reused afterwards. It stays non-null after it is
     * dismissed.
     */
    private CommonProgressDialog progressDialog = null;
    private Handler handler = new Handler();
    private AssistantHomePresenter homePresenter = null;

    /**
     * Maps each image type to the file name held in the cached detection params (forehead, nose or
     * cheek, by light). Any type without a case returns null, and uploadImages skips those.
     */
    private String getPicUrl(DetectorImageType type) {
        String picUrl = null;
        switch (type) {
            case FOREHEAD_WHITE:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getForehead().getPic_Wl();
                break;
            case FOREHEAD_POLARIZED:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getForehead().getPic_Pl();
                break;
            case NOSE_WHITE:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getNose().getPic_Wl();
                break;
            case NOSE_POLARIZED:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getNose().getPic_Pl();
                break;
            case NOSE_BLUE:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getNose().getPic_Uv();
                break;
            case FACE_WHITE:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getCheek().getPic_Wl();
                break;
            case FACE_POLARIZED:
                picUrl = ThreePointDetectorCache.getInstance().getParams().getCheek().getPic_Pl();
                break;

        }
        return picUrl;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ThreePointDetectingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Selecting a member updates the title, the memberId field and the manager's current id. The
     * add row opens the add-member dialog instead. The popup closes in both cases.
     */
    private void initMemberPopup(View view) {
        ListView listView = (ListView) view.findViewById(R.id.multiuserList);
        final MemberAdapter adapter = new MemberAdapter(true);
        adapter.setMembers(memberManager.getMembers());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isAddItem(position)) {
                    Teemo.logPageEvent("click_add_member_campure");
                    showAddMemberDialog();
                } else {
                    final MemberInfo member = (MemberInfo) adapter.getItem(position);
                    memberId = member.getId();
                    Teemo.logEventParam("click_member_campure", "nickname", member.getName());
                    showMemberInfo(memberId);
                    memberManager.setCurrentMemberId(memberId);
                }
                popWindow.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
    }


    /**
     * In Wi-Fi mode the origin-image request goes straight through the presenter. In USB mode it
     * goes through startOriginImageService, with this activity as context.
     */
    private void requestWithParams(String id, String url) {
        if (!SkinDetectorPrefs.isUsbConnectMode()) {
            presenter.uploadOriginImage(id, url);
        } else {
            presenter.startOriginImageService(ThreePointDetectingActivity.this, id, url);
        }
    }

    /**
     * True only for a single char in the CJK range U+4E00 to U+9FA5.
     */
    private boolean isChineseChar(char c) {
        String str = String.valueOf(c);
        if (str.matches("[\u4e00-\u9fa5]"))
            return true;
        return false;
    }


    // Chinese characters count twice towards the 8-character limit
    private boolean isNameTooLong(String str) {
        int chineseWordCount = 0;
        int totalWordCount = 0;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (isChineseChar(c)) {
                chineseWordCount++;
            }
        }
        totalWordCount = str.toCharArray().length;
        // Worked example: "ab" plus three CJK chars gives 5 chars and 3 CJK, so 5 + 3 = 8, which
        // is not over the limit. Four CJK chars give 4 + 4 = 8, which is allowed. A fifth gives
        // 10, which is too long.
        return (totalWordCount + chineseWordCount > 8);
    }

    /**
     * Sex 1 shows the man icon; any other value shows the woman icon. setCompoundDrawables draws
     * with the drawable's own bounds, so setBounds must run first or the icon has no size. A
     * lookup failure is caught, and the title is left as it was.
     */
    private void showMemberInfo(int memberId) {
        try {
            MemberInfo memberInfo = memberManager.getMemberById(memberId);
            userSelectView.setText(memberInfo.getName());
            if (memberInfo.getSex() == 1) {
                Drawable drawableMan = this.getResources().getDrawable(R.drawable.titlebar_pic_man);
                drawableMan.setBounds(0, 0, drawableMan.getMinimumWidth(), drawableMan.getMinimumHeight());
                userSelectView.setCompoundDrawables(drawableMan, null, null, null);
            } else {
                Drawable drawableWoman = this.getResources().getDrawable(R.drawable.titlebar_pic_woman);
                drawableWoman.setBounds(0, 0, drawableWoman.getMinimumWidth(), drawableWoman.getMinimumHeight());
                userSelectView.setCompoundDrawables(drawableWoman, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAddMemberViews(View view) {
        confirmButton = (TextView) view.findViewById(R.id.btn_add_multuser_confirm);
        cancelButton = (TextView) view.findViewById(R.id.btn_add_multuser_cancel);
        womanPic = (ImageView) view.findViewById(R.id.pic_woman);
        manPic = (ImageView) view.findViewById(R.id.pic_man);
        userNameEdit = (EditText) view.findViewById(R.id.et_user_name);
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes only the last char and shows a toast. Changing the Editable inside
                // afterTextChanged calls the watcher again, so a long paste is cut one char per
                // pass until it fits. The cut is always at the end of the text, not at the cursor.
                if (isNameTooLong(s.toString())) {
                    s.delete(s.length() - 1, s.length());
                    Toast.makeText(ThreePointDetectingActivity.this, "昵称最多允许8个字符(4个中文)", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Woman is the default, so exactly one of the two images starts selected.
        womanPic.setSelected(true);
        manPic.setSelected(false);
    }

    private void deleteTempFile(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }

    }

    /**
     * The current step is drawn at full alpha with its mask shown, and the other steps at 0.4. The
     * complete label depends only on detected, so a step can be dimmed and marked complete at
     * once.
     */
    private void updateForeheadStep(boolean detected, boolean isCurrent) {
        findViewById(R.id.skin_detector_three_point_forehead_iv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_forehead_tv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_forehead_mask_view).setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        findViewById(R.id.skin_detector_three_point_forehead_complete_tv).setVisibility(detected ? View.VISIBLE : View.GONE);
    }

    private void updateNoseStep(boolean detected, boolean isCurrent) {
        findViewById(R.id.skin_detector_three_point_nose_iv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_nose_tv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_nose_mask_view).setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        findViewById(R.id.skin_detector_three_point_nose_complete_tv).setVisibility(detected ? View.VISIBLE : View.GONE);
    }

    private void updateFaceStep(boolean detected, boolean isCurrent) {
        findViewById(R.id.skin_detector_three_point_face_iv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_face_tv).setAlpha(isCurrent ? 1.0f : 0.4f);
        findViewById(R.id.skin_detector_three_point_face_mask_view).setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        findViewById(R.id.skin_detector_three_point_face_complete_tv).setVisibility(detected ? View.VISIBLE : View.GONE);
    }

    private void updateConnectionText(boolean connected) {
        connectionStatusView.setText(connected ? "已连接" : "未连接");
    }

    /**
     * Request code 5 is the one onActivityResult handles. The delayed form waits 500 ms through
     * the handler.
     */
    private void openCamera(boolean delayed) {
        if (delayed) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AssistantCameraLauncher.launch(ThreePointDetectingActivity.this, 5);
                    }
                }, 500);
            }
        } else {
            AssistantCameraLauncher.launch(ThreePointDetectingActivity.this, 5);
        }
    }

    /**
     * Returns to the first point, clears the water/oil records and stops netTask when it is set.
     * It does not touch ThreePointDetectorCache; setDetectingState clears that.
     */
    private void resetScene() {
        scene = DetectingScene.FOREHEAD;
        if (previewFragment != null) {
            previewFragment.setScene(scene);
        }
        WaterOilRecorder.getInstance().clear();
        if (netTask != null) {
            netTask.stop();
        }

        updateSceneUi();
    }

    /**
     * Example: with NOSE current, the forehead is marked complete and dimmed, the nose is
     * highlighted, and the cheek is dimmed and not complete. Week marks all three complete and
     * highlights none.
     */
    private void updateSceneUi() {
        switch (scene) {
            case FOREHEAD:
                updateForeheadStep(false, true);
                updateNoseStep(false, false);
                updateFaceStep(false, false);
                break;
            case NOSE:
                updateForeheadStep(true, false);
                updateNoseStep(false, true);
                updateFaceStep(false, false);
                break;
            case FACE:
                updateForeheadStep(true, false);
                updateNoseStep(true, false);
                updateFaceStep(false, true);
                break;
            case Week:
                updateForeheadStep(true, false);
                updateNoseStep(true, false);
                updateFaceStep(true, false);
                break;
        }
    }

    /**
     * Shown only until the pref is set, which happens as soon as the dialog is displayed.
     * Dismissing it in any way hands over to the fragment's own guide. onCreate calls this after
     * previewFragment is assigned, so that reference is set when the listener runs.
     */
    private void showGuideDialog() {
        if (!SkinDetectorPrefs.isThreePointGuideShown()) {
            guideDialog = new BaseDialog(this, R.style.MDDialog_Translucent);
            final LayoutInflater iinflater = getLayoutInflater();
            View guideView = iinflater.inflate(R.layout.skin_detector_three_point_guide_dialog_layout, null);
            guideView.findViewById(R.id.skin_detector_three_point_guide_detector_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (guideDialog != null) {
                            guideDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    previewFragment.showGuideDialog();
                }
            });
            guideDialog.setContentView(guideView);
            guideDialog.show();
            SkinDetectorPrefs.setThreePointGuideShown(true);

        }

    }

    /**
     * When the guide has already been seen, the camera opens at once.
     */
    private void showImageGuideDialog() {
        if (SkinDetectorPrefs.isImageDetectorGuideShown()) {
            openCamera(false);
        } else {
            guideDialog = null;
            guideDialog = new BaseDialog(this, R.style.MDDialog_Translucent);
            final LayoutInflater iinflater = getLayoutInflater();
            View guideView = iinflater.inflate(R.layout.skin_detector_image_detector_guide_dialog, null);
            guideView.findViewById(R.id.skin_detector_image_detector_guide_detector_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (guideDialog != null) {
                            // The dismiss listener is cleared before dismissing so the button path
                            // launches the camera only once. Dismissing by back or outside touch
                            // still launches it through the listener below.
                            guideDialog.setOnDismissListener(null);
                            guideDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openCamera(false);
                }
            });
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    openCamera(false);
                }
            });
            guideDialog.setContentView(guideView);
            guideDialog.show();
            SkinDetectorPrefs.setImageDetectorGuideShown(true);

        }
    }


    /**
     * The views are looked up only after setContentView, and the listeners are bound after
     * initAddMemberViews because they use the fields it fills.
     */
    private void showAddMemberDialog() {
        addMemberDialog = new Dialog(this, R.style.MeituCornerdialog);
        addMemberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View sportRecordView = getLayoutInflater().inflate(R.layout.multiuser_add_member_dialog, null);
        addMemberDialog.setContentView(sportRecordView);
        addMemberDialog.show();
        initAddMemberViews(sportRecordView);
        bindAddMemberListeners();
    }

    private void bindAddMemberListeners() {
        // Each image toggles itself and sets the other to the opposite, so exactly one of man and
        // woman stays selected.
        manPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (manPic.isSelected()) {
                    manPic.setSelected(false);
                    womanPic.setSelected(true);
                } else {
                    manPic.setSelected(true);
                    womanPic.setSelected(false);
                }
            }
        });

        womanPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (womanPic.isSelected()) {
                    womanPic.setSelected(false);
                    manPic.setSelected(true);
                } else {
                    womanPic.setSelected(true);
                    manPic.setSelected(false);
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty, then length, then duplicate name; only a name that
                // passes all three reaches addMember. Input that is only whitespace trims to
                // empty, and the field is cleared.
                nickname = userNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(ThreePointDetectingActivity.this, "请输入你的昵称", Toast.LENGTH_SHORT).show();
                    userNameEdit.setText("");
                } else if (isNameTooLong(nickname)) {
                    Toast.makeText(ThreePointDetectingActivity.this, "昵称最多允许8个字符(4个中文)，请重新填写", Toast.LENGTH_SHORT).show();
                } else if (isNicknameTaken()) {
                    Toast.makeText(ThreePointDetectingActivity.this, "昵称重复，请重新填写", Toast.LENGTH_SHORT).show();
                } else {
                    sex = womanPic.isSelected() ? 2 : 1;
                    addMember(nickname, sex);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (addMemberDialog != null) {
                        addMemberDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Exact, case-sensitive match of the trimmed nickname field against every member name. A null
     * or empty member list counts as not taken.
     */
    private boolean isNicknameTaken() {
        List<MemberInfo> list = memberManager.getMembers();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (MemberInfo memberInfo : list) {
            if (memberInfo.getName().equals(nickname)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same comparison as isNicknameTaken. addMember uses it, so it tests the nickname field and
     * not addMember's name argument.
     */
    private boolean isNicknameTakenInList() {
        List<MemberInfo> list = memberManager.getMembers();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (MemberInfo memberInfo : list) {
            if (memberInfo.getName().equals(nickname)) {
                return true;
            }
        }

        return false;
    }

    private void uploadReport() {
        // The member id is sent as a decimal string; an unset id would go out as "-1".
        String backupMemberId = "" + memberId;
        Logger.log("SkinDetectorTag", "面部检测完毕，开始获取报告数据 memberid :" + backupMemberId);
        if (!SkinDetectorPrefs.isUsbConnectMode()) {
            // Wi-Fi mode asks the presenter directly. USB mode goes through startReportService
            // with this activity as context.
            presenter.requestAnalysisReport(backupMemberId);
        } else {
            presenter.startReportService(ThreePointDetectingActivity.this, backupMemberId);
        }
    }

    /**
     * Runs on AsyncRunner from onActivityResult. It builds a file path for each cached image type
     * that has a name in the params, adds the back image path, zips them all into a new report
     * zip, and uploads it. If zipping fails, the partial zip is deleted and nothing is uploaded.
     */
    private void uploadImages() {
        Map<DetectorImageType, Bitmap> photoBitmaps = ThreePointDetectorCache.getInstance().getBitmaps();
        Iterator<Map.Entry<DetectorImageType, Bitmap>> entries = photoBitmaps.entrySet().iterator();
        final ArrayList<String> imagePaths = new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry<DetectorImageType, Bitmap> entry = entries.next();
            String picUrl = getPicUrl(entry.getKey());
            if (picUrl != null) {
                imagePaths.add(SkinDetectorPaths.WEEK_DIR + picUrl);
            }
        }

        imagePaths.add(ImageCache.getInstance().getBackPath());

        final String path = ReportFiles.newZipPath();
        try {
            ZipFileUtil.zipFiles(imagePaths, path);
        } catch (Exception e) {
            e.printStackTrace();
            deleteTempFile(path);
            return;
        }
        ImageUploader imageUploader = new ImageUploader("zip");
        imageUploader.upload(null, path, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(DetectorImageType scene, SkinImageItemBean item) {
                // The zip is deleted on both success and failure. On success the image path is
                // stored. If a report id is already present, the origin-image request is sent now
                // and both values are cleared. Otherwise onReportResult sends it once the report
                // arrives.
                deleteTempFile(path);
                Logger.log("SkinDetectorTag", " onSuccess = " + item.getData() + " id=" + AssistantAnalysisManager.getInstance().getReportId());
                AssistantAnalysisManager.getInstance().setImagePath(item.getData());
                if (AssistantAnalysisManager.getInstance().getReportId() != null) {
                    requestWithParams(AssistantAnalysisManager.getInstance().getReportId(), item.getData());
                    AssistantAnalysisManager.getInstance().setImagePath(null);
                    AssistantAnalysisManager.getInstance().setReportId(null);
                }

            }

            @Override
            public void onFailure(String message) {
                deleteTempFile(path);
                Logger.log("SkinDetectorTag", " onFailed =" + message);
            }

            @Override
            public void onProgress(double progress) {
                Logger.log("SkinDetectorTag", " onProgress =" + progress);
            }
        }, "zip");
    }

    /**
     * Shows the member-tag hint over the member label at most once per pref cycle. A successful
     * report sets the pref back to false.
     */
    private void showMultiuserGuide() {
        if (!SkinDetectorPrefs.isThreePointMultiUserGuideShown()) {

            new MaterialShowcaseView.Builder(ThreePointDetectingActivity.this)
                    .setTarget(userSelectView)
                    .setDismissText((CharSequence) "知道了")
                    .setContentText("点击多成员标签，\n可新增家庭成员为他们测肤哦！")
                    .setDismissOnTouch(true)
                    .setDismissOnTargetTouch(true)
                    .setTargetTouchable(true)
                    .setMaskColour(Color.parseColor("#aa000000"))
                    .setContentTextColor(Color.WHITE)
                    .withRectangleShape()
                    .setShapePadding(5)
                    .singleUse("THREEPOINT_DETECTING_MULTIUSER_GUIDE")
                    .show();
            SkinDetectorPrefs.setThreePointMultiUserGuideShown(true);
        }

    }

    @Override
    public void showTyping() {

    }

    /**
     * 100 means the home analysis is finished: tips are reset and the report is requested, but
     * only when homePresenter exists. -1 closes the screen. Any other value is only logged.
     */
    @Override
    public void showStatus(int progress) {
        Logger.log("onProgressUpdate progress = " + progress);
        if (progress == 100) {
            if (homePresenter != null) {
                homePresenter.resetTips();
                uploadReport();
            }
        } else if (progress == -1) {
            finish();
        }
    }

    @Override
    public void showMessage(ChatBean bean) {

    }

    /**
     * Validates the name again, then shows the progress dialog and waits for the network. The new
     * member is built with sex and 0. When the network is available the manager adds the member,
     * and memberListener handles the result. When it is unavailable, both dialogs close here.
     */
    public void addMember(String name, int sex) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(ThreePointDetectingActivity.this, "请输入你的昵称", Toast.LENGTH_SHORT).show();
        } else if (isNicknameTakenInList()) {
            Toast.makeText(ThreePointDetectingActivity.this, "昵称重复，请重新填写", Toast.LENGTH_SHORT).show();
        } else {
            final MemberInfo member = new MemberInfo(name, sex, 0);
            showProgressDialog();
            NetworkRegister.getInstance().registerWithCallback(true, new NetworkRegister.NetworkCallback() {
                @Override
                public void onAvailable() {
                    memberManager.addMember(member);
                }

                @Override
                public void onUnavailable() {
                    dismissProgressDialog();
                    try {
                        if (addMemberDialog != null) {
                            addMemberDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.log("SkinDetectorTag", " addMember onUnavailable");
                }
            });
        }
    }

    @Override
    public void showProducts(List<AnalysisMaterialProduct> products) {

    }


    /**
     * Water/oil records are written to file whatever the outcome. On success the presenter moves
     * on to saving images. On failure the detecting dialog closes and the flow restarts at the
     * forehead.
     */
    @Override
    public void onAnalysisResult(boolean isSuccess) {
        WaterOilRecorder.getInstance().saveRecordsToFile();
        if (isSuccess) {
            Logger.log("SkinDetectorTag", "SDK分析完成开始，开始保存图片");
            presenter.startDetecting();
        } else {
            ToastUtil.show("SDK分析失败");
            Logger.log("SkinDetectorTag", "SDK分析失败");
            dismissDetectingDialog();
            resetScene();
        }
    }

    @Override
    public void setTyping(boolean isTyping) {

    }

    @Override
    public DetectingScene getDetectingScene() {
        return scene;
    }

    /**
     * On success the image guide is posted through the handler, so it runs after the current
     * message. It either shows the guide or opens the camera. The bitmap cache is cleared in both
     * outcomes.
     */
    @Override
    public void setDetectingState(boolean success) {
        if (success) {
            Logger.log("SkinDetectorTag", "图片保存成功，开始面部检测");
            dismissDetectingDialog();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showImageGuideDialog();
                }
            });
        } else {
            ToastUtil.show("图片保存失败");
            dismissDetectingDialog();
            resetScene();
        }
        ThreePointDetectorCache.getInstance().clear();
    }

    @Override
    public SkinDetectorPreviewFragment.DetectingCallback getCallback() {
        return sceneCallback;
    }

    @Override
    public void onReportResult(boolean succeed) {
        // If the zip upload finished first, its stored image path is sent now with the report id,
        // and both are cleared, so each pair is sent only once. After that the report screen opens
        // and this activity finishes.
        if (succeed) {
            SkinDetectorAnalytics.reportThreeTestsClick();
            SkinDetectorPrefs.setThreePointMultiUserGuideShown(false);
            if (AssistantAnalysisManager.getInstance().getImagePath() != null) {
                requestWithParams(AssistantAnalysisManager.getInstance().getReportId(), AssistantAnalysisManager.getInstance().getImagePath());
                AssistantAnalysisManager.getInstance().setImagePath(null);
                AssistantAnalysisManager.getInstance().setReportId(null);
            }

            AssistantAnalysisManager.getInstance().setTempResult(false);
            ReportActivity.start(this, true);
            finish();

        } else {
            // Any failure ends the screen after resetting the scene.
            ToastUtil.show("报告获取失败");
            resetScene();
            finish();
            dismissDetectingDialog();
        }

    }

    @Override
    public void onUploadStarted() {
        // Built lazily and reused. dismissDetectingDialog sets it to null, so the next call builds
        // a new dialog.
        if (detectingDialog == null) {
            detectingDialog = new SkinDetectingDialog.Builder(this).build();
        }
        detectingDialog.show();
    }

    @Override
    public void onUploadResult(boolean succeed) {
        Logger.log("SkinDetectorTag", " onUploadOriginImageResult success=" + succeed);

    }

    /**
     * Needs setContentView to have run. showMemberInfo uses the memberId that onCreate sets before
     * calling this.
     */
    public void initViews() {
        useImmersiveMode(findViewById(R.id.skin_detector_titleBar_rl));
        connectionStatusView = (TextView) findViewById(R.id.skin_detector_titleBar_right_tv);
        userSelectView = (TextView) findViewById(R.id.skin_detector_titleBar_user_select);

        TextView titleView = (TextView) findViewById(R.id.skin_detector_titleBar_title);
        titleView.setText(R.string.skin_detector_title_three_point);

        findViewById(R.id.skin_detector_titleBar_left_v).setOnClickListener(this);
        connectionStatusView.setOnClickListener(this);
        userSelectView.setOnClickListener(this);

        updateSceneUi();
        connected = SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
        updateConnectionText(connected);
        showMultiuserGuide();
        userSelectView.setVisibility(View.VISIBLE);
        showMemberInfo(memberId);
    }

    public void dismissDetectingDialog() {
        try {
            if (detectingDialog != null) {
                detectingDialog.dismiss();
                detectingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be cancelled by the user, so only dismissProgressDialog closes it. show is
     * skipped while it is already showing.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog.Builder(this)
                    .setCancelable(false)
                    .setCancelable(false)
                    .create();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        switch (requestCode) {
            case 5:
                // The preview is kept from resuming. After 10 ms the home analysis starts and the
                // detecting dialog shows. Any cancelled camera result closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    if (previewFragment != null) {
                        previewFragment.setResumeBlocked(true);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homePresenter.startAnalysis();
                            onUploadStarted();
                        }
                    }, 10);

                    // Stale report id and image path are cleared before the optional upload
                    // starts, so the upload and the coming report are matched only with each
                    // other.
                    AssistantAnalysisManager.getInstance().setReportId(null);
                    AssistantAnalysisManager.getInstance().setImagePath(null);
                    // Uploading is off unless the app's isAllowedUpload pref has been set to true.
                    if (PrefsUtils.getBoolean(BaseApplication.getApplication().getPackageName(), "isAllowedUpload", false)) {
                        Logger.log("SkinDetectorTag", " isAllowed upload image...");
                        AsyncRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages();
                            }
                        });
                    }
                } else {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick(500L) flags are ignored.
        if (isFastClick(500L)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.skin_detector_titleBar_left_v) {
            Teemo.logPageEvent("click_three_point_back");
            finish();
        } else if (id == R.id.skin_detector_titleBar_right_tv) {
            // Opens the connect screen only while disconnected. The fourth flag is true when the
            // pref says Wi-Fi is not connected.
            if (!connected) {
                SkinDetectorConnectActivity.launch(ThreePointDetectingActivity.this, false, false, !SkinDetectorPrefs.isWifiConnected(), false);
            }
        } else if (id == R.id.skin_detector_titleBar_user_select) {
            // The popup and its adapter are rebuilt on every tap, so the list reflects the
            // manager's members at that moment.
            LayoutInflater inflater = LayoutInflater.from(ThreePointDetectingActivity.this);
            View multiuserListView = inflater.inflate(R.layout.multiuser_pop_list, null);
            initMemberPopup(multiuserListView);
            popWindow = new CustomPopWindow.PopupWindowBuilder(ThreePointDetectingActivity.this)
                    .setView(multiuserListView)
                    .size(MemberAdapter.DEFAULT_WIDTH, MemberAdapter.DEFAULT_HEIGHT)
                    .setFocusable(true)
                    .create().showAsDropDown(userSelectView, 0, 0);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_detector_three_point_activity);
        // The member listener is set before anything can trigger an add. An unset memberId falls
        // back to the manager's default before initViews shows it.
        memberManager = MultiUserManager.getInstance();
        memberManager.setListener(memberListener);
        if (memberId == -1) {
            memberId = memberManager.getDefaultMemberId();
        }
        presenter = new ThreePointDetectingPresenter(this);
        homePresenter = new AssistantHomePresenter(this);

        initViews();

        previewFragment = new SkinDetectorPreviewFragment();
        previewFragment.setCallback(sceneCallback);
        previewFragment.setScene(scene);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The preview fragment is put into the preview container under DeviceSearchFragment's
        // simple name as its tag. commitAllowingStateLoss lets the commit go ahead even after
        // state has been saved.
        ft.replace(R.id.skin_detector_three_point_preview_rl, previewFragment, DeviceSearchFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();

        // The state listener is added to the Wi-Fi manager always and to the USB manager only when
        // USB is supported; onDestroy removes them under the same condition.
        WifiSeineManager.getInstance().addStateListener(seineStateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().addStateListener(seineStateListener);
        }

        // Runs last because the guide's dismiss listener calls into previewFragment.
        showGuideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton managers drop this activity's listeners here, and the water/oil records
        // and any open guide dialog are cleared.
        if (presenter != null) {
            presenter.release();
        }
        WifiSeineManager.getInstance().removeStateListener(seineStateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().removeStateListener(seineStateListener);
        }
        WaterOilRecorder.getInstance().clear();
        try {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (memberManager != null) {
            memberManager.setListener(null);
        }
        if (netTask != null) {
            netTask.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The detecting dialog is dismissed and set to null; a later onUploadStarted builds a new
        // one.
        dismissDetectingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network registration is released unless all three points are done, so the registration
        // made after the last point stays in place while the results are pending.
        if (previewFragment == null || !previewFragment.isAllDone()) {
            NetworkRegister.getInstance().unregister(true);
        }
    }
}
