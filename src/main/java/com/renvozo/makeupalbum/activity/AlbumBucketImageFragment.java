/*
 * Shows the device's images as an expandable list of up to two groups, an "all images" group and
 * the chosen bucket's group, and switches buckets through a panel that drops down from the top-bar
 * title. Loading starts once the write permission is granted. The presenter then loads on a
 * background executor and calls back into onGroupChanged or onGroupChangedWithFlag, which fill the
 * shared albumGroups and bucketList lists. A tapped image is checked for existence, readable
 * bounds and (in one mode) aspect ratio before AlbumActivity receives it. Media-store changes only
 * set a flag, and the reload happens on the next resume.
 */
package com.renvozo.makeupalbum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.adapter.AlbumExpandableAdapter;
import com.renvozo.makeupalbum.adapter.BucketListAdapter;
import com.renvozo.makeupalbum.data.AlbumHost;
import com.renvozo.makeupalbum.data.AlbumRepository;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;
import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.bean.AlbumImage;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.animation.AnimationListenerAdapter;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.util.PermissionHelper;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectionCallbacks so the presenter created in initHelpers can push loaded groups
 * back into this fragment.
 */
public class AlbumBucketImageFragment extends BaseProgressFragment implements View.OnClickListener, AlbumCallbacks.SelectionCallbacks {
    public static final String TAG = AlbumBucketImageFragment.class.getSimpleName();

    /**
     * True unless the activity reports isFromOtherApp; it is passed to the presenter as its
     * withAllAlbums argument, so the "all images" group is loaded only when this is set.
     */
    private boolean forceReload;

    // views
    private MDTopBarView topBar;
    private FloatingGroupExpandableListView groupListView;
    private AlbumExpandableAdapter albumAdapter;
    /**
     * Backing list owned by albumAdapter; updateAlbums refills it in place with zero to two
     * groups, the all-images group first when present.
     */
    private List<AlbumGroup> albumGroups;
    private AlbumActivity albumActivity;

    // presenter
    private AlbumCallbacks.ItemSource presenter;
    private PermissionHelper permissionHelper;
    private AlbumHost pickerCallback;

    // state
    private boolean isPickingForEdit;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;

    // bucket panel
    private AlbumBucket currentAlbum;
    private View bucketRootView;
    private View bucketListView;
    private View maskView;
    private Animation popupEnterAnim, popupExitAnim, maskShowAnim, maskHideAnim;
    private RecyclerView bucketRecyclerView;
    private List<AlbumBucket> bucketList;
    private BucketListAdapter bucketAdapter;
    /**
     * Set only by the exit animation's listener, so hideBucketPanel cannot restart the exit while
     * one is already running.
     */
    private boolean isBucketAnimating;
    /**
     * A bucket picked in the panel is held here and loaded only when the exit animation ends.
     */
    private boolean hasPendingBucket;
    private AlbumBucket pendingBucket;

    // media observer
    private MediaChangeObserver mediaObserver;
    /**
     * Set from the content observer and consumed in onResumeAfterPause.
     */
    private boolean mediaChanged;

    // native ad
    private NativeAd nativeAd;

    // guide popup
    private boolean shouldShowGuide;
    private ScrollToTopTask scrollTask;

    private void applyTopBarIcon(Drawable icon) {
        topBar.setTitleDrawables(null, null, icon, null);
    }

    private void initAlbumList(View rootView) {
        groupListView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.album_fgelv);
        groupListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));

        albumGroups = new ArrayList<>();
        // Three columns; the width calculation in the layout listener below assumes the same
        // count.
        albumAdapter = new AlbumExpandableAdapter(albumGroups, 3);
        albumAdapter.setImageLoader(pickerCallback);
        albumAdapter.setOnItemClickListener(imageClickListener);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(albumAdapter);
        groupListView.setAdapter(wrapperAdapter);

        // The list's width is known only after layout, so column width is computed there once and
        // the listener removes itself. Example: width 1080 with spacing 6 gives (1080 - 12) / 3 =
        // 356 per thumbnail.
        groupListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageSpacing = getResources().getDimensionPixelSize(R.dimen.album_image_thumbnail_spacing);
                int thumbnailWidth = (groupListView.getWidth() - imageSpacing * (3 - 1)) / 3;
                albumAdapter.setColumnWidth(thumbnailWidth);
                albumAdapter.setItemSpacing(imageSpacing);
                groupListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        groupListView.setFloatingGroupEnabled(true);
        // Returning true consumes the group click, so a tap on a header never collapses the groups
        // that updateAlbums expanded.
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // The right button is hidden outright unless picking for edit; in that mode its visibility
        // is recomputed on every scroll.
        if (!isPickingForEdit) {
            topBar.setRightButtonVisibility(false);
        } else {
            groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                int itemHeight = getResources().getDimensionPixelSize(R.dimen.album_group_item_height);

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    boolean show = false;
                    do {
                        if (first == 0 || visible == 0) {
                            break;
                        }
                        int selected = albumAdapter.getItemCount();
                        if (selected == -1) {
                            break;
                        }
                        if (first < selected) {
                            break;
                        }
                        if (first != selected) {
                            show = true;
                            break;
                        }
                        View firstVisibleChild = view.getChildAt(0);
                        int childHeight = firstVisibleChild.getBottom() - firstVisibleChild.getPaddingBottom();
                        if (childHeight > itemHeight) {
                            break;
                        }
                        show = true;
                    } while (false);
                    topBar.setRightButtonVisibility(show);
                }
            });
        }
    }

    private void setTopBarTitle(String title) {
        topBar.setTitle(title);
    }

    /**
     * OK forwards the image to AlbumActivity even though the ratio check failed; Cancel just
     * closes the dialog.
     */
    private void showPickConfirmDialog(String message, final AlbumImage item) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        CommonAlertDialog dialog = builder.setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        albumActivity.onImageSelected(item);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void initPlaceholderView(View rootView) {
    }

    /**
     * Checks run in order: throttle, camera tile, file existence, decodable bounds, then the
     * aspect-ratio check in mFrom 1 mode, and only a pass reaches onImageSelected.
     */
    private AlbumExpandableAdapter.OnItemClickListener imageClickListener = new AlbumExpandableAdapter.OnItemClickListener() {
        @Override
        public void onImageClick(AlbumImage item, int position) {
            if (isThrottled()) {
                return;
            }
            // The camera tile is a synthetic item from the repository, so it never reaches the
            // file checks.
            if (AlbumRepository.isCameraItem(item)) {
                exitOrReturn();
                return;
            }
            String imagePath = item.getPath();
            if (!FileUtil2.isFileExists(imagePath)) {
                showErrorDialog(getString(R.string.pic_not_exist_and_repick));
                return;
            }
            // 检测是否为损坏图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so the size comes out without allocating the bitmap; a
            // failed decode leaves the outWidth and outHeight fields non-positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.mCancel || options.outWidth == 0 || options.outHeight == 0 || options.outWidth == -1 || options.outHeight == -1) {
                showErrorDialog(getString(R.string.pic_damage_and_repick));
                return;
            }
            // 来自美颜
            if (albumActivity.albumExtra.mFrom == 1) {
                // 照片宽高比与编辑时加载所需宽高比不匹配
                double ratio = options.outWidth * 1.0 / options.outHeight;
                // The bounds are 3.5 and its inverse 1/3.5. Example: a 4000x1000 image has ratio
                // 4.0 and gets the confirm dialog, while 3000x4000 (0.75) passes straight through.
                if (ratio > 3.5 || ratio < 0.2857142857142857) {
                    showPickConfirmDialog(getString(R.string.pic_ratio_dont_fit_and_sure_2_edit), item);
                    return;
                }
            }
            albumActivity.onImageSelected(item);
        }

        @Override
        public void onModelClick(ModelAlbumBean item, int position) {
            if (isThrottled()) {
                return;
            }
            Debug.logWithTag(TAG, "onModelItemClick()...");
            albumActivity.onModelSelected(item);
        }
    };

    /**
     * Called with the presenter's result. A non-null bucket group turns the title into a dropdown
     * toggle; otherwise the panel is closed and the title stops reacting to clicks.
     */
    private void updateAlbums(AlbumGroup allAlbums, AlbumGroup album) {
        currentAlbum = album != null ? album.getBucket() : null;
        if (currentAlbum != null) {
            setTopBarTitle(currentAlbum.getName());
            applyTopBarIcon(arrowDownDrawable);
            topBar.setOnTitleClickListener(this);
            showGuidePopup();
        } else {
            hideBucketPanel();
            setTopBarTitle(getString(R.string.album_name));
            applyTopBarIcon(null);
            topBar.setOnTitleClickListener(null);
        }

        // The list is refilled in place because albumAdapter holds this same instance.
        albumGroups.clear();
        if (allAlbums != null) {
            albumGroups.add(allAlbums);
        }
        if (album != null) {
            albumGroups.add(album);
        }
        albumAdapter.notifyDataSetChanged();
        // Every group is expanded after each refresh, since group clicks are consumed and cannot
        // expand them.
        for (int i = 0; i < albumGroups.size(); ++i) {
            groupListView.expandGroup(i);
        }

        // The bucket list is re-read from the presenter on each update. With five or more buckets
        // the panel gets a fixed height and scrolls; with fewer it wraps its content. A null
        // result keeps the old height and leaves the panel empty.
        List<AlbumBucket> buckets = presenter.getItems();
        bucketList.clear();
        if (buckets != null) {
            bucketList.addAll(buckets);
            ViewGroup.LayoutParams params = bucketRecyclerView.getLayoutParams();
            if (buckets.size() >= 5) {
                params.height = getResources().getDimensionPixelOffset(R.dimen.album_select_bucket_height);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            bucketRecyclerView.setLayoutParams(params);
        }
        bucketAdapter.notifyDataSetChanged();
    }

    private void showErrorDialog(String msg) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        CommonAlertDialog dialog = builder.setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Animations are loaded once and reused; only the exit animation has a listener, which drives
     * the animating flag and the deferred bucket load.
     */
    private void initBucketPanel(View rootView) {
        popupEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_enter);
        popupExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_exit);
        maskShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_show);
        maskHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_hide);
        popupExitAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                isBucketAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden at the end rather than the start, so the exit animation
                // stays visible while it runs.
                isBucketAnimating = false;
                applyTopBarIcon(arrowDownDrawable);
                bucketRootView.setVisibility(View.GONE);
                // Deferring the load until here keeps the reload from running during the exit
                // animation.
                if (hasPendingBucket) {
                    presenter.selectItem(pendingBucket, forceReload, isPickingForEdit);
                    hasPendingBucket = false;
                }
            }
        });

        bucketRootView = rootView.findViewById(R.id.album_select_bucket_root_rl);
        bucketListView = rootView.findViewById(R.id.album_select_bucket_ll);
        maskView = rootView.findViewById(R.id.album_select_bucket_mask_view);
        maskView.setOnClickListener(this);
        bucketRecyclerView = (RecyclerView) rootView.findViewById(R.id.album_select_bucket_rv);
        bucketList = new ArrayList<>();
        bucketAdapter = new BucketListAdapter(bucketList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        bucketRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.common_bucket_item_divider));
        bucketRecyclerView.addItemDecoration(dividerItemDecoration);
        bucketRecyclerView.setAdapter(bucketAdapter);
        bucketAdapter.setImageLoader(pickerCallback);
        bucketAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                hideBucketPanel();
                // reload
                final AlbumBucket bucket = bucketList.get(position);
                // Reference comparison; picking the bucket already shown just closes the panel
                // without a reload.
                if (currentAlbum != bucket) {
                    hasPendingBucket = true;
                    pendingBucket = bucket;
                }
            }
        });
    }

    /**
     * The presenter must exist before the permission request, because the grant callback uses it
     * at once.
     */
    private void initHelpers() {
        presenter = new AlbumBucketImagePresenter(this);
        permissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // A null bucket asks the presenter for its default selection.
                presenter.selectItem(null, forceReload, isPickingForEdit);
            }
        };
        permissionHelper = new PermissionHelper(this, permissionCallback);
        permissionHelper.requestWritePermission();
    }

    /**
     * Posted with a delay by onGroupChangedWithFlag and removed in onDestroy.
     */
    private class ScrollToTopTask implements Runnable {
        @Override
        public void run() {
            groupListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Shown only while ModularPaths reports the guide as needed, and marked shown right after
     * display, so it appears once.
     */
    private void showGuidePopup() {
        if (getActivity() == null || !ModularPaths.isBucketGuideNeeded()) {
            return;
        }
        final View anchor = topBar.findViewById(MDTopBarView.ID_TITLE);
        final AnimatedPopupWindow popupWindow = new AnimatedPopupWindow.Builder(getActivity())
                .setLayoutRes(R.layout.album_select_bucket_guide_popup)
                .setDismissOnEnd(true)
                .setOffset(0)
                .setRepeatCount(3)
                .build();
        popupWindow.showAsDropDown(anchor);
        ModularPaths.setBucketGuideShown();
    }

    /**
     * Only sets a flag; reloading is deferred so that bursts of media changes in the background
     * cause one reload on resume.
     */
    private class MediaChangeObserver extends ContentObserver {
        MediaChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Debug.logWithTag(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            mediaChanged = true;
        }
    }

    /**
     * In mFrom 1 mode the camera is opened; otherwise the hosting activity is finished.
     */
    private void exitOrReturn() {
        if (albumActivity.albumExtra.mFrom == 1) {
            openCamera();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    private void openCamera() {
        CameraExtra cameraExtra = new CameraExtra();
        if (albumActivity.albumExtra.mFrom == 1) {
            cameraExtra.mWhat = 1;
            cameraExtra.mBeautyMakeupExtra = albumActivity.albumExtra.mBeautyMakeupExtra;
        }
        AppModuleBridge.startNormalCamera(getActivity(), cameraExtra, false, -1);
    }

    /**
     * The arrow flips to "up" at once, and the exit listener flips it back.
     */
    private void showBucketPanel() {
        applyTopBarIcon(arrowUpDrawable);
        bucketRootView.setVisibility(View.VISIBLE);
        maskView.startAnimation(maskShowAnim);
        bucketListView.startAnimation(popupEnterAnim);
    }

    /**
     * No-op while an exit animation runs or when the panel is already hidden.
     */
    private void hideBucketPanel() {
        if (!isBucketAnimating && bucketRootView.getVisibility() == View.VISIBLE) {
            maskView.startAnimation(maskHideAnim);
            bucketListView.startAnimation(popupExitAnim);
        }
    }

    private PermissionHelper.PermissionCallback permissionCallback;

    /**
     * Forwards results so PermissionHelper can fire onPermissionGranted, which starts the first
     * load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_bucket_image_fragment, container, false);
    }

    /**
     * Order matters: topBar and the arrow drawables are set before initAlbumList and updateAlbums
     * use them, and initHelpers comes last because a granted permission can trigger a load
     * immediately.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        topBar = (MDTopBarView) view.findViewById(R.id.top_bar);
        topBar.setOnLeftClickListener(this);
        topBar.setOnRightClickListener(this);
        NotchUtils.adjustForNotch(topBar);
        if (albumActivity.isFromOtherApp()) {
            topBar.hideRightButton();
        }
        TextView tv = (TextView) view.findViewById(R.id.top_bar_title);
        tv.setMaxWidth(DensityUtil.dp2px(160.0F));
        arrowDownDrawable = getResources().getDrawable(R.drawable.album_arrow_down_sel);
        arrowUpDrawable = getResources().getDrawable(R.drawable.album_arrow_up_sel);
        initAlbumList(view);
        initBucketPanel(view);
        initPlaceholderView(view);
        initHelpers();
    }

    /**
     * Both casts must succeed; either failure is rethrown as ClassCastException. onCreate and
     * onViewCreated rely on albumActivity being set here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            pickerCallback = (AlbumHost) activity;
            albumActivity = (AlbumActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement BucketImageImageLoader");
        }
    }

    /**
     * The observer watches external images including descendant URIs and is unregistered in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听媒体库变化
        mediaObserver = new MediaChangeObserver(new Handler());
        if (getActivity() != null) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        }
        isPickingForEdit = albumActivity.albumExtra.mFrom == 1;
        if (!albumActivity.isFromOtherApp()) {
            forceReload = true;
        }
        shouldShowGuide = ModularPaths.isScrollGuideNeeded();
    }

    /**
     * Uses deselectItem so the presenter reloads the current bucket and keeps the selection.
     */
    @Override
    protected void onResumeAfterPause() {
        if (mediaChanged) {
            presenter.deselectItem(currentAlbum, forceReload, isPickingForEdit);
            mediaChanged = false;
        }
    }

    /**
     * Removing the pending scroll task keeps it from touching the list after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        }
        if (scrollTask != null) {
            groupListView.removeCallbacks(scrollTask);
        }
    }

    /**
     * SelectionCallbacks 回调
     **/
    @Override
    public void onGroupChanged(AlbumGroup allAlbums, AlbumGroup album) {
        updateAlbums(allAlbums, album);
    }

    /**
     * When two groups are shown, the bucket group is selected. On the first such load the scroll
     * guide then scrolls back to the top 600 ms later. With one group, group 0 is selected.
     */
    @Override
    public void onGroupChangedWithFlag(AlbumGroup allAlbums, AlbumGroup album, boolean fromMediaStore) {
        updateAlbums(allAlbums, album);
        if (albumGroups.size() == 2) {
            groupListView.setSelectedGroup(1);
            if (shouldShowGuide) {
                shouldShowGuide = false;
                ModularPaths.setScrollGuideShown();
                if (scrollTask == null) {
                    scrollTask = new ScrollToTopTask();
                }
                groupListView.postDelayed(scrollTask, 600);
            }
        } else {
            groupListView.setSelectedGroup(0);
        }
    }

    /**
     * While the panel is open, any click (title, buttons or the mask) only closes it.
     */
    @Override
    public void onClick(View view) {
        if (isThrottled()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (bucketRootView.getVisibility() == View.VISIBLE) {
            hideBucketPanel();
            return;
        }
        if (view.getId() == MDTopBarView.ID_LEFT_BUTTON) {
            getActivity().finish();
        } else if (view.getId() == MDTopBarView.ID_RIGHT_BUTTON) {
            exitOrReturn();
        } else if (view.getId() == MDTopBarView.ID_TITLE) {
            showBucketPanel();
        }
    }

    /**
     * The presenter drops results while this returns true, so loaded groups are delivered only
     * while the fragment is visible.
     */
    @Override
    public boolean isSelectionEnabled() {
        return !isVisible();
    }

    /**
     * Returns true when the back press was used to close the bucket panel.
     */
    public boolean requestBackWhenBackPressed() {
        boolean isBackRequested = false;
        if (bucketRootView.getVisibility() == View.VISIBLE) {
            hideBucketPanel();
            isBackRequested = true;
        }
        return isBackRequested;
    }
}
