/*
 * Drives a horizontal RecyclerView of custom concretes and tracks which one is selected. The
 * controller owns the backing list, and the inner adapter holds the same list object, so
 * setConcretes changes it in place and then notifies. Selection is kept as an object reference:
 * selectConcrete and setSelectedConcrete rebind both the old row and the new row, so the adapter's
 * identity check redraws the selection mark. During downloads, refreshItem sends a payload so that
 * convert can redraw just the progress widgets instead of the whole row.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupselfie.AppResources;

import java.util.ArrayList;
import java.util.List;

public class CustomConcreteListController {

    private static final String TAG = "Debug_" + CustomConcreteListController.class.getSimpleName();

    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;
    private Context context;

    private List<CustomMakeupConcrete> concretes;
    private ConcreteAdapter adapter;
    private CustomMakeupConcrete selectedConcrete;

    /**
     * Wires the layout manager, the divider, the adapter and the animator in turn; the list must
     * exist before the adapter is built, because the adapter keeps that instance.
     */
    public CustomConcreteListController(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.layoutManager.setScrollSpeed(200);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(context,
                LinearLayoutManager.HORIZONTAL);
        //分割线
        divider.setDrawable(recyclerView.getResources().getDrawable(
                AppResources.DrawableResources.theme_makeup_concrete_item_divider));
        recyclerView.addItemDecoration(divider);
        // Made once and shared with the adapter; assigning a new list here later would leave the
        // adapter showing the old one.
        this.concretes = new ArrayList<>();
        this.adapter = new ConcreteAdapter(concretes);
        this.recyclerView.setAdapter(adapter);
        // The cast assumes the view still has a DefaultItemAnimator; if another animator were set
        // beforehand, this would throw ClassCastException.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
        // Without change animations, the frequent notifyItemChanged calls for selection and
        // progress rebind in place instead of cross-fading the row.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setMoveDuration(360);
    }

    /**
     * Accepts 0 to size-1; for example, with 3 items, -1 and 3 are both rejected.
     */
    private boolean isValidPosition(int position) {
        return 0 <= position && position < concretes.size();
    }

    /**
     * Returns null rather than throwing for a position outside the list.
     */
    public CustomMakeupConcrete getConcrete(int position) {
        return isValidPosition(position) ? concretes.get(position) : null;
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void refreshItem(CustomMakeupConcrete item) {
        // indexOf matches by equals, so an item that is not in the list is quietly ignored.
        int position = concretes.indexOf(item);
        if (position != -1) {

            // While downloading, the payload lets convert update only the progress
            // views. Other states rebind fully.
            String payload = DownloadStates.getDownloadState(item) == DownloadState.DOWNLOADING ?
                    "UPDATE_PROGRESS" : null;
            adapter.notifyItemChanged(position, payload);
        }
    }

    /**
     * A null list empties the view. The selection is left as it is, and because rows compare it by
     * identity, a refreshed list of new objects shows no row as selected.
     */
    public void setConcretes(List<CustomMakeupConcrete> newList) {
        concretes.clear();
        if (newList != null) {
            concretes.addAll(newList);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return concretes.isEmpty();
    }

    public CustomMakeupConcrete getSelectedConcrete() {
        return selectedConcrete;
    }

    /**
     * An index of -1 clears the selection. Any other index that is out of range also clears it,
     * because getConcrete returns null; for example, index 5 with 3 items leaves nothing selected
     * and notifies no new row.
     */
    public void selectConcrete(int selectedIndex) {
        // The previous row is rebound first, so that its selection mark is cleared once
        // selectedConcrete changes.
        if (selectedConcrete != null) {
            int selectedPosition = concretes.indexOf(selectedConcrete);
            if (selectedPosition != -1) {
                adapter.notifyItemChanged(selectedPosition);
            }
        }

        if (selectedIndex == -1) {
            selectedConcrete = null;
        } else {
            selectedConcrete = getConcrete(selectedIndex);
            if (selectedConcrete != null) {
                adapter.notifyItemChanged(selectedIndex);
            }
        }
    }

    /**
     * Stores c even when it is not in the list, and in that case no row is highlighted.
     */
    public void setSelectedConcrete(CustomMakeupConcrete c) {
        if (selectedConcrete != null) {
            int index = concretes.indexOf(selectedConcrete);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }

        // Assigned before the lookup, so selectConcrete treats c as the previous selection and
        // rebinds its row as well as selecting it.
        selectedConcrete = c;
        int index = concretes.indexOf(c);
        if (index != -1) {
            selectConcrete(index);
        }
    }

    public int indexOfConcrete(CustomMakeupConcrete concrete) {
        return concretes.indexOf(concrete);
    }

    /**
     * @see RecyclerViewScrollUtils#scrollTo(MTLinearLayoutManager, RecyclerView, int)
     */
    public void scrollTo(int position) {
        RecyclerViewScrollUtils.scrollTo(layoutManager, recyclerView, position);
    }

    /**
     * Jumps with scrollToPosition instead of the eased scrollTo. It returns false when nothing is
     * selected or the selection is not in the list.
     */
    public boolean scrollToSelected() {
        int position = concretes.indexOf(selectedConcrete);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            return true;
        }
        return false;
    }

    /**
     * An inner class, so that binding can read the controller's current selectedConcrete directly.
     */
    private class ConcreteAdapter extends BaseListAdapter<CustomMakeupConcrete> {

        ConcreteAdapter(List<CustomMakeupConcrete> concretes) {
            super(concretes);
        }

        /**
         * Compares by reference, not by equals, so only the exact selected instance shows the
         * mark.
         */
        private boolean isSelected(CustomMakeupConcrete concrete) {
            return concrete == selectedConcrete;
        }

        @Override
        public int getLayoutId(int type) {
            return AppResources.LayoutResources.selfie_custom_concrete_item;
        }

        @Override
        public void onBindItem(ViewHolder holder, int position, CustomMakeupConcrete concrete) {
            // The row view is tagged with the concrete id, so that other code can find a row by
            // its id.
            holder.getItemView().setTag(concrete.getConcreteId());

            // True only for the manager's placeholder instance; that row shows the none thumbnail
            // and name in place of the concrete's own.
            boolean isCurrent = CustomConcreteManager.getInstance().isCurrent(concrete);
            boolean isSelected = isSelected(concrete);

            ImageView selectedIv = (ImageView) holder.getView(AppResources.IdResources.selected_iv);
            ImageView thumbIv = (ImageView) holder.getView(AppResources.IdResources.thumb_iv);
            TextView nameTv = holder.getTextView(AppResources.IdResources.name_tv);

            if (isCurrent) {
                // 无妆容项:选中时为白色,否则为无妆容形状
                thumbIv.setImageResource(isSelected ?
                        AppResources.ColorResources.white :
                        AppResources.DrawableResources.selfie_part_material_none_shape);
                // 设置名称
                nameTv.setText(ResourceDirs.getString(AppResources.StringResources.makeup_none));
            } else {
                // 其他模式下,icon为妆容图标
                thumbIv.setImageResource(AppResources.DrawableResources.selfie_custom_concrete_thumb);
                // 设置名称
                nameTv.setText(concrete.getName());
            }
            selectedIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            RoundProgressBar downloadPb = (RoundProgressBar) holder.getView(AppResources.IdResources.download_pb);
            ImageView downloadIv = (ImageView) holder.getView(AppResources.IdResources.download_iv);
            // Both download views are hidden first, so that a recycled row does not keep the last
            // item's state. Then INIT shows the download icon, DOWNLOADING shows the progress
            // ring, and FINISH or any other state shows neither.
            downloadIv.setVisibility(View.GONE);
            downloadPb.setVisibility(View.GONE);
            DownloadState downloadState = DownloadStates.getDownloadState(concrete);
            switch (downloadState) {
                case INIT:
                    downloadIv.setVisibility(View.VISIBLE);
                    break;

                case FINISH:
                    break;

                case DOWNLOADING:
                    downloadPb.setVisibility(View.VISIBLE);
                    downloadPb.setProgress(DownloadStates.getProgress(concrete));
                    break;
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, CustomMakeupConcrete concrete, @NonNull List<Object> payloads) {
            // Only the UPDATE_PROGRESS payload is handled, and any other payload changes nothing.
            // It also hides the selection mark while a download is running.
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    ImageView downloadIv = (ImageView) holder.getView(AppResources.IdResources.download_iv);
                    downloadIv.setVisibility(View.GONE);
                    RoundProgressBar downloadPb = (RoundProgressBar) holder.getView(AppResources.IdResources.download_pb);
                    downloadPb.setVisibility(View.VISIBLE);
                    downloadPb.setProgress(DownloadStates.getProgress(concrete));
                    holder.getView(AppResources.IdResources.selected_iv).setVisibility(View.GONE);
                }
            }
        }
    }
}
