/*
 * Shows the care suggestions for one entry of the skin report and lets the user remove recommended
 * products from it. onCreate reads the entry index from the intent, and loadReport then fills the
 * nursing and food sections and a horizontal product list from the report held by
 * AssistantAnalysisManager. Tapping a product opens a bottom dialog with three removal reasons.
 * The chosen reason goes to the presenter, which sends the delete either as a direct API call or
 * through a service when AP mode is connecting. The presenter answers through onEmptyStateChanged,
 * and a true answer removes the product at mDelIndex from the stored report and from the adapter,
 * so mDelIndex links each request to its reply.
 */
package com.renvozo.makeupassistant.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.makeupassistant.AssistantHomePresenter;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.bean.result.skin.SkinCommonDataBean;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.result.adapter.SkinProductAdapter;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinProductBean;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.seine.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SkinReportSuggestionActivity extends MTBaseActivity implements SkinProductAdapter.OnProductClickListener, ReportListeners.EmptyStateListener {
    private MDTopBarView topBarView;
    private RecyclerView recyclerView;

    /**
     * Position of the shown entry in the skin report list, taken from the "index" extra. It is -1
     * when the extra is missing, and loadReport rejects that value.
     */
    private int selectedIndex;

    private TextView productTitleView;
    private TextView productContentView;
    private SkinProductAdapter productAdapter;

    /**
     * Replaced on each showDeleteDialog call; the dialog's click listeners dismiss whichever
     * dialog is current.
     */
    private BaseDialog deleteDialog;

    private SkinReportSuggestionPresenter presenter;

    /**
     * The index must be a valid position in the skin report list; otherwise the new screen shows a
     * toast and finishes as soon as it loads.
     */
    public static void start(Activity activity, int index) {
        Intent intent = new Intent(activity, SkinReportSuggestionActivity.class);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_report_suggestion);

        NetworkRegister.getInstance().register(true);

        // The -1 default makes a missing extra fail the bounds check in loadReport.
        selectedIndex = getIntent().getIntExtra("index", -1);
        topBarView = findViewById(R.id.skin_report_suggestion_title);
        useImmersiveMode(topBarView);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarView.centerTitle();
        // Created before loadReport. Its constructor may register a broadcast receiver, which
        // onDestroy releases.
        presenter = new SkinReportSuggestionPresenter(this);
        loadReport();
    }

    /**
     * Rejects a null list, a negative index or an index past the end. For example, with 3 entries
     * an index of 3 fails because 3 <= 3, while an index of 2 passes.
     */
    private void loadReport() {
        List<SkinReportResult> reportResults = AssistantAnalysisManager.getInstance().buildSkinReportBean().getSkin_report();
        if (reportResults == null || reportResults.size() <= selectedIndex || selectedIndex < 0) {
            ToastUtil.show("数据异常");
            finish();
            return;
        }
        SkinReportResult item = reportResults.get(selectedIndex);
        // The title string is formatted with the entry's name.
        topBarView.setTitle(getResources().getString(R.string.str_skin_report_suggestion_title, item.getName()));
        SkinCommonDataBean suggestion = item.getData();
        // With no suggestion data at all, both sections and the divider are hidden, a "no
        // suggestion" toast is shown and the screen closes.
        if (suggestion == null) {
            findViewById(R.id.skin_report_item_nursing_content_tv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_nursing_content_hsv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_nursing_title_tv).setVisibility(View.GONE);

            findViewById(R.id.skin_report_item_food_content_tv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_food_content_hsv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_food_title_tv).setVisibility(View.GONE);

            findViewById(R.id.report_item_common_line).setVisibility(View.GONE);
            ToastUtil.show("无建议");
            finish();
            return;
        }
        // Stays true only when both the nursing text and the conditioning text are empty, and in
        // that case the divider below the sections is hidden.
        boolean noSuggestion = true;
        TextView textView = findViewById(R.id.skin_report_item_nursing_content_tv);
        String nursingResult = suggestion.getNursing();
        // TextUtils.isEmpty treats null and "" alike. An empty section hides its title, text and
        // scroll view together, and its recommended and not-recommended texts are filled only when
        // the main text is present.
        if (TextUtils.isEmpty(nursingResult)) {
            textView.setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_nursing_content_hsv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_nursing_title_tv).setVisibility(View.GONE);
        } else {
            noSuggestion = false;
            textView.setText(nursingResult);

            TextView recommended = findViewById(R.id.skin_report_item_nursing_content_recommend_tv);
            recommended.setText(suggestion.getNursing_1());

            TextView notRecommended = findViewById(R.id.skin_report_item_nursing_content_unrecommend_tv);
            notRecommended.setText(suggestion.getNursing_2());
        }

        TextView foodTextView = findViewById(R.id.skin_report_item_food_content_tv);
        String foodResult = suggestion.getConditioning();
        if (TextUtils.isEmpty(foodResult)) {
            foodTextView.setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_food_content_hsv).setVisibility(View.GONE);
            findViewById(R.id.skin_report_item_food_title_tv).setVisibility(View.GONE);
        } else {
            noSuggestion = false;
            foodTextView.setText(foodResult);

            TextView recommended = findViewById(R.id.skin_report_item_food_content_recommend_tv);
            recommended.setText(suggestion.getConditioning_1());

            TextView notRecommended = findViewById(R.id.skin_report_item_food_content_unrecommend_tv);
            notRecommended.setText(suggestion.getConditioning_2());
        }

        if (noSuggestion) {
            findViewById(R.id.report_item_common_line).setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.skin_report_item_product_content_lv);
        productTitleView = findViewById(R.id.skin_report_item_product_title_tv);
        productContentView = findViewById(R.id.skin_report_item_product_content_tv);
        // The activity itself is the adapter's click listener, so taps arrive at onProductClick
        // with the item position.
        productAdapter = new SkinProductAdapter(this, this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager2);
        recyclerView.setAdapter(productAdapter);

        if (item.getRecommend() != null) {
            // The cast requires getProducts to hold an ArrayList instance or null at run time.
            productAdapter.setProducts((ArrayList<SkinProductBean>) item.getRecommend().getProducts());
            Logger.log("SkinDetectorTag", " title=" + item.getRecommend().getTitle());
            Logger.log("SkinDetectorTag", " suggest=" + item.getRecommend().getSuggest());
            // The title and suggestion texts are replaced only when non-empty, so the layout's own
            // texts stay otherwise.
            if (!TextUtils.isEmpty(item.getRecommend().getTitle())) {
                productTitleView.setText(item.getRecommend().getTitle());
            }
            if (!TextUtils.isEmpty(item.getRecommend().getSuggest())) {
                productContentView.setText(item.getRecommend().getSuggest());
            }
            productAdapter.notifyDataSetChanged();
        } else {
            // Without a recommend block, the adapter gets null in place of a product list.
            productAdapter.setProducts(null);
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release unregisters the presenter's broadcast receiver if one was registered.
        if (presenter != null) {
            presenter.release();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Records the position in mDelIndex before the request goes out, because the reply only says
     * success or failure and deleteSuggestionProduct needs this position. When AP mode is
     * connecting, the request runs through the service and its reply comes back as a broadcast;
     * otherwise it is a direct API call. Both paths end in onEmptyStateChanged.
     */
    private void deleteRecommendProduct(int index, int reason) {
        List<SkinProductBean> products = getRecommendProducts(index);
        // getRecommendProducts returns null, after a toast, when the report, the recommend block
        // or the product list is missing or empty; in that case nothing is sent.
        if (products != null) {
            mDelIndex = index;
            int mDelId = products.get(index).getId();
            Logger.log("SkinDetectorTag", "删除推荐商品 id=" + mDelId + " reason=" + reason + " mDelIndex=" + mDelIndex);
            if (!SkinDetectorPrefs.isApModeConnecting()) {
                presenter.deleteRecommend(mDelId, reason);
            } else {
                presenter.sendDeleteRequest(this, mDelId, reason);
            }
        }
    }

    /**
     * Position of the product whose delete is awaiting a reply. Only one pending delete is
     * tracked, so a newer request overwrites it.
     */
    private int mDelIndex;

    /**
     * Runs after the server confirms a delete. It fetches the report list again, removes the
     * product at mDelIndex, writes the list back into the current result, saves that result and
     * then removes the same row from the adapter. For example, with 2 products an mDelIndex of 1
     * passes the check, while 2 fails because 2 > 2 - 1.
     */
    private void deleteSuggestionProduct() {
        List<SkinReportResult> reportResults = AssistantAnalysisManager.getInstance().buildSkinReportBean().getSkin_report();
        if (reportResults != null && reportResults.size() > selectedIndex && selectedIndex >= 0) {
            SkinReportResult item = reportResults.get(selectedIndex);
            if (item.getRecommend() == null) {
                Logger.log("SkinDetectorTag", " deleteSuggestionProduct recommend is null");
                ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
            } else {
                List<SkinProductBean> products = item.getRecommend().getProducts();
                if (products != null) {
                    Logger.log("SkinDetectorTag", " deleteSuggestionProduct size=" + products.size() + " mDelIndex=" + mDelIndex);
                }
                if (products != null && products.size() > 0 && mDelIndex <= products.size() - 1) {
                    Logger.log("SkinDetectorTag", " remove begin size=" + products.size());
                    products.remove(mDelIndex);
                    AssistantAnalysisManager.getInstance().getCurrentAssistantResult().setSkin_report(reportResults);
                    // A temporary result is saved through saveTempAnalysisResult with
                    // CallType.Others; any other result goes through saveAnalysisResult.
                    if (!AssistantAnalysisManager.getInstance().isTempResult()) {
                        AssistantAnalysisManager.getInstance().saveAnalysisResult(AssistantAnalysisManager.getInstance().getCurrentAssistantResult());
                    } else {
                        AssistantAnalysisManager.getInstance().saveTempAnalysisResult(AssistantAnalysisManager.getInstance().getCurrentAssistantResult(), AssistantHomePresenter.CallType.Others);
                    }
                    Logger.log("SkinDetectorTag", " remove end size=" + products.size());
                    // The adapter keeps its own list, so the same index is removed there too to
                    // keep the shown row in step with the stored report.
                    productAdapter.removeProduct(mDelIndex);
                    productAdapter.notifyDataSetChanged();
                } else {
                    Logger.log("SkinDetectorTag", " deleteSuggestionProduct products is null");
                    ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
                }
            }
        } else {
            Logger.log("SkinDetectorTag", " deleteSuggestionProduct report is null");
            ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
        }
    }

    /**
     * Builds a dialog anchored to the bottom of the screen that shows the tapped product's
     * picture, brand and name. Reason buttons 1, 2 and 3 each start the delete with that reason
     * and close the dialog, while cancel only closes it.
     */
    private void showDeleteDialog(int index) {
        deleteDialog = new BaseDialog(this, R.style.MDDialog_Translucent, 1.0F);
        deleteDialog.getWindow().setGravity(Gravity.BOTTOM);
        View view = getLayoutInflater().inflate(R.layout.skin_report_suggestion_produce_delete_dialog, null);
        List<SkinProductBean> products = getRecommendProducts(index);

        ImageView imageView = view.findViewById(R.id.skin_report_suggestion_product_delete_image);
        TextView brand = view.findViewById(R.id.skin_report_suggestion_product_delete_brand);
        TextView product = view.findViewById(R.id.skin_report_suggestion_product_delete_product);
        // When no product list is available (a toast has already been shown), the fields stay
        // unfilled but the dialog still opens.
        if (products != null && products.get(index) != null) {
            if (imageView != null && products.get(index).getPic() != null) {
                Glide.with(this).load(products.get(index).getPic()).into(imageView);
            }
            if (brand != null) {
                // The English brand name is preferred, and brand_name is used when it is null.
                if (products.get(index).getBrand_name_en() != null) {
                    brand.setText(products.get(index).getBrand_name_en());
                } else {
                    brand.setText(products.get(index).getBrand_name());
                }
            }
            if (product != null) {
                product.setText(products.get(index).getName());
            }
        }

        view.findViewById(R.id.skin_report_suggestion_product_delete_item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecommendProduct(index, 1);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.skin_report_suggestion_product_delete_item_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecommendProduct(index, 2);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.skin_report_suggestion_product_delete_item_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecommendProduct(index, 3);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.skin_report_suggestion_product_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * Returns the product list of the selected report entry, or null after logging and showing an
     * error toast. Null covers a bad report or index, a missing recommend block, and a null or
     * empty product list.
     */
    private List<SkinProductBean> getRecommendProducts(int index) {
        List<SkinReportResult> reportResults = AssistantAnalysisManager.getInstance().buildSkinReportBean().getSkin_report();
        if (reportResults == null || reportResults.size() <= selectedIndex || selectedIndex < 0) {
            Logger.log("SkinDetectorTag", " deleteSuggestionProduct report is null");
            ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
            return null;
        }
        List<SkinProductBean> products = null;
        SkinReportResult item = reportResults.get(selectedIndex);
        if (item.getRecommend() == null) {
            Logger.log("SkinDetectorTag", " deleteSuggestionProduct recommend is null");
            ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
        } else {
            products = item.getRecommend().getProducts();
            if (products != null) {
                Logger.log("SkinDetectorTag", " deleteSuggestionProduct size" + products.size() + " mDelIndex=" + mDelIndex);
            }
            if (products == null || products.size() <= 0) {
                Logger.log("SkinDetectorTag", " deleteSuggestionProduct products is null");
                ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_data_error));
                products = null;
            }
        }
        return products;
    }

    @Override
    public void onProductClick(int index) {
        showDeleteDialog(index);
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        if (isEmpty) {
            deleteSuggestionProduct();
        } else {
            ToastUtil.show(getResources().getString(R.string.str_skin_report_suggestion_delete_failed));
        }
    }
}
