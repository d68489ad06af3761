/*
 * Shows the cosmetic bag screen: a banner header inside a date list, and a block with the try-on
 * date, store and location link for the chosen history entry. onCreate builds the presenter, wires
 * the views, then loads history and banners only when the network is up; otherwise it shows the
 * error view. Tapping the error view repeats that same check. The activity is the presenter's
 * view, so the presenter drives the loading dialog, toasts, list and banners through the contract
 * methods. The banner view follows the activity's pause, resume and destroy.
 */
package com.renvozo.usercenter.cosmeticbag;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.adapter.BannerAdapter;
import com.renvozo.usercenter.cosmeticbag.analytics.CosmeticBagAnalytics;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;
import com.renvozo.usercenter.cosmeticbag.widget.CosmeticBagDateRecyclerView;

import java.util.List;

public class CosmeticBagActivity extends MTBaseActivity implements View.OnClickListener, CosmeticBagContract.CosmeticBagView {
    private BannerView bannerView;
    private RelativeLayout itemBlockLayout;
    private TextView storeText;
    private TextView dateText;

    private CosmeticBagDateRecyclerView dateRecyclerView;
    private View errorView;
    private String lbsUrl;
    /**
     * The date list reports each change here. A change hides the detail block, while no change
     * shows the block and fills it from the given entry.
     */
    private CosmeticBagDateRecyclerView.OnDateChangedListener dateRecyclerListener = new CosmeticBagDateRecyclerView.OnDateChangedListener() {
        @Override
        public void onDateChanged(boolean isChanged, CosmeticHistoryDataBean cosmeticHistoryDataBean) {
            if (isChanged) {
                itemBlockLayout.setVisibility(View.GONE);
            } else {
                itemBlockLayout.setVisibility(View.VISIBLE);
                showHistory(cosmeticHistoryDataBean);
            }
        }
    };

    /**
     * The time is split on '-', and any of the three format slots left empty get "00". For
     * example, a time "a-b" fills the date text with "a", "b" and "00". A null bean leaves the
     * block and lbsUrl untouched.
     */
    private void showHistory(CosmeticHistoryDataBean bean) {
        if (bean != null) {
            String[] vars = new String[3];
            String[] res = bean.getTime().split("-");
            System.arraycopy(res, 0, vars, 0, res.length);
            for (int i = res.length; i < 3; i++) {
                vars[i] = "00";
            }
            String format = String.format(ResourceDirs.getString(R.string.cosmetic_bag_mirror_try_history), vars[0], vars[1], vars[2]);
            dateText.setText(format);
            String locationFormat = String.format(ResourceDirs.getString(R.string.cosmetic_bag_try_history), bean.getCustomer(), bean.getStoreAddress());
            storeText.setText(locationFormat);
            // Kept for the location link, which opens whatever URL the last shown entry set.
            lbsUrl = bean.getLbsUrl();
        }
    }

    /**
     * The network is checked before any request, so starting offline shows the error view instead
     * of a loading dialog.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorState();
        } else {
            presenter.loadHistory();
            presenter.loadBanners();
        }
    }

    private void initViews() {
        MDTopBarView topBarView = findViewById(R.id.topbar);
        topBarView.setOnLeftClickListener(this);
        setupTopBar(topBarView, false, true);
        dateRecyclerView = findViewById(R.id.cosmetic_bag_activity_list_rv);

        // The banner layout is inflated against the list without being attached, then added as the
        // list's header so it scrolls with the dates.
        View headerView = LayoutInflater.from(this).inflate(R.layout.cosmetic_bag_top_banner, dateRecyclerView, false);
        bannerView = headerView.findViewById(R.id.cosmetic_bag_banner);
        dateRecyclerView.addHeaderView(headerView);

        dateRecyclerView.setDateRecyclerViewListener(dateRecyclerListener);
        errorView = findViewById(R.id.cosmetic_bag_net_error);
        errorView.setOnClickListener(this);
        itemBlockLayout = findViewById(R.id.cosmetic_bag_activity_item_block_layout);
        itemBlockLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
        dateText = findViewById(R.id.cosmetic_bag_product_block_date);
        storeText = findViewById(R.id.cosmetic_bag_product_block_store);

        View locationView = findViewById(R.id.cosmetic_bag_product_block_location_tv);
        locationView.setOnClickListener(this);
    }

    /**
     * Also cancels the loading dialog, so no dialog is left over when the screen switches to the
     * error view.
     */
    private void showErrorState() {
        cancelLoadingDialog();
        errorView.setVisibility(View.VISIBLE);
        dateRecyclerView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Only restores visibility; callers start the reloads themselves.
     */
    private void showContentState() {
        errorView.setVisibility(View.GONE);
        dateRecyclerView.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in onCreate before loadData, which calls it.
     */
    private CosmeticBagPresenter presenter;
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * Null or empty messages are dropped, so a failure without text shows no toast.
     */
    @Override
    public void showToast(@Nullable String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(error);
        }
    }

    @Override
    public void showHistoryList(@Nullable List<CosmeticHistoryDataBean> datas) {
        dateRecyclerView.setData(datas);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * A null or empty list hides the banner. Otherwise a new adapter is set, the first banner's
     * show is tracked here, and the adapter's selection callback tracks shows after that.
     */
    @Override
    public void showBanners(@Nullable List<Banner> banners) {
        if (ListUtils.isEmpty(banners)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            BannerAdapter bannerAdapter = new BannerAdapter(banners, new BannerAdapter.OnBannerActionListener() {
                @Override
                public void onBannerClick(@NonNull Banner banner) {
                    String url = banner.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        CommonWebViewExtra extra = new CommonWebViewExtra();
                        extra.mUrl = url;
                        startActivity(AppModuleBridge.getCommonWebIntent((Context) CosmeticBagActivity.this, extra));
                        CosmeticBagAnalytics.trackBannerClick(banner.getId()+"");
                    }
                }

                @Override
                public void onBannerSelected(@NonNull Banner banner) {
                    CosmeticBagAnalytics.trackBannerShow(String.valueOf(banner.getId()));
                }
            });
            bannerView.setAdapter(bannerAdapter);
            CosmeticBagAnalytics.trackBannerShow(String.valueOf(banners.get(0).getId()));
        }
    }

    @Override
    public void onClick(View v) {
        // There are three click targets: the top bar's left button closes the screen, the error
        // view retries loading, and the location text opens lbsUrl in the common web view.
        if (v.getId() == MDTopBarView.leftViewId) {
            finish();
        } else if (v.getId() == R.id.cosmetic_bag_net_error) {
            // Uses the same network check as loadData, but shows the content views again first,
            // because the error state hid them.
            if (NetworkUtil.isNetworkAvailable(this)) {
                showContentState();
                presenter.loadHistory();
                presenter.loadBanners();
            } else {
                showErrorState();
            }
        } else if (v.getId() == R.id.cosmetic_bag_product_block_location_tv) {
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = lbsUrl;
            startActivity(AppModuleBridge.getCommonWebIntent((Context) this, extra));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cosmetic_bag_activity);
        presenter = new CosmeticBagPresenter(this);
        CosmeticBagAnalytics.trackPageShow();
        initViews();
        loadData();
    }

    /**
     * The banner view is released after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.resume();
    }

}
