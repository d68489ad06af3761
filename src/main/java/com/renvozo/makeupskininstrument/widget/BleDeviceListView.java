/*
 * Shows found BleDevice entries in a horizontal RecyclerView whose adapter is built on the same
 * mDevices list that addDevice appends to, so each added device triggers a full rebind. Binding a
 * row starts a Lottie scan animation loaded from assets and hides a connect indicator. Tapping a
 * row either shows a toast or starts the loading animation on that indicator and hands the device
 * to the DeviceSelectListener registered through setDeviceListener. Animations load
 * asynchronously, and playback is posted to the UI thread once the composition is ready.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.ThreadUtils;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */

public class BleDeviceListView {

    private RecyclerView mRecyclerView;
    /**
     * The adapter is built around this list at construction; addDevice mutates it in place and the
     * field is never reassigned.
     */
    private List<BleDevice> mDevices = new ArrayList<>();
    private BleDeviceAdapter mAdapter;
    /**
     * Null until setDeviceListener is called; row taps check for null, so a tap before
     * registration only starts the loading animation.
     */
    private DeviceSelectListener mDeviceListener;


    public BleDeviceListView(Context context,@NonNull RecyclerView recyclerView){
        mRecyclerView = recyclerView;

        // Horizontal and not reversed, so devices appear left to right in the order they were
        // added.
        mRecyclerView.setLayoutManager(new MTLinearLayoutManager(context
            ,RecyclerView.HORIZONTAL,false));

        mAdapter = new BleDeviceAdapter(mDevices);
        // The cast that follows requires the RecyclerView's item animator to be a
        // SimpleItemAnimator; turning off change animations keeps rows from cross-fading when
        // notifyDataSetChanged rebinds them.
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
    }

    /**
     * Sets the image folder first so the scan JSON can resolve its images, then loads the
     * composition asynchronously from assets; once it arrives it is attached and playback is
     * posted to the UI thread, while a null composition leaves the view without an animation.
     */
    private void playScanAnimation(@NonNull final LottieAnimationView view){
        view.setImageAssetsFolder("Instrument");

        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication()
                , "Instrument/data.json"
                , new OnCompositionLoadedListener(){
                    @Override
                    public void onCompositionLoaded(@Nullable final LottieComposition composition) {

                        if(composition == null || view == null){
                            return;
                        }

                        view.setComposition(composition);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.playAnimation();
                            }
                        });
                    }
                });
    }

    /**
     * Follows the same loading sequence as playScanAnimation but from the loading asset folder,
     * and makes the view visible right away, before the composition loads, so the indicator hidden
     * during binding appears as soon as a row is tapped.
     */
    private void playLoadingAnimation(@NonNull final LottieAnimationView view){
        view.setImageAssetsFolder("Instrument/loading");
        view.setVisibility(View.VISIBLE);

        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication()
                , "Instrument/loading/data.json"
                , new OnCompositionLoadedListener(){
                    @Override
                    public void onCompositionLoaded(@Nullable final LottieComposition composition) {

                        if(view == null || composition == null){
                            return;
                        }

                        view.setComposition(composition);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.playAnimation();
                            }
                        });
                    }
                });
    }

    /**
     * Duplicates are not filtered, so adding the same device twice shows two rows.
     */
    public void addDevice(BleDevice bleDevice){
        mDevices.add(bleDevice);
        // When the fourth device arrives (size 4 > 3) the list width switches to MATCH_PARENT; it
        // is never switched back, and shorter lists keep the width given by the layout.
        if(mDevices.size() > 3){
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(params);
        }
        // A full data-set change rebinds every row, so each bound row runs playScanAnimation again
        // and gets a new click listener.
        mAdapter.notifyDataSetChanged();
    }

    private class BleDeviceAdapter extends BaseListAdapter<BleDevice>{

        BleDeviceAdapter(List<BleDevice> list) {
            super(list);
        }

        @Override
        public int getLayoutId(int pItemType) {
            return R.layout.beautyskin_instrument_ble_device_viewholder;
        }

        /**
         * A null device leaves the row as the recycled view last showed it; the name text is the
         * same fixed string for every device and is not read from the BleDevice.
         */
        @Override
        public void onBindItem(ViewHolder pullrefreshviewholder, final int viewType, final BleDevice bleDevice) {
            if(bleDevice != null){

                final LottieAnimationView iv = (LottieAnimationView)pullrefreshviewholder
                        .getView(R.id.instrument_scan_device_iv);

                playScanAnimation(iv);

                final TextView nameTv = (TextView)pullrefreshviewholder
                        .getView(R.id.instrument_scan_device_name_tv);
                nameTv.setText("beautymore SC1");

                final LottieAnimationView connectIv = (LottieAnimationView)pullrefreshviewholder
                        .getView(R.id.instrument_scan_device_connect_iv);
                connectIv.setVisibility(View.GONE);
                // Looping is set during binding so the loading animation started on tap keeps
                // repeating while the indicator is visible; the next rebind hides it again.
                connectIv.loop(true);

                pullrefreshviewholder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 已连接的设备只做提示，不再重复连接
                         if(SkinInstrumentConnector.getInstance().isDeviceConnectable(bleDevice)){
                             ToastUtil.show("该设备已连接");
                         }
                         else {
                             // The indicator starts before the listener is notified, so the tap
                             // gets feedback even when no listener is registered.
                             playLoadingAnimation(connectIv);
                             if(mDeviceListener != null){
                                 mDeviceListener.onDeviceSelected(bleDevice);
                             }
                         }
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes row taps animation-only.
     */
    public void setDeviceListener(DeviceSelectListener deviceListener) {
        this.mDeviceListener = deviceListener;
    }

    public interface DeviceSelectListener{

        void onDeviceSelected(@NonNull BleDevice device);

    }

}
