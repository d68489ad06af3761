/*
 * Horizontal picker of face-lift parts, with a reset item added as a header in front of the parts.
 * The `parts` list is shared with the adapter. Rows are highlighted by comparing each part's id
 * with the current part held by the BeautyFaceLiftManager singleton, while selectedIndex and
 * previousIndex only decide which two rows to rebind. partProgressMap decides each row's tip icon
 * and whether the reset header can be clicked. A click updates the manager, rebinds the rows,
 * notifies the listener and recenters. Adapter positions here exclude the header, so each scroll
 * call adds getHeaderViewsCount().
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupsenior.MakeupStatistics;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FaceLiftPartRecyclerView extends HeaderFooterRecyclerView {
    private MTLinearLayoutManager layoutManager;
    private FaceLiftPartAdapter adapter;

    /**
     * Index in `parts` (header not counted) of the highlighted part; -1 until setCurrentFaceLift
     * or a click sets it.
     */
    private int selectedIndex = -1;
    /**
     * Index selected before the latest change, rebound so its highlight is cleared; holds -1 on
     * the first selection.
     */
    private int previousIndex = -1;
    /**
     * Mirrors the reset header's clickable state and is written only through setRestViewClickable
     * or right before calling it.
     */
    private boolean restClickable;

    /**
     * Same list instance is handed to the adapter in initLayout, so setPartData fills it in place
     * instead of replacing it.
     */
    private List<BeautyFaceLiftManager.FaceLiftPart> parts = new ArrayList<>();
    /**
     * Keyed by face-lift id. Until setPartProgressMap is called it is null, and bindView then
     * leaves every tip icon as inflated.
     */
    private ConcurrentHashMap<Integer, Integer> partProgressMap;
    private OnPartClickListener partClickListener;
    private OnResetListener resetListener;
    private PartItemDecoration itemDecoration;

    private CommonAlertDialog resetDialog;
    private View resetItemView;
    private View resetForeheadIcon;


    public FaceLiftPartRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The layout manager, adapter and decoration are set up before the reset header is added.
     */
    public FaceLiftPartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initResetItem(context);
    }

    private void initResetItem(Context context) {
        resetItemView = LayoutInflater.from(context).inflate(R.layout.beauty_face_lift_reset_item_layout, this, false);
        resetForeheadIcon = resetItemView.findViewById(R.id.beauty_face_lift_part_reset_forehead);
        resetItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });
        // At construction partProgressMap has not been set yet, so the initial state comes from
        // matchesValues(null); setPartProgressMap later recomputes it.
        restClickable = !BeautyFaceLiftManager.getInstance().matchesValues(partProgressMap);
        if (restClickable) {
            setRestViewClickable(true);
        }else{
            setRestViewClickable(false);
        }
        addHeaderView(resetItemView);
    }

    /**
     * Linear search by id returning a position in `parts` without the header offset, or -1 when
     * the id is absent or the list is null.
     */
    private int findPartIndex(int faceLiftId) {
        if (parts != null) {
            for (int i = 0; i < parts.size(); i++) {
                if (faceLiftId == parts.get(i).getFaceLiftId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void initLayout() {
        layoutManager = new MTLinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200f);
        setLayoutManager(layoutManager);
        adapter = new FaceLiftPartAdapter(parts);
        adapter.setOnItemClickListener(itemClickListener);
        setAdapter(adapter);
        // The first adapter position gets a different left inset from the rest; see
        // PartItemDecoration.
        itemDecoration = new PartItemDecoration(getResources().getDimensionPixelOffset(R.dimen.beauty_face_lift_item_padding),
                getResources().getDimensionPixelOffset(R.dimen.beauty_face_lift_item_padding_left));
        addItemDecoration(itemDecoration);

        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The dialog is built lazily once and reused. Confirming calls the reset listener, disables
     * the reset item and reports true, while a cancel reports false.
     */
    private void showResetDialog() {
        if (resetDialog == null) {
            resetDialog = new CommonAlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setMessageRes(R.string.face_lift_reset_tip)
                    .setMessageTextSize(17f)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (resetListener != null) {
                                resetListener.onReset();
                            }
                            setRestViewClickable(false);
                            MakeupStatistics.reportBeautyResetConfirm(true);
                        }
                    }).setNegativeButton(R.string.cancel, null).create();
            resetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MakeupStatistics.reportBeautyResetConfirm(false);
                }
            });
        }
        resetDialog.show();
    }

    /**
     * A clickable reset item hides the forehead icon and a disabled one shows it; INVISIBLE keeps
     * the icon's space so the header width does not change.
     */
    private void setRestViewClickable(boolean clickable) {
        restClickable = clickable;
        resetItemView.setClickable(clickable);
        if(clickable){
            resetForeheadIcon.setVisibility(INVISIBLE);
        }else{
            resetForeheadIcon.setVisibility(VISIBLE);
        }
    }


    /**
     * Takes an adapter position that includes the header rows.
     */
    public void scrollToCenter(int position) {
        if (layoutManager != null) {
            RecyclerViewScrollUtils.smoothScrollToCenter(layoutManager, FaceLiftPartRecyclerView.this, position);
        }
    }


    /**
     * Rebinds only that part's row so its tip icon is redrawn, then enables reset unless the part
     * is back at its default. An id not in `parts` changes nothing, including the reset state.
     */
    public void refreshPart(BeautyFaceLiftManager.FaceLiftPart part, boolean isDefault) {
        int changedIndex = findPartIndex(part.getFaceLiftId());
        if (changedIndex != -1) {
            adapter.notifyItemChanged(changedIndex);
            setRestViewClickable(!isDefault);
        }
    }

    /**
     * Read from the manager, not from selectedIndex, and bindView uses this id to decide which row
     * is highlighted.
     */
    public int getCurrentFaceLiftId() {
        return BeautyFaceLiftManager.getInstance().getCurrentPart().getFaceLiftId();
    }

    public ConcurrentHashMap<Integer, Integer> getPartProgressMap() {
        return partProgressMap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissed when the view leaves the window so the dialog does not outlive it.
        if (resetDialog != null) {
            resetDialog.dismiss();
        }
    }

    /**
     * Unlike a click, this neither updates the manager nor notifies the listener. The scroll is
     * posted so it runs after the rebinds; for example, index 2 with one header scrolls to adapter
     * position 3.
     */
    public void setCurrentFaceLift(final BeautyFaceLiftManager.FaceLiftPart part) {
        final int index = findPartIndex(part.getFaceLiftId());
        if (index != -1) {
            previousIndex = selectedIndex;
            selectedIndex = index;
            adapter.notifyItemChanged(previousIndex);
            adapter.notifyItemChanged(selectedIndex);

            FaceLiftPartRecyclerView.this.post(new Runnable() {
                @Override
                public void run() {
                    scrollToCenter(index + getHeaderViewsCount());
                }
            });
        }
    }

    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int realPosition) {
            // realPosition counts header rows. With one header, a realPosition of 0 maps to -1 and
            // is rejected by the range check, because the reset header handles its own clicks.
            int position = realPosition - getHeaderViewsCount();
            if (parts == null || position >= parts.size() || position < 0) {
                return;
            }
            BeautyFaceLiftManager.FaceLiftPart facePart = parts.get(position);
            if (facePart != null) {
                // Clicking the part that is already current skips all state changes and only
                // recenters it.
                if (getCurrentFaceLiftId() != facePart.getFaceLiftId()) {
                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    BeautyFaceLiftManager.getInstance().setCurrentPart(facePart);
                    adapter.notifyItemChanged(previousIndex);
                    adapter.notifyItemChanged(selectedIndex);
                    if (partClickListener != null) {
                        partClickListener.onPartClick(facePart, position);
                    }
                }
                scrollToCenter(position + getHeaderViewsCount());
            }
        }
    };

    public void setItemClickListener(OnPartClickListener itemClickListener) {
        this.partClickListener = itemClickListener;
    }

    public void setOnResetListener(OnResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * A null list is ignored and leaves the current parts in place.
     */
    public void setPartData(List<BeautyFaceLiftManager.FaceLiftPart> partList) {
        if (partList != null) {
            parts.clear();
            parts.addAll(partList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null map is ignored, so the progress map cannot be cleared here. The map is stored by
     * reference, so later writes to it show up on the next rebind.
     */
    public void setPartProgressMap(ConcurrentHashMap<Integer, Integer> progressMap) {
        if (progressMap != null) {
            partProgressMap = progressMap;
            // Rebinds every row so each tip icon is recomputed against the new map.
            adapter.notifyDataSetChanged();
            restClickable =  !BeautyFaceLiftManager.getInstance().matchesValues(partProgressMap);
            if(restClickable){
                setRestViewClickable(true);
            }else{
                setRestViewClickable(false);
            }
        }
    }

    public interface OnPartClickListener {
        void onPartClick(BeautyFaceLiftManager.FaceLiftPart facePart, int position);
    }

    public interface OnResetListener {
        void onReset();
    }

    private class FaceLiftPartAdapter extends BaseListAdapter<BeautyFaceLiftManager.FaceLiftPart> {

        public FaceLiftPartAdapter(List<BeautyFaceLiftManager.FaceLiftPart> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.beauty_face_lift_item_layout;
        }

        @Override
        public void bindView(ViewHolder holder, int position, BeautyFaceLiftManager.FaceLiftPart data) {
            if (data != null) {
                IconFontView partIv = (IconFontView) holder.getView(R.id.beauty_face_lift_part_iv);
                TextView partTv = holder.getTextView(R.id.beauty_face_lift_part_tv);
                ImageView tipIv = holder.getImageView(R.id.beauty_face_lift_tip_iv);
                partTv.setText(getResources().getString(data.getStrId()));
                partIv.setText(getResources().getString(data.getIconStringId()));
                if (getCurrentFaceLiftId() == data.getFaceLiftId()) {
                    partIv.setTextColor(getResources().getColor(R.color.color9782ff));
                    partTv.setTextColor(getResources().getColor(R.color.color9782ff));
                } else {
                    partIv.setTextColor(getResources().getColor(R.color.color262626));
                    partTv.setTextColor(getResources().getColor(R.color.color262626));
                }
                if (partProgressMap != null) {
                    // 进度偏离默认值时显示提示图标
                    int defProgress;
                    // Two-way parts rest at 50 and one-way parts at 0. For example, a one-way part
                    // stored at 30 differs from 0 and shows the tip, while a two-way part stored
                    // at 50 hides it.
                    if (data.isTwoWayAdjust()) {
                        defProgress = 50;
                    } else {
                        defProgress = 0;
                    }
                    boolean isShow = BoxingUtil.intOrDefault(partProgressMap.get(data.getFaceLiftId()), defProgress) != defProgress;
                    tipIv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The child at adapter position 0 gets firstSpacing on its left and every other child gets
     * spacing; every child gets spacing on its right.
     */
    public class PartItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int firstSpacing;

        public PartItemDecoration(int spacing, int firstSpacing) {
            super();
            this.spacing = spacing;
            this.firstSpacing = firstSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = firstSpacing;
            } else {
                outRect.left = spacing;
            }
            outRect.right = spacing;
        }
    }
}
