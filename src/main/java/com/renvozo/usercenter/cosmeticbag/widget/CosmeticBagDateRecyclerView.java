/*
 * Vertical list with one block per history entry. Each block shows the formatted date, the
 * customer and the store, with a nested CosmeticBagProductItemRecyclerView of the products for
 * that entry. setData refills the same list the adapter was built on, so the adapter and the
 * scroll listener always read the current entries. During scrolling, the first visible position
 * becomes an OnDateChangedListener call, and position 0 stands for the current user.
 */
package com.renvozo.usercenter.cosmeticbag.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;

import java.util.ArrayList;
import java.util.List;

public class CosmeticBagDateRecyclerView extends HeaderFooterRecyclerView {

    private DateAdapter dateAdapter;
    /**
     * Shared with DateAdapter and the scroll listener. setData changes its contents but never
     * replaces it, which keeps both reading the same entries.
     */
    private List<CosmeticHistoryDataBean> dates;

    private MTLinearLayoutManager layoutManager;
    private OnDateChangedListener dateListener;

    public CosmeticBagDateRecyclerView(Context context) {
        super(context);
        dates = new ArrayList<>();
        initView(context);
    }

    public CosmeticBagDateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dates = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        // The layout manager is kept in a field because the scroll listener asks it for the first
        // visible position.
        layoutManager = new MTLinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        setLayoutManager(layoutManager);

        dateAdapter = new DateAdapter(dates);
        setAdapter(dateAdapter);

        ((SimpleItemAnimator) getItemAnimator())
                .setSupportsChangeAnimations(false);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position 0 is the item above the dates and is reported as the current user with
                // no date. Position n maps to dates[n - 1], e.g. position 3 reports the third
                // date. This runs on every scroll step, so the listener may get the same date many
                // times. No visible item (an empty header before the dates load) counts as 0.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position <= 0) {
                    if (null != dateListener) {
                        dateListener.onDateChanged(true, null);
                    }
                } else {
                    if (null != dateListener) {
                        dateListener.onDateChanged(false, dates.get(position - 1));
                    }
                }
            }
        });
    }

    /**
     * A null history leaves the list empty. Every row is rebound after the change.
     */
    public void setData(@Nullable List<CosmeticHistoryDataBean> history) {
        dates.clear();
        if (history != null) {
            dates.addAll(history);
        }
        dateAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one history entry to its block and gives the entry's products to the nested list.
     */
    private class DateAdapter extends BaseListAdapter<CosmeticHistoryDataBean> {

        DateAdapter(List<CosmeticHistoryDataBean> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int pos) {
            return R.layout.cosmetic_bag_product_block_layout;
        }

        @Override
        public void bindView(ViewHolder holder, int pos, final CosmeticHistoryDataBean date) {
            TextView dateTv = holder.getTextView(R.id.cosmetic_bag_product_block_date);
            TextView locationTv = holder.getTextView(R.id.cosmetic_bag_product_block_store);
            TextView locationIconTv = holder.getTextView(R.id.cosmetic_bag_product_block_location_tv);
            CosmeticBagProductItemRecyclerView productItemRecyclerView = (CosmeticBagProductItemRecyclerView) holder.getView(R.id.cosmetic_bag_product_block_rv);

            String[] timeStrings = new String[3];
            // The hyphen-separated parts of the time fill the three placeholders of the date
            // string, in order.
            String[] times = date.getTime().split("-");
            System.arraycopy(times, 0, timeStrings, 0, times.length);

            // missing date parts are shown as "00"
            for (int i = times.length; i < timeStrings.length; i++) {
                timeStrings[i] = "00";
            }

            final String dateInfo = String.format(ResourceDirs.getString(R.string.cosmetic_bag_mirror_try_history),
                    timeStrings[0], timeStrings[1], timeStrings[2]);
            // The customer and the store address fill the location string, in that order.
            final String locationInfo = String.format(ResourceDirs.getString(R.string.cosmetic_bag_try_history),
                    date.getCustomer(), date.getStoreAddress());

            dateTv.setText(dateInfo);
            locationTv.setText(locationInfo);

            // The inner list is refilled on every bind, because a recycled block may still hold
            // another entry's products.
            productItemRecyclerView.setData(date.getSkus());

            // Opens this entry's lbsUrl in the common web view. The listener is set again on each
            // bind, so a recycled block opens the entry it now shows.
            locationIconTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        final CommonWebViewExtra extra = new CommonWebViewExtra();
                        extra.mUrl = date.getLbsUrl();
                        final Intent intent = AppModuleBridge.getCommonWebIntent(getContext(), extra);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * When isCurrentUser is true, date is null; otherwise date is the entry at the top of the
     * list.
     */
    public interface OnDateChangedListener {
        void onDateChanged(boolean isCurrentUser, @Nullable CosmeticHistoryDataBean date);
    }

    /**
     * Only one listener is kept, and each call replaces it. Passing null stops the scroll
     * callbacks.
     */
    public void setDateRecyclerViewListener(OnDateChangedListener listener) {
        this.dateListener = listener;
    }
}
