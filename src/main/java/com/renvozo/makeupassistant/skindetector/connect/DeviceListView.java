/*
 * Shows scanned skin-detector devices inside a FrameLayout: the first three devices get
 * fixed-position 100dp tiles, and any further devices go into a horizontal RecyclerView placed
 * below the tiles. setDevices rebuilds the whole layout on each call. Tile clicks and strip clicks
 * both go to the one OnDeviceClickListener. Tile clicks look up devices by the tile's index tag.
 * Strip clicks look up overflowDevices by adapter position, so both paths read the lists as they
 * stand at click time.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.seine.bean.SeineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表显示控件
 */

public class DeviceListView {

    /**
     * Created only once, the first time more than three devices arrive, and reused after that.
     * setDevices detaches it on every call and adds it back only while there are more than three
     * devices.
     */
    private RecyclerView recyclerView;

    /**
     * 扫描到的设备列表
     */
    private List<SeineInfo> devices = new ArrayList<>();

    /**
     * 排在前三个之后、以横向列表显示的设备
     */
    private List<SeineInfo> overflowDevices = new ArrayList<>();
    private DeviceAdapter adapter;
    private FrameLayout container;
    private Context context;
    private OnDeviceClickListener clickListener;
    /**
     * Positions here index overflowDevices, not devices, so position 0 is the fourth scanned
     * device. The bounds check drops clicks that arrive after the list has shrunk.
     */
    private BaseListAdapter.OnItemClickListener adapterClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position >= 0 && position < overflowDevices.size() && clickListener != null) {
                clickListener.onDeviceClick(overflowDevices.get(position));
            }
        }
    };

    public interface OnDeviceClickListener {
        void onDeviceClick(@NonNull SeineInfo device);
    }

    DeviceListView(@NonNull FrameLayout container, @NonNull Context context) {
        this.context = context;
        this.container = container;
    }

    /**
     * Inflates one 100dp square tile and places it by index. Index 0 sits top-left at 48dp left
     * and 60dp top, index 1 sits on the right at 48dp right and 120dp top, and index 2 sits on the
     * right at the top with a 16dp margin. setDevices only passes indexes 0 to 2. Any other index
     * inflates a tile that is never added to the container.
     */
    private void addDeviceView(int index, @NonNull SeineInfo device) {
        View itemView = LayoutInflater.from(context).inflate(AppResources.layout.skin_detector_search_device_item_layout, container, false);
        int deviceViewSize = DensityUtil.dip2px(100f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(deviceViewSize, deviceViewSize);
        if (index == 0) {
            params.leftMargin = DensityUtil.dip2px(48f);
            params.topMargin = DensityUtil.dip2px(60f);
            container.addView(itemView, params);
        } else if (index == 1) {
            params.rightMargin = DensityUtil.dip2px(48f);
            params.topMargin = DensityUtil.dip2px(120f);
            params.gravity = Gravity.RIGHT;
            container.addView(itemView, params);
        } else if (index == 2) {
            params.rightMargin = DensityUtil.dip2px(16f);
            params.gravity = Gravity.RIGHT;
            container.addView(itemView, params);
        }

        TextView nameView = (TextView) itemView.findViewById(AppResources.id.skin_detector_device_item_name_tv);
        nameView.setText(device.getName());
        // The index is stored on the view rather than captured with the device. A click therefore
        // reads whatever devices holds at that moment.
        itemView.setTag(Integer.valueOf(index));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (clickListener != null && position >= 0 && position < devices.size()) {
                    clickListener.onDeviceClick(devices.get(position));
                }
            }
        });
    }

    public void setClickListener(OnDeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears both lists and every child view before rebuilding, so a null or empty list leaves an
     * empty container.
     */
    public void setDevices(List<SeineInfo> devices) {
        this.devices.clear();
        overflowDevices.clear();
        // This also detaches recyclerView. Without it, adding the same view again further down
        // would fail, because a view that already has a parent cannot be added again.
        container.removeAllViews();

        if (devices != null) {
            this.devices.addAll(devices);
            // Example: with 5 devices, indexes 0 to 2 become tiles and indexes 3 and 4 go to
            // overflowDevices at strip positions 0 and 1.
            for (int i = 0; i < this.devices.size(); i++) {
                if (i <= 2) {
                    addDeviceView(i, this.devices.get(i));
                } else {
                    overflowDevices.add(this.devices.get(i));
                }
            }

            if (this.devices.size() > 3) {
                if (recyclerView == null) {
                    recyclerView = new RecyclerView(context);
                    MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    // The adapter keeps the overflowDevices list object itself. Later calls refill
                    // that same list and only need to notify.
                    adapter = new DeviceAdapter(overflowDevices);
                    adapter.setOnItemClickListener(adapterClickListener);
                    recyclerView.setAdapter(adapter);
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Tile 1 starts at 120dp and is 100dp tall, so a 220dp top margin starts the strip
                // where that tile ends.
                params.topMargin = DensityUtil.dip2px(220f);
                container.addView(recyclerView, params);
            }
        }
    }

    private class DeviceAdapter extends BaseListAdapter<SeineInfo> {

        private DeviceAdapter(List<SeineInfo> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int indexPath) {
            return AppResources.layout.skin_detector_search_device_item_layout;
        }

        @Override
        public void onBindData(ViewHolder holder, int position, SeineInfo device) {

            // Rows whose device is null keep whatever name the recycled view last showed.
            if (device != null) {
                View itemView = holder.getView();
                TextView nameView = (TextView) itemView.findViewById(AppResources.id.skin_detector_device_item_name_tv);
                nameView.setText(device.getName());
            }
        }
    }
}
