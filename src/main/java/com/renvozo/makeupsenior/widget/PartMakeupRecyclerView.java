/*
 * Shows the makeup materials of one face part as a horizontal, single-select strip and reports
 * taps through PartMakeupItemClickListener. A tap is screened by adapterClickListener for double
 * taps, bounds, version range and download state before it becomes the selection.
 * selectMaterialById and selectMaterialItem set the selection from outside by material id. The
 * selection lives in selectedMaterial, with currentPosition and previousPosition naming the rows
 * to repaint, and PartMakeupAdapter reads selectedMaterial, colorStyle and showTitle when it binds
 * each row. Download progress reaches a row through updateDownloadProgress and a partial-bind
 * payload, while a separate color list and colorMaterial back getSelectedMaterial for multi-color
 * parts.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.util.ColorDrawableFactory;
import com.renvozo.makeupsenior.model.MakeupUpdateChecker;

import java.util.ArrayList;
import java.util.List;

public class PartMakeupRecyclerView extends CommonRecyclerView {

    /**
     * Part id set by setPartMaterials or setCurrentPartId; getSelectedMaterial checks it against 3
     * and 601.
     */
    private int partId;

    /**
     * 大部位如果存在多个子部位的情况，那么选取的颜色是属于那个部位的
     */
    private ThemeMakeupMaterial colorMaterial;
    /**
     * 大部位单选时选中的素材
     */
    private ThemeMakeupMaterial selectedMaterial;
    /**
     * Rows of the strip, filled in place by setPartMaterials and indexed by adapter position in
     * the tap handler, the select methods and updateDownloadProgress.
     */
    private List<ThemeMakeupMaterial> materials = new ArrayList<>();
    /**
     * Color choices set by setColorMaterials; the adapter never reads this list.
     */
    private List<ThemeMakeupMaterial> colorMaterials = new ArrayList<>();
    private MTLinearLayoutManager layoutManager;
    private PartMakeupAdapter adapter;
    private PartMakeupItemClickListener itemClickListener;

    /**
     * Glide placeholder for thumbnails; stays null in the layout editor preview because initView
     * skips building it there.
     */
    private com.bumptech.glide.request.RequestOptions placeholderOptions;

    /**
     * 当前素材类型是否为颜色类型
     */
    private boolean colorStyle = false;
    /**
     * 是否展示素材名字
     */
    private boolean showTitle = true;

    /**
     * Adapter index of the selected row, -1 before the first selection.
     */
    private int currentPosition = -1;

    /**
     * Row that was selected before currentPosition, kept so that both rows can be repainted.
     */
    private int previousPosition = -1;

    /**
     * Turns a row tap into a selection only after every guard passes; a tap that fails a guard
     * fires at most one listener callback and leaves the selection unchanged.
     */
    BaseListAdapter.OnItemClickListener adapterClickListener = new BaseListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int viewPosition) {
            // Drops rapid repeat taps (isDoubleClick with 500L) and any position outside
            // materials, such as a stale index after the list was replaced.
            if (isDoubleClick(500L) || materials == null || materials.size() <= viewPosition || viewPosition < 0) {
                return;
            }
            ThemeMakeupMaterial item = materials.get(viewPosition);
            if (item == null) {
                return;
            }

            // An item whose version range excludes the running app is never selected; the listener
            // decides what to show instead.
            if (!VersionUtil.isVersionInRange(item.getMaxVersion(), item.getMinVersion())) {
                //回调出去，由外部处理
                if (itemClickListener != null) {
                    itemClickListener.onVersionUnsupported();
                }
                return;
            }

            // 先获取当前点击条目的素材
            long materialId = item.getMaterialId();

            // Id -1 is the none row, which the adapter draws with the none icon, so it needs no
            // download and skips these checks; any state other than DOWNLOADING or INIT falls
            // through to selection.
            if (materialId != -1) {
                DownloadState curTheme = DownloadStates.getDownloadState(item);
                // 如果正在下载，不允许触发操作
                if (curTheme == DownloadState.DOWNLOADING) {
                    return;
                }
                // 如果当前素材还未下载过，则交给外部处理下载
                else if (curTheme == DownloadState.INIT) {
                    if (itemClickListener != null) {
                        itemClickListener.onMaterialNeedsDownload(item);
                    }
                    return;
                }

                // 已下载过则继续
            }

            // Tapping the material that is already selected only recenters it, with no callback
            // and no redraw.
            if (selectedMaterial != null && selectedMaterial.getMaterialId() == materialId) {
                scrollToPositionCentered(viewPosition);

            } else {
                selectedMaterial = item;

                // Resets the update flags on the first selection of an item that shows the update
                // badge; the notify calls below then rebind the row with the changed flags.
                if (MakeupUpdateChecker.shouldShowUpdate(item)) {
                    item.setUpdateFlag("-1");
                    item.setClearNewSign(true);
                }

                // Shift the index before repainting the old and new rows. For example, moving from
                // row 2 to row 5 leaves previousPosition 2 and currentPosition 5.
                previousPosition = currentPosition;
                currentPosition = viewPosition;

                adapter.notifyItemChanged(currentPosition);
                adapter.notifyItemChanged(previousPosition);
                scrollToPositionCentered(viewPosition);

                if (itemClickListener != null) {
                    // Every tap made here passes false as the third argument.
                    itemClickListener.onMaterialSelected(item, viewPosition, false);
                }
            }
        }
    };

    public PartMakeupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout manager, adapter and decoration are all built as soon as the view is created.
        initView();
    }

    private void initView() {
        // Glide options are built only outside the layout editor preview.
        if (!isInEditMode()) {
            placeholderOptions = ImageOptions.optionsOf(ResourceIds.DrawableIds.v3_beauty_senior_part_default_drawable);
        }

        layoutManager = new MTLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        // The adapter is given the same materials list object that setPartMaterials later refills.
        adapter = new PartMakeupAdapter(materials);
        adapter.setOnItemClickListener(adapterClickListener);
        setAdapter(adapter);

        // Spacing comes from two dimension resources, passed in that order.
        addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(ResourceIds.DimenIds.beauty_part_space), getResources().getDimensionPixelOffset(ResourceIds.DimenIds.beauty_part_space_top)));

        //关闭条目刷新动画
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * A non-empty thumbnail that is a valid URL goes to Glide as a remote load; any other value is
     * read as a file under the senior_materials asset folder. An empty thumbnail loads nothing, so
     * the recycled ImageView keeps its previous image.
     */
    private void loadThumbnail(final ImageView imageView, final ThemeMakeupMaterial material) {
        final String thumbnail = material.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            if (URLUtil.isValidUrl(thumbnail)) {
                GlideLoader.from(imageView).load((Object) thumbnail, placeholderOptions);
            } else {
                GlideLoader.from(imageView).loadAsset("senior_materials/" + thumbnail, placeholderOptions);
            }
        }
    }

    /**
     * 获取当前选中的素材
     * @param isMultiColor 为 true 且部位 id 为 3 或 601 时返回颜色素材
     * @return material
     */
    public ThemeMakeupMaterial getSelectedMaterial(boolean isMultiColor) {
        return isMultiColor && (partId == 3 || partId == 601) ? colorMaterial : selectedMaterial;
    }

    /**
     * Centers the row through RecyclerViewScrollUtils and does nothing while layoutManager is
     * null.
     */
    public void scrollToPositionCentered(int viewPosition) {
        if (layoutManager != null) {
            RecyclerViewScrollUtils.scrollToCenter(layoutManager, this, viewPosition);
        }
    }

    /**
     * 设置大部位
     */
    public void setPartMaterials(int partId, List<ThemeMakeupMaterial> materialList) {
        // A null list keeps the old part id, colorStyle and rows.
        if (materialList == null) {
            return;
        }

        this.partId = partId;

        // The part id also decides colorStyle, which changes how every row is drawn.
        setSelectedType(partId);

        //部位素材
        if (materials == null) {
            //部位素材的集合
            materials = new ArrayList<>();

            // List and adapter are recreated only when materials is null.
            adapter = new PartMakeupAdapter(materials);
            adapter.setOnItemClickListener(adapterClickListener);
            setAdapter(adapter);
        }

        // Refills in place so that the list object handed to the adapter stays the same; no notify
        // is issued here.
        materials.clear();
        materials.addAll(materialList);
    }

    /**
     * 根据素材的id进行选中
     * @param materialId 素材id
     * @param normalModel 是否滚动到选中位置
     */
    public void selectMaterialById(long materialId, boolean normalModel) {
        // Clears the selection first, so an id that is not in the list leaves nothing selected.
        selectedMaterial = null;

        int size = materials.size();
        // Starts at 0, so a missing id still moves currentPosition to 0 and, when asked, scrolls
        // to the first row.
        int position = 0;
        for (int i = 0; i < size; i++) {
            ThemeMakeupMaterial m = materials.get(i);
            long id = BoxingUtil.longOrZero(m.getMaterialId());
            if (id == materialId) {
                selectedMaterial = m;
                position = i;
                break;
            }
        }

        previousPosition = currentPosition;
        currentPosition = position;
        // Rebinds every row, unlike selectMaterialItem, which rebinds only the old and new rows.
        adapter.notifyDataSetChanged();

        if (normalModel) {
            // Plain scrollToPosition brings the row into view without centering it.
            scrollToPosition(position);
        }
    }

    /**
     * 更新下载进度
     */
    public void updateDownloadProgress(ThemeMakeupMaterial material) {
        // indexOf matches by equals, so an item that is not in materials is ignored.
        int position = materials.indexOf(material);
        if (position != -1) {
            // While the item downloads, the payload limits the rebind to the progress views in the
            // payload convert; otherwise a null payload gives RecyclerView's full rebind, which
            // redraws the download icons for the new state.
            Object payload =  DownloadStates.getDownloadState(material) == DownloadState.DOWNLOADING? "UPDATE_PROGRESS" : null;
            adapter.notifyItemChanged(position, payload);
        }
    }

    /**
     * 设置颜色素材列表，并选中对应id的素材
     *
     * @param materialList list of material
     */
    public void setColorMaterials(List<ThemeMakeupMaterial> materialList, long materialId) {
        if (materialList == null) {
            return;
        }

        // The previous color is dropped before the search, so an id that is not in the list leaves
        // colorMaterial null.
        colorMaterial = null;
        colorMaterials.clear();
        colorMaterials.addAll(materialList);
        int size = colorMaterials.size();
        for (int i = 0; i < size; i++) {
            // Reads materialList using the size of colorMaterials; both hold the same items after
            // addAll.
            ThemeMakeupMaterial item = materialList.get(i);
            long id = BoxingUtil.longOrZero(item.getMaterialId());
            if (id == materialId) {
                colorMaterial = item;
                break;
            }
        }

    }

    /**
     * 根据素材id选中，并刷新前后选中的条目
     */
    public void selectMaterialItem(long materialId, boolean isScroll) {
        // Uses the same search and the same fallback to position 0 as selectMaterialById, but only
        // the old and new rows are rebound.
        selectedMaterial = null;

        int size = materials.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            ThemeMakeupMaterial m = materials.get(i);
            long id = BoxingUtil.longOrZero(m.getMaterialId());
            if (id == materialId) {
                selectedMaterial = m;
                position = i;
                break;
            }
        }

        previousPosition = currentPosition;
        currentPosition = position;
        adapter.notifyItemChanged(currentPosition);
        adapter.notifyItemChanged(previousPosition);

        if (isScroll) {
            scrollToPosition(position);
        }
    }

    /**
     * @return 当前选中的颜色素材
     */
    public ThemeMakeupMaterial getCurrentColorMaterial() {
        return colorMaterial;
    }

    public int getCurrentPartId() {
        return partId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentColorMaterial(ThemeMakeupMaterial colorMaterial) {
        this.colorMaterial = colorMaterial;
    }

    public void setCurrentPartId(int partId) {
        this.partId = partId;
    }

    /**
     * 根据部位类型设置是否为颜色类型
     *
     * @param type 部位类型
     */
    public void setSelectedType(int type) {
        // colorStyle is true for every type except 3, 4 and 6 through 11; for example, type 5
        // gives true and type 3 gives false.
        colorStyle = (type != 6
                && type != 9
                && type != 8
                && type != 7
                && type != 3
                && type != 4
                && type != 10
                && type != 11);
    }

    public void setPartMakeupItemClick(PartMakeupItemClickListener innerAdapterClick) {
        this.itemClickListener = innerAdapterClick;
    }

    /**
     * Callbacks from adapterClickListener; at most one fires per tap.
     */
    public interface PartMakeupItemClickListener {
        /**
         * 版本不支持
         */
        void onVersionUnsupported();

        /**
         * 当选中才进行下载
         *
         * @param item material
         */
        void onMaterialNeedsDownload(ThemeMakeupMaterial item);

        /**
         * 当一个子部位选中时
         */
        void onMaterialSelected(ThemeMakeupMaterial material, int viewPosition, boolean isFromInruptRegulation);
    }

    /**
     * Binds each material row from the view's shared state (colorStyle, showTitle,
     * selectedMaterial) and from the item's own download state.
     */
    public class PartMakeupAdapter extends BaseListAdapter<ThemeMakeupMaterial> {

        private PartMakeupAdapter(List<ThemeMakeupMaterial> list) {
            super(list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIds.LayoutIds.beauty_part_makeup_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupMaterial item) {
            if (item == null) {
                return;
            }

            ImageView mThumbnailIV = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_cover_iv);
            TextView mPartMakeupTV = holder.getTextView(ResourceIds.ViewIds.beauty_part_makeup_tv);
            ImageView mPartSelectIV = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_select_iv);
            ImageView mSmallImage = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_iv);
            ImageView mBigImage = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_full_iv);
            ImageView mClickIV = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_click_iv);

            ImageView mDownloadIV = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_download_iv);
            RoundProgressBar mDownloadPB = (RoundProgressBar) holder.getView(ResourceIds.ViewIds.beauty_part_makeup_download_pb);
            ImageView mNewIV = holder.getImageView(ResourceIds.ViewIds.beauty_part_makeup_new_iv);

            long materialId = item.getMaterialId();
            //如果是颜色类型，则使用颜色作为封面
            if (colorStyle) {
                // Color parts use the item's own color as the cover; other parts use white for ids
                // above 0 and light grey for all other ids, including the none row.
                mThumbnailIV.setImageDrawable(ColorDrawableFactory.create(item.getColor()));
            } else {
                if (materialId > 0) {
                    mThumbnailIV.setImageDrawable(ColorDrawableFactory.create("#ffffff"));
                } else {
                    mThumbnailIV.setImageDrawable(ColorDrawableFactory.create("#e8e8e8"));
                }
            }
            // The row's tag holds the boxed material id.
            holder.getItemView().setTag(materialId);

            //颜色设置
            if (!colorStyle) {
                mPartMakeupTV.setTextColor(getResources().getColor(ResourceIds.ColorRes2.color98969c));
            } else {
                mPartMakeupTV.setTextColor(getResources().getColor(ResourceIds.ColorRes2.white));

            }

            //设置名称
            if (!TextUtils.isEmpty(item.getTitle())) {
                mPartMakeupTV.setText(item.getTitle());
            } else {
                mPartMakeupTV.setText("");
            }

            //当前选中
            boolean isSelect = selectedMaterial != null
                    && selectedMaterial.getMaterialId() == materialId
                    && (materialId == -1
                    || DownloadStates.getDownloadState(selectedMaterial) == DownloadState.FINISH
            );

            //具体显示
            if (isSelect) {
                //取消
                if (materialId == -1) {
                    // A row counts as selected only when its id matches selectedMaterial and it is
                    // either the none row or fully downloaded, so a matching item that is still
                    // downloading draws as unselected. The selected none row shows the click
                    // overlay and the none icon and hides its title.
                    mClickIV.setVisibility(View.VISIBLE);
                    mSmallImage.setVisibility(View.GONE);
                    mBigImage.setVisibility(View.GONE);
                    //被选中
                    mPartSelectIV.setVisibility(View.VISIBLE);
                    mPartSelectIV.setImageResource(ResourceIds.DrawableIds.v3_beauty_senior_none_ic);
                    mPartMakeupTV.setVisibility(View.GONE);
                } else {
                    if (showTitle) {
                        mPartMakeupTV.setVisibility(View.VISIBLE);
                    } else {
                        mPartMakeupTV.setVisibility(View.GONE);
                    }

                    // Color parts mark the selection with the select icon over the swatch; other
                    // parts show the thumbnail plus the click overlay.
                    if (colorStyle) {
                        mClickIV.setVisibility(View.GONE);
                        mSmallImage.setVisibility(View.GONE);
                        mBigImage.setVisibility(View.GONE);
                        //被选中
                        mPartSelectIV.setVisibility(View.VISIBLE);
                        mPartSelectIV.setImageResource(ResourceIds.DrawableIds.v3_beauty_makeup_select_ic);
                    } else {
                        // showTitle picks the small thumbnail beside the title; otherwise the big
                        // thumbnail fills the cell.
                        if (showTitle) {
                            //小缩略图显示
                            mSmallImage.setVisibility(View.VISIBLE);
                            mBigImage.setVisibility(View.GONE);
                            loadThumbnail(mSmallImage, item);
                        } else {
                            //大缩略图显示
                            mSmallImage.setVisibility(View.GONE);
                            mBigImage.setVisibility(View.VISIBLE);
                            loadThumbnail(mBigImage, item);
                        }
                        mClickIV.setVisibility(View.VISIBLE);
                        mPartSelectIV.setVisibility(View.GONE);
                    }
                }
            } else {//未选中
                // The unselected none row looks like the selected one except that the click
                // overlay is hidden.
                if (materialId == -1) {
                    mClickIV.setVisibility(View.GONE);
                    mSmallImage.setVisibility(View.GONE);
                    mBigImage.setVisibility(View.GONE);
                    mPartSelectIV.setVisibility(View.VISIBLE);
                    mPartSelectIV.setImageResource(ResourceIds.DrawableIds.v3_beauty_senior_none_ic);
                    mPartMakeupTV.setVisibility(View.GONE);
                } else {
                    // Unselected material rows hide the select icon and the overlay, and their
                    // thumbnail follows the same showTitle rule.
                    mPartSelectIV.setVisibility(View.GONE);

                    if (showTitle) {
                        mPartMakeupTV.setVisibility(View.VISIBLE);
                        mSmallImage.setVisibility(View.VISIBLE);
                        mBigImage.setVisibility(View.GONE);
                        loadThumbnail(mSmallImage, item);
                    } else {
                        mPartMakeupTV.setVisibility(View.GONE);
                        mSmallImage.setVisibility(View.GONE);
                        mBigImage.setVisibility(View.VISIBLE);
                        loadThumbnail(mBigImage, item);
                    }
                    mClickIV.setVisibility(View.GONE);
                }
            }

            // Download views apply only to real materials; the none row hides both of them.
            if (materialId != -1) {
                DownloadState curDownloadState = DownloadStates.getDownloadState(item);

                // 本地素材且下载地址为空时视为已下载
                if (curDownloadState != DownloadState.FINISH && item.getIsLocal() && TextUtils.isEmpty(item.getDownUrl())) {
                    // Writing FINISH back means the tap handler and the selection test see the
                    // item as ready on later taps and binds.
                    curDownloadState = DownloadState.FINISH;
                    DownloadStates.setDownloadState(item, curDownloadState);
                }

                // INIT shows the download icon, DOWNLOADING shows the ring with the current
                // progress, and every other state hides both.
                switch (curDownloadState) {
                    case INIT:
                        mDownloadPB.setVisibility(View.GONE);
                        mDownloadIV.setVisibility(View.VISIBLE);
                        break;
                    case DOWNLOADING:
                        mDownloadPB.setVisibility(View.VISIBLE);
                        mDownloadPB.setProgress(DownloadStates.getProgress(item));
                        mDownloadIV.setVisibility(View.GONE);
                        break;
                    default:
                        mDownloadPB.setVisibility(View.GONE);
                        mDownloadIV.setVisibility(View.GONE);
                        break;
                }
            } else {
                mDownloadPB.setVisibility(View.GONE);
                mDownloadIV.setVisibility(View.GONE);
            }

            // The new badge follows MakeupUpdateChecker.shouldShowUpdate on every full bind.
            if (MakeupUpdateChecker.shouldShowUpdate(item)) {
                mNewIV.setVisibility(View.VISIBLE);
            } else {
                mNewIV.setVisibility(View.GONE);
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupMaterial item, @NonNull List<Object> payloads) {
            // Only the UPDATE_PROGRESS payload is handled, refreshing the ring without touching
            // the cover, thumbnail or selection views; other payloads change nothing here.
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    RoundProgressBar mDownloadPB = (RoundProgressBar) holder.getView(ResourceIds.ViewIds.beauty_part_makeup_download_pb);
                    ImageView mDownloadIV = (ImageView) holder.getView(ResourceIds.ViewIds.beauty_part_makeup_download_iv);

                    mDownloadPB.setVisibility(View.VISIBLE);
                    mDownloadPB.setProgress(DownloadStates.getProgress(item));
                    mDownloadIV.setVisibility(View.GONE);
                }
            }
        }

    }

}
