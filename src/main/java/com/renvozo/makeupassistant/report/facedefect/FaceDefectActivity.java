/*
 * Shows the report face image with one defect overlay at a time, chosen from a tab strip. onCreate
 * builds the five overlay layers, sets up the tabs unless the screen is started in acne mode, and
 * asks the presenter to load. onDefectResult then fills the defectParts list that the tab adapter
 * reads, scales every layer to the back image and shows the first defect kind. Tab clicks go
 * through showDefectPart, which swaps the visible layer. In acne mode the tabs are hidden, only
 * the acne layer is shown, and a save button writes a capture of the view as a JPEG after a
 * storage permission check.
 */
package com.renvozo.makeupassistant.report.facedefect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.core.skin.MTSkinData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.report.ReportStatistics;
import com.renvozo.makeupassistant.report.facedefect.overlay.LinePathLayer;
import com.renvozo.makeupassistant.report.facedefect.overlay.RectDefectLayer;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.seine.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FaceDefectActivity extends MTBaseActivity implements DefectCallbacks.DefectListener {

    private DefectDataPresenter presenter;

    private BeautyMakeupView beautyView;

    private MagicIndicator indicator;

    /**
     * The tab adapter shares this list, so it is changed in place rather than replaced. It holds
     * at most six entries, the five defect kinds plus SKIN_ORIGINAL, and stays empty until
     * onDefectResult runs.
     */
    private List<DefectPartPosition> defectParts = new ArrayList<>(6);

    private CommonNavigatorAdapter navigatorAdapter;

    private FragmentContainerHelper magicIndicatorHelper;

    private RectDefectLayer acneLayer;

    private RectDefectLayer fleckLayer;

    private LinePathLayer blackHeadLayer;

    private LinePathLayer blackEyeLayer;

    private LinePathLayer wrinkleLayer;

    /**
     * Holds the back image from the presenter; every layer is scaled to its size and every tab
     * shows it.
     */
    private Bitmap faceBitmap;

    /**
     * Set only when the launch intent carries layer_name equal to acne; it hides the tabs, shows
     * the save button and limits the display to the acne layer.
     */
    private boolean acneMode;

    /**
     * Turns on the view's drawing cache and returns that cached bitmap as is, so the result can be
     * null and callers must check it; a null view also gives null. The cache stays enabled after
     * the call.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Gives fourteen digits, from year down to seconds with no separators, in the default time
     * zone; saveImage uses it in file names.
     */
    public static String formatTimestamp(long miliseconds) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(miliseconds));
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FaceDefectActivity.class);
        activity.startActivity(intent);
    }

    /**
     * onCreate reads the layer name. Only the value acne changes the screen; any other value opens
     * it the same way start does.
     */
    public static void startWithLayer(Activity activity, String layerName) {
        Intent intent = new Intent(activity, FaceDefectActivity.class);
        intent.putExtra("layer_name", layerName);
        activity.startActivity(intent);
    }

    /**
     * Clears every overlay before adding the one for the chosen kind, so only one layer shows at a
     * time, and each tag matches the one used in onDefectResult. Every case sets the bitmap again
     * so the view redraws; SKIN_ORIGINAL adds no layer and shows the plain image. The click is
     * then logged with the part's name.
     */
    private void showDefectPart(DefectPartPosition code) {
        beautyView.clearLayers();
        switch (code) {
            case ACE:
                beautyView.addLayer("LAYER_TAG_ACE", acneLayer);
                beautyView.setBitmap(faceBitmap, true);
                break;
            case FLECK:
                beautyView.addLayer("LAYER_TAG_FLECK", fleckLayer);
                beautyView.setBitmap(faceBitmap, true);
                break;
            case BLACK_HEAD:
                beautyView.addLayer("LAYER_TAG_BLACK_HEAD", blackHeadLayer);
                beautyView.setBitmap(faceBitmap, true);
                break;
            case WRINKLE:
                beautyView.addLayer("LAYER_TAG_WRINKE", wrinkleLayer);
                beautyView.setBitmap(faceBitmap, true);
                break;
            case BLACK_EYE:
                beautyView.addLayer("LAYER_TAG_BLACK_EYE", blackEyeLayer);
                beautyView.setBitmap(faceBitmap, true);
                break;
            case SKIN_ORIGINAL:
                beautyView.setBitmap(faceBitmap, true);
                break;
        }
        ReportStatistics.PartClickStatistics.logPartClick(code.getName());
    }

    private void initIndicator() {
        indicator = (MagicIndicator) findViewById(R.id.face_defect_part_indicator);

        // Both sizes are converted to pixels once, and the title text size is later set in pixel
        // units so it is not scaled a second time.
        final int textSize = DensityUtil.dpToPx(15f);
        final int horizontalPadding = DensityUtil.dpToPx(20f);

        magicIndicatorHelper = new FragmentContainerHelper(indicator);
        magicIndicatorHelper.setDuration(300);

        MTCommonNavigator navigator = new MTCommonNavigator(this);
        navigator.setPreviewAdjacentTitle(true);
        navigator.setFollowTouch(false);
        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the activity's list on each call, so the strip has no tabs until
                // onDefectResult fills the list and calls notifyDataSetChanged.
                return defectParts.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(-DensityUtil.dpToPx(2f));
                indicator.setIndicatorHeight(DensityUtil.dpToPxFloat(2f));
                indicator.setIndicatorColor(Color.BLACK);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);

                        // 选中项标题加粗
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);

                        // 未选中项标题恢复常规字体
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                };

                titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                titleView.setText(defectParts.get(index).getName());
                // The normal and selected colors are both black, so the font weight set in
                // onSelected and onDeselected is what marks the chosen tab.
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the indicator first, then swaps the overlay for the part at the
                        // captured index, which relies on defectParts keeping that entry between
                        // building the title and the click.
                        magicIndicatorHelper.handlePageSelected(index, true);
                        DefectPartPosition defectCode = defectParts.get(index);
                        showDefectPart(defectCode);
                    }
                });

                return titleView;
            }
        };

        navigator.setAdapter(navigatorAdapter);

        indicator.setNavigator(navigator);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_report_face_defect_fragment);

        // The launch mode must be known before the tabs are set up and before data loads, because
        // both the indicator setup and onDefectResult depend on acneMode.
        String layerName = getIntent().getStringExtra("layer_name");
        if (layerName != null && layerName.equals("acne")) {
            acneMode = true;
            findViewById(R.id.face_defect_save_ibtn).setVisibility(View.VISIBLE);
            findViewById(R.id.face_defect_save_ibtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySaveImage();
                }
            });
        }

        presenter = new DefectDataPresenter(this);

        beautyView = (BeautyMakeupView) findViewById(R.id.face_defect_bmv);

        // The layers are created before loading starts because onDefectResult fills and attaches
        // them when the task finishes.
        acneLayer = new RectDefectLayer(beautyView);
        fleckLayer = new RectDefectLayer(beautyView);
        blackEyeLayer = new LinePathLayer(beautyView);
        blackHeadLayer = new LinePathLayer(beautyView);
        wrinkleLayer = new LinePathLayer(beautyView);

        if (!acneMode) {
            initIndicator();
        } else {
            findViewById(R.id.face_defect_part_indicator).setVisibility(View.GONE);
        }

        loadDefectData();

        findViewById(R.id.face_defect_back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NotchUtils.applyNotchTopMargin(findViewById(R.id.face_defect_back_ibtn));
    }

    private void loadDefectData() {
        presenter.loadData();
    }

    private void saveImage() {
        // Runs on the main thread because it reads the view's drawing cache; the JPEG is also
        // written there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = captureView(beautyView);
                    if (bitmap != null) {
                        String fileName = formatTimestamp(System.currentTimeMillis());

                        // The name is the account uid, an underscore, the timestamp and .jpg,
                        // placed in a fixed folder under the public DCIM directory.
                        fileName = AccountUtils.getUid() + "_" + fileName;
                        fileName += ".jpg";

                        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                + "/mtmfgj/"
                                + fileName;
                        Logger.log("SkinDetectorTag", " imageSaved filePath=" + filePath);
                        // The file is created before the bitmap is written to that path, and the
                        // boolean from saveBitmap decides which toast appears.
                        FileUtil2.createFile(filePath);

                        boolean isSuccess = BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);

                        Logger.log("SkinDetectorTag", " imageSaved isSuccess=" + isSuccess);

                        if (isSuccess) {
                            ToastUtil.show(R.string.str_skin_image_save_success);

                        } else {
                            ToastUtil.show(R.string.str_skin_image_save_fail);
                        }
                    }

                } catch (Exception e) {
                    // Any failure during capture or save is only printed, and no toast is shown in
                    // that case.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only checks the write-storage permission and never requests it; without the permission a
     * dialog appears instead of the save.
     */
    public void trySaveImage() {

        boolean hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        if (!hasPermission) {

            showPermissionDialog();
        } else {

            saveImage();
        }
    }

    /**
     * 回调皮肤分析结果，显示全部痘痘，斑点类型的数据
     */
    @Override
    public void onDefectResult(Bitmap frontBitmap, Bitmap backBitmap, List<DefectPartPosition> parts, List<RectF> acneRect,
                               List<MTSkinData.FLECK_TYPE> fleckType, List<RectF> fleckRect, ArrayList<ArrayList<PointF>> blackHeadPaths,
                               ArrayList<ArrayList<PointF>> blackEyePaths, ArrayList<ArrayList<PointF>> wrinklePoints) {

        defectParts.clear();
        defectParts.addAll(parts);
        // In acne mode the indicator is never built, so the adapter is null and no tab refresh
        // happens.
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }

        // The back image is the one displayed and the size every layer is scaled to.
        faceBitmap = backBitmap;

        // SKIN_ORIGINAL is always the last entry, so size >= 2 means at least one defect kind.
        // With no kind (size 1), no layer data is set and no overlay is added.
        if (parts.size() >= 2) {
            // If isAvailable fails, no layer receives data, yet the first kind's layer is still
            // attached below.
            if (BitmapUtil.isAvailable(faceBitmap)) {
                // The acne rectangles are paired with the type list that arrives as fleckType. All
                // five layers are filled at once, so a later tab switch only swaps layers.
                acneLayer.setRectsWithTypes(acneRect, fleckType, faceBitmap.getWidth(), faceBitmap.getHeight());
                fleckLayer.setScaledRects(fleckRect, faceBitmap.getWidth(), faceBitmap.getHeight());
                blackHeadLayer.setScaledPoints(blackHeadPaths, faceBitmap.getWidth(), faceBitmap.getHeight());
                wrinkleLayer.setScaledPoints(wrinklePoints, faceBitmap.getWidth(), faceBitmap.getHeight());
                blackEyeLayer.setScaledPoints(blackEyePaths, faceBitmap.getWidth(), faceBitmap.getHeight());
            }

            // parts keeps the order built by SkinDefectData, so this is the first kind found among
            // dark circles, blackheads, acne, flecks and wrinkles; for example, acne and wrinkles
            // alone give ACE here.
            DefectPartPosition code = parts.get(0);
            switch (code) {
                case ACE:
                    beautyView.addLayer("LAYER_TAG_ACE", acneLayer);
                    break;
                case FLECK:
                    beautyView.addLayer("LAYER_TAG_FLECK", fleckLayer);
                    break;
                case BLACK_HEAD:
                    beautyView.addLayer("LAYER_TAG_BLACK_HEAD", blackHeadLayer);
                    break;
                case WRINKLE:
                    beautyView.addLayer("LAYER_TAG_WRINKE", wrinkleLayer);
                    break;
                case BLACK_EYE:
                    beautyView.addLayer("LAYER_TAG_BLACK_EYE", blackEyeLayer);
                    break;
            }
        }
        // Set after the layer is attached so the first display includes it; when only
        // SKIN_ORIGINAL is listed, the plain image is shown.
        beautyView.setBitmap(faceBitmap, true);

        // Acne mode replaces whatever layer was attached above with the acne layer alone, even
        // when no acne was found, then redraws.
        if (acneMode) {
            beautyView.clearLayers();
            beautyView.addLayer("LAYER_TAG_ACE", acneLayer);
            beautyView.setBitmap(faceBitmap, true);
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The positive button opens the system
     * details settings page for a fixed package name, and the negative button closes this screen.
     */
    public void showPermissionDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setTitleRes(R.string.permission_alert_title);

        final String string = "示例助手需要您开启存储权限，才可以存储图片。请您到设置-应用-示例助手-权限-存储权限中，开启权限。";
        builder.setMessage(string);
        builder.setCanceledOnTouchOutside(false);

        builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Uri packageURI = Uri.parse("package:com.renvozo.mtmfgj");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        }).create().show();
    }
}
