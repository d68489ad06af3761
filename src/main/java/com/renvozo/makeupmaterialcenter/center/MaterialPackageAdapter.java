/*
 * Binds category cards for both the list and grid styles. Each card shows a cover at a 2:1 or 1:1
 * ratio, a name, a concrete count with a language-based plural suffix, and a download/use button
 * whose look follows the DownloadState. Tapping the button in INIT checks the network and concrete
 * versions, slides the icon down, and then starts CategoryDownloader. Tapping it in FINISH hands
 * the first concrete to the listener. Progress arrives through refreshItem as a partial rebind
 * with the "UPDATE_PROGRESS" payload, which only re-runs updateDownloadView. Placeholder
 * categories are drawn as grey blocks with no button.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.ratio.RatioRelativeLayout;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupImageLoader;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.manager.MaterialCategoryManager;

import java.util.List;
import java.util.Locale;

/**
 * 商家列表适配器
 */

public class MaterialPackageAdapter extends BaseListAdapter<ThemeMakeupCategory> {
    private MaterialCenterTab.LayoutStyle layoutStyle = MaterialCenterTab.LayoutStyle.LINEAR;
    private PackageActionListener listener;
    /**
     * Passed unchanged to each cover's RatioRelativeLayout on every bind.
     */
    private int dependSide = 0;
    /**
     * -1 means unset. convert only overrides the cover height when this is zero or more.
     */
    private int coverHeight = -1;
    /**
     * Selects which concretes getConcreteList(includeHidden) returns, both for the count text and
     * for the concrete applied on "use".
     */
    private boolean includeHidden;
    private int placeholderColor;
    /**
     * One listener is shared by every download button. The category comes from the view tag set in
     * convert, so the tag and the listener must be set together.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击太快处理
            if (BaseFragment.isQuickRepeat(300)) {
                return;
            }
            final ThemeMakeupCategory category = (ThemeMakeupCategory)v.getTag();

            // A DOWNLOADING state, or any state other than INIT and FINISH, matches no branch, so
            // the tap does nothing.
            DownloadState state = category.getDownloadState();
            if (state == DownloadState.INIT) {
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {

                    //过滤不可见的concrete，如果有：版本太低，使商家无法"进入复原和使用"
                    boolean hasInvisible = false;// 目前是否存在不可见商品
                    // The loop stops at the first concrete outside its min/max version range. One
                    // such concrete is enough to block the download and ask for an app update
                    // instead.
                    for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                        if (!VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                            hasInvisible = true;
                            break;
                        }
                    }

                    if (hasInvisible) {
                        if (listener != null) {
                            listener.onUpdateRequired();
                        }
                        return;
                    }

                    // The cast holds because this listener is only attached to the download
                    // ImageView.
                    animateAndOpen(category, (ImageView)v);
                } else {
                    ToastUtil.showToast(v.getContext().getString(R.string.material_download_disconnect));
                }
            } else if (state == DownloadState.FINISH) {
                //没有被下载时点击下载按钮，有被下载后点击"选择装扮"，应直接选中第一个
                List<ThemeMakeupConcrete> concreteList = category.getConcreteList(includeHidden);
                // An empty or null concrete list makes the tap do nothing.
                if (!ListUtils.isEmpty(concreteList)) {
                    ThemeMakeupConcrete firstConcrete = concreteList.get(0);
                    if (listener != null) {
                        listener.onConcreteClick(firstConcrete);
                    }
                }
            }
        }

        // Slides the icon down by its own height over 300 ms. The download and the listener
        // callback only start once the animation ends.
        private void animateAndOpen(@NonNull final ThemeMakeupCategory category, final ImageView downloadIv) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(downloadIv, "translationY", 0, downloadIv.getHeight())
                                                    .setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    CategoryDownloader downloader = new CategoryDownloader(category, new CategoryDownloader.Callback() {
                        @Override
                        public void onResult(ThemeMakeupConcrete concrete) {
                            MaterialCenterAnalytics.CompareEvents.trackCompare("妆容中心");
                        }
                    });
                    downloader.start();

                    // updateDownloadView sets this to 3 on FINISH; here it goes back to 0 as a
                    // download begins.
                    category.setFinishAnimState(0);
                    if (listener != null) {
                        listener.onCategoryClick(category);
                    }
                }
            });
            animator.start();
        }
    };

    /**
     * The placeholder grey is resolved once from the application resources, not on every bind.
     */
    MaterialPackageAdapter(List<ThemeMakeupCategory> categories, boolean includeHidden) {
        super(categories);
        this.includeHidden = includeHidden;
        placeholderColor = BaseApplication.getApplication().getResources().getColor(R.color.colorf3f3f3);
    }

    /**
     * Defaults to LINEAR, and it picks the cover ratio in convert.
     */
    void setLayoutStyle(@NonNull MaterialCenterTab.LayoutStyle style) {
        this.layoutStyle = style;
    }

    void setListener(PackageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置封面区域高度
     * @param height 封面区域高度
     */
    void setCoverHeight(int height) {
        coverHeight = height;
    }

    /**
     * 设置封面区域的依附边
     * @param dependSide 依附边
     */
    void setDependSide(int dependSide) {
        this.dependSide = dependSide;
    }

    /**
     * 更新下载或下载完成后的界面
     * @param category 商家
     * @param downloadIv 下载按钮
     * @param downloadRpb 下载进度
     */
    private void updateDownloadView(ThemeMakeupCategory category, ImageView downloadIv, RoundProgressBar downloadRpb) {
        // The INIT and FINISH cases reset translationY because a recycled holder may still carry
        // the icon slid down by animateAndOpen. States without a case leave the views as they
        // were.
        switch (category.getDownloadState()) {
            case INIT://未下载
                downloadIv.setVisibility(View.VISIBLE);
                downloadIv.setTranslationY(0);
                downloadIv.setImageResource(R.drawable.material_center_download_ic);
                downloadRpb.setVisibility(View.GONE);
                break;
            case DOWNLOADING://下载中
                downloadIv.setVisibility(View.GONE);
                downloadRpb.setVisibility(View.VISIBLE);
                downloadRpb.setProgress(category.getProgress());
                break;
            case FINISH://下载完成
                downloadIv.setVisibility(View.VISIBLE);
                //状态复位
                downloadIv.setTranslationY(0);
                downloadIv.setImageResource(R.drawable.material_center_use_makeup_ic);
                downloadRpb.setVisibility(View.GONE);
                category.setFinishAnimState(3);
                break;
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.material_center_package_item;
    }

    /**
     * Does the full bind. Every field is set in both the placeholder and the real branch, because
     * holders are reused between the two kinds.
     */
    @Override
    public void convert(ViewHolder holder, int position, ThemeMakeupCategory category) {
        //限制封面ratio区域大小
        RatioRelativeLayout ratioHvWrapper = (RatioRelativeLayout)holder.findView(R.id.cover_ratio_rl);
        // With a fixed height, both the cover wrapper and the item switch to wrap-content width,
        // so the width follows the ratio set below.
        if (coverHeight >= 0) {
            ViewGroup.LayoutParams lp = ratioHvWrapper.getLayoutParams();
            lp.height = coverHeight;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.getItemView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Both styles set the same dependSide; only the ratio differs, 2:1 for the list and 1:1
        // for the grid.
        if (layoutStyle == MaterialCenterTab.LayoutStyle.LINEAR) {
            ratioHvWrapper.setDependSide(dependSide);
            ratioHvWrapper.setRatio(2, 1);
        } else {
            ratioHvWrapper.setDependSide(dependSide);
            ratioHvWrapper.setRatio(1, 1);
        }

        TextView nameTv = holder.findTextView(R.id.package_name_tv);
        TextView countTv = holder.findTextView(R.id.concrete_count_tv);
        FrameLayout downloadWrapperFl = (FrameLayout)holder.findView(R.id.package_download_fl);
        RoundProgressBar loadingRpb = (RoundProgressBar)holder.findView(R.id.cover_loading_rpb);
        //封面图设置
        ImageView coverPreviewIv = holder.findImageView(R.id.cover_iv);
        // The cover is loaded for placeholders too; only the text and button are blanked.
        ThemeMakeupImageLoader.loadCategoryCover(category, coverPreviewIv, loadingRpb);

        if (MaterialCategoryManager.getInstance().isPlaceholder(category)) {
            nameTv.setText(null);
            nameTv.setBackgroundColor(placeholderColor);
            countTv.setText(null);
            countTv.setBackgroundColor(placeholderColor);
            downloadWrapperFl.setVisibility(View.GONE);

        } else {
            // Transparent backgrounds undo the grey that an earlier placeholder bind may have left
            // on this holder.
            nameTv.setBackgroundColor(Color.TRANSPARENT);
            countTv.setBackgroundColor(Color.TRANSPARENT);
            downloadWrapperFl.setVisibility(View.VISIBLE);
            //商家名称
            nameTv.setText(category.getName());

            //商品数量
            List<ThemeMakeupConcrete> concreteList = category.getConcreteList(includeHidden);
            int count;
            if (ListUtils.isEmpty(concreteList)) {
                count = 0;
            } else {
                count = concreteList.size();
            }
            String numberText;
            // Only counts above 1 get a suffix, chosen from the default locale's language. For
            // example, with count 3 "fr" appends "s", "pt" appends "ns", and any other language
            // keeps the plain formatted text. Counts of 0 and 1 never get a suffix.
            if (count > 1) {
                String language = Locale.getDefault().getLanguage();
                if ("en".equalsIgnoreCase(language) || "de".equalsIgnoreCase(language) ||
                        "es".equalsIgnoreCase(language) || "fr".equalsIgnoreCase(language)) {//西方语言复数加s
                    numberText = holder.getItemView().getResources()
                                       .getString(R.string.material_center_concrete_count, count) + "s";
                } else if ("pt".equalsIgnoreCase(language)) {//葡萄牙语复数加ns
                    numberText = holder.getItemView().getResources()
                                       .getString(R.string.material_center_concrete_count, count) + "ns";
                } else {
                    numberText = holder.getItemView().getResources()
                                       .getString(R.string.material_center_concrete_count, count);
                }
            } else {
                numberText = holder.getItemView().getResources()
                                   .getString(R.string.material_center_concrete_count, count);
            }
            countTv.setText(numberText);

            //下载或立即使用
            ImageView downloadIv = (ImageView)holder.findView(R.id.package_download_iv);
            RoundProgressBar downloadRpb = (RoundProgressBar)holder.findView(R.id.package_download_rpb);
            updateDownloadView(category, downloadIv, downloadRpb);
            // The tag carries the category to clickListener.
            downloadIv.setTag(category);
            downloadIv.setOnClickListener(clickListener);
        }
    }

    /**
     * Handles partial binds. Only the "UPDATE_PROGRESS" payload refreshes the button and progress
     * bar, which leaves the cover and text untouched. Other payloads are ignored here.
     */
    @Override
    public void convert(ViewHolder holder, int position, ThemeMakeupCategory item, @NonNull List<Object> payloads) {
        super.convert(holder, position, item, payloads);
        for (Object payload : payloads) {
            if (payload.equals("UPDATE_PROGRESS")) {
                ImageView downloadIv = (ImageView)holder.findView(R.id.package_download_iv);
                RoundProgressBar downloadRpb = (RoundProgressBar)holder.findView(R.id.package_download_rpb);
                updateDownloadView(item, downloadIv, downloadRpb);
            }
        }

    }

    /**
     * 更新商家下载状态和进度
     * @param target 商家
     */
    void refreshItem(ThemeMakeupCategory target) {
        // A result of -1 means the category is not in this adapter, and nothing is notified. The
        // string payload takes the partial path while DOWNLOADING. The null payload makes
        // RecyclerView do a full rebind, for example when a download reaches FINISH.
        int pos = data.indexOf(target);
        if (pos != -1) {
            notifyItemChanged(pos, target.getDownloadState() == DownloadState.DOWNLOADING ?
                    "UPDATE_PROGRESS" : null);
        }
    }

    /**
     * 商家列表项事件监听
     */
    public interface PackageActionListener {
        /**
         * 版本过低，需要升级无法使用
         */
        void onUpdateRequired();

        /**
         * 商家点击，来源于下载按钮
         */
        void onCategoryClick(ThemeMakeupCategory category);

        /**
         * "复原并使用"
         */
        void onConcreteClick(ThemeMakeupConcrete concrete);
    }

}
