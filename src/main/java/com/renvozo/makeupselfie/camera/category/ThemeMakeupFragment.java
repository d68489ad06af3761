/*
 * Shows theme makeup as a row of category tabs (CategoryTabsController over a MagicIndicator)
 * above a list of concretes (ThemeMakeupListView over a RecyclerView), and reports selections to
 * an optional ThemeMakeupCallback. ThemeMakeupPresenter loads the categories and calls back
 * onCategoriesLoaded. That callback serves the first request still waiting: an extra from
 * arguments or a material-center result, then a default-makeup request, and otherwise it restores
 * the earlier tab and concrete in the new data. Requests that arrive before the views or data
 * exist are held in the pending flags until onActivityCreated or onCategoriesLoaded. An EventBus
 * subscriber reloads on data events. It also applies a concrete that finishes downloading while
 * SelectionHolder still marks it as the waiting choice.
 */
package com.renvozo.makeupselfie.camera.category;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.CroutonUtils;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupeditor.material.thememakeup.holder.ThemeMakeupDataChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.material.thememakeup.util.ConcreteSearchResult;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.statistics.SelectionHolder;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美妆fragment。<br/>
 */
public class ThemeMakeupFragment extends BaseFragment implements ThemeMakeupCallbacks.ThemeMakeupLoadCallback {
    /**
     * Tag passed to every Debug log call in this fragment.
     */
    private static final String TAG = "Debug_" + ThemeMakeupFragment.class.getSimpleName();
    private static final String CHANNEL = AppConfig.isForTester() ? "1002" : "2";

    // onActivityResult中处理的请求码
    private static final int REQUEST_CODE_MATERIAL = 1;
    /**
     * Kept so that onViewCreated can apply setEnabled(true) again when it was called before the
     * view existed.
     */
    private boolean enabled;
    /**
     * Both delegates are created in onViewCreated and are null until then; loadCategory and
     * isCategoryEmpty test for that.
     */
    private ThemeMakeupListView concreteDelegate;
    private CategoryTabsController categoryDelegate;

    /**
     * Set in onCreate from the arguments, or a new empty extra. onActivityResult overwrites its
     * ids, and onCategoriesLoaded reads it when pendingMakeupRequest is set.
     */
    private ThemeMakeupExtra extra;
    /**
     * Optional; every use below checks it for null first.
     */
    private ThemeMakeupCallback cameraCallback;
    /**
     * Created in onCreate with this fragment as its load callback, so loaded categories come back
     * through onCategoriesLoaded.
     */
    private ThemeMakeupCallbacks.ThemeMakeupActionCallback presenter;

    // 分类控件未初始化时记下的加载请求
    private boolean pendingLoad;

    /**
     * Views bound in onViewCreated; materialCenterNewIv is null before that, which
     * refreshNewIndicator guards against.
     */
    private ImageView materialCenterNewIv;
    private TextView emptyTextView;
    private RecyclerView concreteRecyclerView;

    /**
     * View id handed to CroutonUtils.showResText when the long-click tip is shown.
     */
    private int tipResId;
    /**
     * Copied from isAttachMode() in onCreate and passed to every getConcreteList call, so all
     * lists come from the same mode.
     */
    private boolean attachMode;
    /**
     * Handed to concreteDelegate.setFavoriteContainer in onViewCreated, so setContainer only takes
     * effect when called before the view is created.
     */
    private ViewGroup container;
    /**
     * Set when a valid category/makeup id pair arrives before categories are loaded.
     * onCategoriesLoaded clears it and serves it before pendingDefaultRequest.
     */
    private boolean pendingMakeupRequest;

    /**
     * Set by applyDefaultMakeup while no categories exist; served by onCategoriesLoaded only if no
     * makeup request is pending.
     */
    private boolean pendingDefaultRequest;

    /**
     * 已套用美妆
     */
    private boolean makeupApplied;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so events reach it only while
     * the view exists.
     */
    private MakeupEventSubscriber eventSubscriber = new MakeupEventSubscriber();

    /**
     * Stores the extra under the class's simple name, the same key onCreate reads back.
     */
    public static ThemeMakeupFragment newInstance(ThemeMakeupExtra extra) {
        Bundle args = new Bundle();
        args.putParcelable(ThemeMakeupExtra.class.getSimpleName(), extra);
        ThemeMakeupFragment fragment = new ThemeMakeupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Purpose: 卸妆及素材中心按钮点击监听器
     */
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops the click when isQuickRepeat(300) reports a repeated tap.
            if (isQuickRepeat(300)) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.theme_makeup_clean_makeup_iv) {
                onCleanMakeupClick();
            } else if (viewId == R.id.theme_makeup_material_center_ifv
                       || viewId == R.id.selfie_theme_makeup_material_center_btn) {
                // Material center tap: hide the "new" badge and notify the callback first, then
                // report the statistic.
                hideNewIndicator();
                SelfieEventTracker.ZrMoreClickStats.reportZrMoreClick();
            }
        }
    };

    /**
     * Purpose: 美妆类型列表Item点击监听器
     */
    private CategoryTabsController.OnCategoryClickListener categoryListener =
        new CategoryTabsController.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, ThemeMakeupCategory selectedCategory) {
                // Uses a 500 window, longer than the one for the clean/material buttons.
                if (isQuickRepeat(500)) {
                    return;
                }
                // Tapping the already selected tab does nothing.
                ThemeMakeupCategory originCategory = categoryDelegate.getSelectedCategory();
                if (selectedCategory == originCategory) {
                    return;
                }
                // Any tab change drops the concrete waiting in SelectionHolder, so a download
                // finishing later is not applied under another category.
                SelectionHolder.getInstance().clear();
                // 特殊分类：只清除更新标记并通知回调
                if (selectedCategory.getCategoryId() == -1003L) {
                    // The -1003 category never becomes the selected tab. Only its in-memory update
                    // flag is cleared (it is not saved through CategoryStore as selectCategory
                    // does), then cameraCallback.onDismiss is called.
                    if (selectedCategory.getIsUpdate()) {
                        selectedCategory.setIsUpdate(false);
                        categoryDelegate.refreshItem(position);
                    }
                    if (cameraCallback != null) {
                        cameraCallback.onDismiss();
                    }
                    return;
                }
                // 1.点击分类,刷新下方列表
                selectCategory(position, selectedCategory);
                // selectCategory swaps the list data first; the title is then highlighted and the
                // list scrolls to its selected item.
                categoryDelegate.selectTitle(position);
                concreteDelegate.scrollToSelected();

                // Shows a dialog only for a recommended category with a thumbnail that is still
                // marked new.
                showDownloadDialog(selectedCategory);
                if (selectedCategory.getIsArCategory()) {
                    SelfieEventTracker.ArClickStats.reportArClick();
                }
            }
        };

    /**
     * Purpose：美妆单个item点击监听器
     */
    private BaseListAdapter.OnItemClickListener concreteClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (isQuickRepeat(500)) {
                return;
            }
            // Null positions and a tap on the already selected concrete are ignored.
            ThemeMakeupConcrete concrete = concreteDelegate.getConcreteAt(position);
            // 1.判断是否为空
            if (concrete == null || concrete == concreteDelegate.getSelectedConcrete()) {
                return;
            }
            // 2.判断当前所点击的concrete是否已经下载
            DownloadState state = DownloadStates.getDownloadState(concrete);
            // Only INIT and FINISH are handled; other download states fall to default and do
            // nothing.
            switch (state) {
            // 2.1 当前处于未下载
                case INIT:
                    // 2.2当前版本可以使用素材
                    if (VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        // Starts the same handling downloadDefaultConcrete uses and records the
                        // concrete in SelectionHolder. onThemeDownloadUpdate then applies it when
                        // its download event arrives, unless the user switched tabs or paused in
                        // between.
                        presenter.onFavoriteChanged(concrete, isAttachMode());
                        if (cameraCallback != null) {
                            cameraCallback.onConcreteUpdated(concrete);
                        }
                        concreteDelegate.smoothScrollTo(position);
                        SelectionHolder.getInstance().setConcrete(concrete);
                    } else {
                        // The concrete is outside this app version's range, so the update dialog
                        // is shown and no selection is kept waiting.
                        showUpdateTip();
                        SelectionHolder.getInstance().clear();
                    }
                    break;
                // 2.3 当前已经下载完成
                case FINISH:
                    // Already downloaded: apply it for real, then clear SelectionHolder so an
                    // older waiting choice cannot override this tap.
                    applyConcrete(position, concrete, true);
                    concreteDelegate.smoothScrollTo(position);
                    SelectionHolder.getInstance().clear();
                    break;
                default:
                    break;
            }
        }
    };

    private BaseListAdapter.OnItemLongClickListener concreteLongClickListener =
        new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseListAdapter.ItemHolder holder, int position) {
                // Long press on the none-makeup concrete is ignored. Returning true always
                // consumes the event.
                ThemeMakeupConcrete concrete = concreteDelegate.getConcreteAt(position);
                if (!ThemeMakeupCategoryManager.isNoneMakeup(concrete)) {
                    DownloadState downloadState = DownloadStates.getDownloadState(concrete);
                    // Only fully downloaded concretes can be passed to onThemeSelected; others
                    // show the not-allowed tip in the tipResId view.
                    if (downloadState != DownloadState.FINISH) {
                        CroutonUtils.showResText(getActivity(),
                            R.string.theme_makeup_not_allow_favorite_tip, tipResId);
                    } else {
                        if (ThemeMakeupFragment.this.cameraCallback != null) {
                            ThemeMakeupFragment.this.cameraCallback.onThemeSelected(concrete);
                        }
                    }
                }
                return true;
            }
        };

    /**
     * 选中分类
     *
     * @param index 分类在列表中的位置
     * @param category 被选中的分类
     */
    private void selectCategory(int index, ThemeMakeupCategory category) {
        // The update flag is cleared and saved once, on the first selection after an update.
        if (category.getIsUpdate()) {
            category.setIsUpdate(false);
            CategoryStore.save(category);
        }
        categoryDelegate.selectCategory(index);
        // The list takes the concrete list for the cached attachMode of this category.
        concreteDelegate.updateData(category, category.getConcreteList(attachMode));
        // Only the -1001 category may show the empty text, and only when its list is empty; every
        // other category always shows the RecyclerView.
        if (category.getCategoryId() == -1001L) {
            setEmptyVisible(concreteDelegate.isListEmpty());
        } else {
            setEmptyVisible(false);
        }
        if (cameraCallback != null) {
            cameraCallback.onCategorySelected(category);
        }
    }

    /**
     * @param concrete 选中的ThemeMakeupConcrete
     */
    private void applyConcrete(int index, ThemeMakeupConcrete concrete, boolean realApply) {
        // With realApply false only the list highlight moves. makeupApplied and cameraCallback
        // stay untouched, which is how earlier selections are restored without applying makeup
        // again. Index -1 is passed for the none concrete.
        if (realApply) {
            makeupApplied = true;
        }
        concreteDelegate.selectConcrete(index);
        if (realApply && cameraCallback != null) {
            cameraCallback.onConcreteSelected(concreteDelegate.getSelectedCategory(), concrete);
        }
    }

    /**
     * 下载此分类所有ThemeMakeupConcrete
     *
     * @param category 需要下载所有ThemeMakeupConcrete的分类
     */
    private void downloadAllConcretes(final ThemeMakeupCategory category) {
        // Forwards each concrete that the downloader reports to cameraCallback.onConcreteUpdated.
        CategoryDownloader.Callback concreteListener = new CategoryDownloader.Callback() {
            @Override
            public void onResult(ThemeMakeupConcrete concrete) {
                if (ThemeMakeupFragment.this.cameraCallback != null) {
                    ThemeMakeupFragment.this.cameraCallback.onConcreteUpdated(concrete);
                }
            }
        };

        presenter.onCategorySelected(category, concreteListener);
    }

    /**
     * @param concreteId 需要被检查的ThemeMakeupConcrete的id
     */
    private void checkConcreteVersion(String concreteId) {
        // Shows the update dialog only when a stored concrete with this id exists and its version
        // range excludes this app; unknown ids are silent.
        ThemeMakeupConcrete concrete = ConcreteStore.findByMakeupId(concreteId);
        if (concrete != null && !VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
            showUpdateTip();
        }
    }

    /**
     * 检查分类id和ThemeMakeupConcrete的id是否合法
     */
    public static boolean isValidRequest(long categoryId, String concreteId) {
        // Example: (0, "a1") is false, (5, "") is false, (5, "a1") is true.
        return categoryId != 0 && !TextUtils.isEmpty(concreteId);
    }

    /**
     * Description： 下载特殊素材弹框
     */
    private void showDownloadDialog(ThemeMakeupCategory selectedCategory) {
        // The dialog appears once per category, because getIsNew is cleared and saved before it is
        // built.
        if (selectedCategory.getIsRecommend() && !TextUtils.isEmpty(selectedCategory.getThumbnail())) {
            if (selectedCategory.getIsNew()) {
                selectedCategory.setIsNew(false);
                CategoryStore.save(selectedCategory);
                boolean isNeedDownload = false;
                boolean isNeedUpdate = false;
                List<ThemeMakeupConcrete> concreteList = selectedCategory.getConcreteList(attachMode);
                // Scans for a concrete not yet downloaded. A compatible one sets "download" and
                // stops the scan; an incompatible one sets both flags and the scan goes on.
                // Example: [FINISH, incompatible, compatible] ends with update=false and
                // download=true. [FINISH, FINISH] ends with both false, so the button becomes "use
                // now".
                for (ThemeMakeupConcrete concrete : concreteList) {
                    // 1.1 当前item已下载
                    if (DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
                        continue;
                    }
                    // 1.2 存在可用但未下载的item，直接下载
                    if (VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        isNeedUpdate = false;
                        isNeedDownload = true;
                        break;
                    }
                    // 1.3 当前item版本不兼容
                    isNeedUpdate = true;
                    isNeedDownload = true;
                }
                // Final copies so the anonymous listener can capture the scan result.
                final boolean updateRequired = isNeedUpdate;
                final boolean downloadAll = isNeedDownload;
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update flag stays true only when every concrete still to download
                        // was incompatible.
                        if (updateRequired) {
                            // 只有版本不兼容的素材未下载，提示更新App
                            showUpdateTip();
                        } else {
                            if (downloadAll) {
                                downloadAllConcretes(selectedCategory);
                            } else {
                                List<ThemeMakeupConcrete> concreteList =
                                    selectedCategory.getConcreteList(attachMode);
                                if (!concreteList.isEmpty()) {
                                    // Converts list index 0 to the adapter position before
                                    // applying the first concrete.
                                    int position = concreteDelegate.toAdapterPosition(0);
                                    applyConcrete(position, concreteList.get(0), true);
                                }
                            }
                        }
                    }
                };
                // The positive button's label follows downloadAll; the negative button has no
                // listener and only closes the dialog.
                new CommonAlertDialog.Builder(getActivity()).setThemeBgUrl(selectedCategory.getThumbnail())
                    .setTitle(selectedCategory.getName())
                    .setMessage(selectedCategory.getDescription())
                    .setPositiveButton(downloadAll ? R.string.material_download_one_click : R.string.material_download_use_now,
                        clickListener)
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
            }
        }
    }

    /**
     * 根据{@link #categoryDelegate}和{@link #concreteDelegate}原有的选中项，在新数据中寻找并恢复选中。找不到时选中默认项。
     *
     * @param categoryList 加载到的美妆分类列表
     */
    private void updateSelection(List<ThemeMakeupCategory> categoryList) {
        // The tab selection and the list's category are read separately; the list's pair of
        // category and concrete is the one searched in the new data.
        ThemeMakeupCategory tabCategory = categoryDelegate.getSelectedCategory();
        ThemeMakeupCategory selectedCategory = concreteDelegate.getSelectedCategory();
        ThemeMakeupConcrete selectedConcrete = concreteDelegate.getSelectedConcrete();
        // 1.1当前没有选中分类，选中第一个分类和默认项
        if (tabCategory == null) {
            // Nothing selected yet: select the category at index 1 and highlight the none concrete
            // without applying it.
            selectFirstCategory();
            selectDefaultConcrete(false);
            return;
        }
        // 1.2当前没有选中的concrete，只恢复分类
        if (selectedConcrete == null || selectedCategory == null) {
            // indexOf matches the old tab against the new list using the category's equals.
            int categoryIndex = categoryList.indexOf(tabCategory);
            // A -1001 tab with an empty list is not restored, since it would show only the empty
            // text.
            if (tabCategory.getCategoryId() == -1001L
                && tabCategory.getConcreteList(attachMode).isEmpty()) {
                selectFirstCategory();
            } else {
                if (categoryIndex != -1) {
                    // The entry from the new list is selected, so its fresh concretes are shown.
                    ThemeMakeupCategory remoteCategory = categoryList.get(categoryIndex);
                    selectCategory(categoryIndex, remoteCategory);
                    categoryDelegate.deselectTitle(categoryIndex);
                } else {
                    selectFirstCategory();
                }
            }
            return;
        }
        // 2.1选出匹配的concrete
        ConcreteSearchResult finderResult = presenter.findConcrete(categoryList,
            selectedCategory.getCategoryId(), selectedConcrete.getMakeupId());
        // 2.1.1原先选中找到，选中此item
        if (finderResult != null && finderResult.getConcrete() != null) {
            // The earlier concrete still exists in the new data.
            if (tabCategory.getCategoryId() == -1001L
                && tabCategory.getConcreteList(attachMode).isEmpty()) {
                selectFirstCategory();
            } else {
                // When the old tab is still present only its category is reselected. The found
                // concrete is highlighted (without applying) only when the tab has disappeared.
                int index = categoryList.indexOf(tabCategory);
                if (index != -1) {
                    selectCategory(index, categoryList.get(index));
                    categoryDelegate.deselectTitle(index);
                } else {
                    selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
                    categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
                    int position = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
                    applyConcrete(position, finderResult.getConcrete(), false);
                    concreteDelegate.scrollToPosition(position);
                }
            }
        } else {
            // 2.2原先选中未找到，按concrete自身的分类再找一次
            if (selectedCategory.getCategoryId() != selectedConcrete.getCategoryId()) {
                // Not found under the list's category: search again under the concrete's own
                // category id, and highlight it there if found.
                long categoryId = selectedConcrete.getCategoryId();
                finderResult = presenter.findConcrete(categoryList, categoryId, selectedConcrete.getMakeupId());
                if (finderResult != null && finderResult.getConcrete() != null) {
                    selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
                    categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
                    int index = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
                    applyConcrete(index, finderResult.getConcrete(), false);
                    concreteDelegate.scrollToPosition(index);
                    return;
                }
            }
            // Fallback: keep the old tab if it is still present and not an empty -1001 tab, and
            // apply the none concrete.
            if (tabCategory.getCategoryId() != -1001L
                || !tabCategory.getConcreteList(attachMode).isEmpty()) {
                int index = categoryList.indexOf(tabCategory);
                if (index != -1) {
                    selectCategory(index, categoryList.get(index));
                    categoryDelegate.deselectTitle(index);
                    // realApply is true here, so the none concrete counts as applied and reaches
                    // the callback.
                    selectDefaultConcrete(true);
                    return;
                }
            }
            selectFirstCategory();
            selectDefaultConcrete(true);
        }
    }

    /**
     * 根据category和concrete的id选择对应的匹配的concrete
     *
     * @param categoryId 分类id
     * @param concreteId ThemeMakeupConcrete的id
     */
    private boolean selectByIds(long categoryId, String concreteId) {
        // Returns true only when both the category and the concrete are found and applied; every
        // false path applies the none concrete.
        ConcreteSearchResult finderResult = presenter.findConcrete(categoryDelegate.getCategories(), categoryId, concreteId);
        if (finderResult == null) {
            // Category not found: select index 1 and apply none.
            selectFirstCategory();
            selectDefaultConcrete(true);
            return false;
        } else {
            boolean success = true;
            selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
            categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
            ThemeMakeupConcrete concrete = finderResult.getConcrete();
            // Category found but concrete missing: keep that category selected and apply none.
            if (concrete == null) {
                selectDefaultConcrete(true);
                success = false;
            } else {
                int index = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
                applyConcrete(index, concrete, true);
                concreteDelegate.scrollToPosition(index);
            }
            return success;
        }
    }

    /**
     * 根据外部数据里面的数据，选择相应的concrete。
     */
    private void applyExtra(ThemeMakeupExtra extra) {
        // When the ids could not be selected, checks whether the requested concrete is stored but
        // incompatible, and shows the update dialog if so.
        if (selectByIds(extra.mCategoryId, extra.mMakeupId)) {
            return;
        } else {
            // 选不中时，检查所请求的concrete是否版本不兼容
            checkConcreteVersion(extra.mMakeupId);
        }
    }

    /**
     * 选中默认的ThemeMakeupConcrete
     *
     * @param realApply 所选中的ThemeMakeupConcrete是否真实被应用
     */
    private void selectDefaultConcrete(boolean realApply) {
        // Index -1 is passed for the none concrete; the list then scrolls to its top.
        applyConcrete(-1, ThemeMakeupCategoryManager.getInstance().getNoneConcrete(), realApply);
        concreteDelegate.scrollToPosition(0);
    }

    /**
     * 选中无色concrete
     */
    private void applyNoneConcrete() {
        applyConcrete(-1, ThemeMakeupCategoryManager.getInstance().getNoneConcrete(), true);
    }

    /**
     * 选中第一个分类
     */
    private void selectFirstCategory() {
        // Uses index 1 of the category list, so the list must hold at least two categories here.
        selectCategory(1, categoryDelegate.getCategories().get(1));
        categoryDelegate.deselectTitle(1);
    }

    /**
     * 使用默认的item
     */
    private boolean applyDefaultConcrete() {
        // 1.查询缓存中ThemeMakeupConcrete
        List<ThemeMakeupConcrete> allConcrete = ConcreteStore.getAll();
        // The candidate default is the first entry of ConcreteStore.getAll(); an empty or null
        // list leaves none.
        ThemeMakeupConcrete themeMakeupConcrete = null;
        if (!ListUtils.isEmpty(allConcrete)) {
            themeMakeupConcrete = allConcrete.get(0);
        }
        ConcreteSearchResult finderResult = null;
        // 2.若缓存中有，在列表中查找它
        if (themeMakeupConcrete != null) {
            // The candidate is looked up by makeup id alone, across all categories.
            finderResult =
                presenter.findConcreteByMakeupId(categoryDelegate.getCategories(),
                    themeMakeupConcrete.getMakeupId());
        }
        Debug.a(TAG, "makeupDefaultConcrete---finderResult==" + finderResult);
        // 3.若找不到，选中第一个分类和默认项
        if (finderResult == null) {
            selectFirstCategory();
            // realApply false here, so makeupApplied stays false and applyDefaultMakeup goes on to
            // downloadDefaultConcrete.
            selectDefaultConcrete(false);
            return false;
        } else {
            // Found: select its category and apply it for real; applyDefaultMakeup then marks
            // makeup as applied.
            selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
            categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
            ThemeMakeupConcrete concrete = finderResult.getConcrete();
            int index = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
            applyConcrete(index, concrete, true);
            concreteDelegate.scrollToPosition(index);
            return true;
        }
    }

    /**
     * 下载默认的concrete
     */
    private void downloadDefaultConcrete() {
        // 1.查询缓存中ThemeMakeupConcrete
        List<ThemeMakeupConcrete> allConcrete = ConcreteStore.getAll();
        // Uses the same first stored concrete as applyDefaultConcrete.
        ThemeMakeupConcrete themeMakeupConcrete = null;
        if (!ListUtils.isEmpty(allConcrete)) {
            themeMakeupConcrete = allConcrete.get(0);
        }
        // With no candidate, or one flagged deleted, makeupApplied is set so later
        // applyDefaultMakeup calls return at once.
        if (themeMakeupConcrete == null || themeMakeupConcrete.getDeleteFlag()) {
            // 2.1没有可用的默认concrete
            makeupApplied = true;
        } else {
            // 2.2下载默认concrete并记下选中
            presenter.onFavoriteChanged(themeMakeupConcrete, isAttachMode());
            if (cameraCallback != null) {
                cameraCallback.onConcreteUpdated(themeMakeupConcrete);
            }
            // Scrolls only when the concrete is in the list currently shown.
            int index = concreteDelegate.indexOfConcrete(themeMakeupConcrete);
            if (index >= 0) {
                concreteDelegate.smoothScrollTo(index);
            }
            // Recorded so onThemeDownloadUpdate applies it when its download completes.
            SelectionHolder.getInstance().setConcrete(themeMakeupConcrete);
        }
    }

    /**
     * 显示为更新app提示
     */
    private void showUpdateTip() {
        AppModuleBridge.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
    }

    /**
     * 根据设置，决定素材中心按钮上的“新”标记是否显示。
     */
    private void refreshNewIndicator() {
        // Skipped before onViewCreated binds the badge view.
        if (materialCenterNewIv != null) {
            boolean hasNew = ThemeMakeupPreferences.hasNewThemeMakeup();
            materialCenterNewIv.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        // The presenter reports a load start; the camera side is told to clear.
        if (cameraCallback != null) cameraCallback.onClear();
    }

    public void setTipResId(@IdRes int id) {
        // View id used to host the tip shown when a long-pressed concrete is not downloaded.
        tipResId = id;
    }

    public void applyMakeupRequest(long categoryId, String themeMakeupId, long defaultCategoryId) {
        // Returns without recording anything when views or data are missing; unlike
        // setMakeupExtra, nothing is deferred.
        if (concreteDelegate == null || categoryDelegate.getCategories().isEmpty()) {
            return;
        } else {
            // Search order: categoryId first, then defaultCategoryId when it is non-zero and
            // different, else fall back to index 1. Matches are only highlighted (realApply
            // false).
            ConcreteSearchResult finderResult = presenter.findConcrete(categoryDelegate.getCategories(),
                categoryId, themeMakeupId);
            if (finderResult == null || finderResult.getConcrete() == null) {
                if (defaultCategoryId != 0 && categoryId != defaultCategoryId) {
                    finderResult = presenter.findConcrete(categoryDelegate.getCategories(),
                        defaultCategoryId, themeMakeupId);
                    if (finderResult == null || finderResult.getConcrete() == null) {
                        selectFirstCategory();
                        // Scroll to the top only when a makeup id was actually asked for.
                        if (!TextUtils.isEmpty(themeMakeupId)) {
                            concreteDelegate.scrollToPosition(0);
                        }
                    } else {
                        selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
                        categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
                        int index = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
                        applyConcrete(index, finderResult.getConcrete(), false);
                        concreteDelegate.scrollToPosition(index);
                    }
                } else {
                    selectFirstCategory();
                    if (!TextUtils.isEmpty(themeMakeupId)) {
                        concreteDelegate.scrollToPosition(0);
                    }
                }
            } else {
                // 首个分类且列表为空时，选中第一个分类
                if (finderResult.getCategoryIndex() == 0
                    && finderResult.getCategory().getConcreteList(attachMode).isEmpty()) {
                    // A match in the category at index 0 whose list is empty switches to index 1
                    // instead.
                    selectFirstCategory();
                } else {
                    selectCategory(finderResult.getCategoryIndex(), finderResult.getCategory());
                    categoryDelegate.deselectTitle(finderResult.getCategoryIndex());
                    int index = concreteDelegate.toAdapterPosition(finderResult.getConcreteIndex());
                    applyConcrete(index, finderResult.getConcrete(), false);
                    concreteDelegate.scrollToPosition(index);
                }
            }
        }
    }

    /**
     * @param container the container to set
     */
    public void setContainer(ViewGroup container) {
        // Only useful before onViewCreated, which hands it to the list delegate.
        this.container = container;
    }

    /**
     * 更新ThemeMakeupConcrete的收藏与否状态
     *
     * @param concrete 需要改变收藏状态的ThemeMakeupConcrete
     * @param isFavorite 需要改变的状态，是否收藏
     */
    public void setConcreteState(ThemeMakeupConcrete concrete, boolean isFavorite) {
        // Needs concreteDelegate, so it must be called after onViewCreated.
        concreteDelegate.setFavorite(concrete, isFavorite);
    }

    /**
     * 设置相机相关的回调接口。
     */
    public void setCameraCallback(ThemeMakeupCallback callback) {
        // Any earlier callback is replaced; null disables all notifications.
        this.cameraCallback = callback;
    }

    @Override
    public void onCategoriesLoaded(final List<ThemeMakeupCategory> categories) {
        // Tabs get the new data first, then one selection path runs: the pending extra, then the
        // pending default request, else restoring the earlier selection.
        categoryDelegate.setCategories(categories);
        if (pendingMakeupRequest) {
            Debug.c(TAG, "updateCategoryRv()...mPendingMakeupRequest=true,processIntentMakeupRequest");
            pendingMakeupRequest = false;
            // Uses the field extra, which onActivityResult may have updated with the ids it
            // received.
            applyExtra(extra);
        } else if (pendingDefaultRequest) {
            Debug.c(TAG, "updateCategoryRv()...mPendingDefaultMakeupRequest=true,useOrDownloadDefaultConcrete");
            pendingDefaultRequest = false;
            applyDefaultMakeup();
        } else {
            updateSelection(categories);
        }
    }

    public void setEnabled(boolean enable) {
        // Stored before the guard so onViewCreated can replay it; the delegates are touched only
        // once the view exists and the fragment is added.
        this.enabled = enable;
        if (categoryDelegate != null && isAdded()) {
            if (enable) {
                categoryDelegate.setRealMode(true);
                concreteDelegate.setDimmed(true);
            } else {
                categoryDelegate.setRealMode(false);
                concreteDelegate.setDimmed(false);
            }
        }
    }

    @Override
    public void onLoadError() {
        // Also called from onDestroyView, so the camera side is told to hide whenever the view
        // goes away.
        if (cameraCallback != null) cameraCallback.onHide();
    }

    /**
     * 设置extra。如果分类数据已经加载完毕，则按照extra来选中相应item，否则记下请求
     */
    public void setMakeupExtra(ThemeMakeupExtra themeMakeupExtra) {
        // An invalid id pair clears any pending request; a valid one is applied now or held until
        // categories load.
        this.extra = themeMakeupExtra;
        long categoryId = extra.mCategoryId;
        String concreteId = extra.mMakeupId;
        if (isValidRequest(categoryId, concreteId)) {
            if (isCategoryEmpty()) {
                pendingMakeupRequest = true;
            } else {
                applyExtra(extra);
            }
        } else {
            pendingMakeupRequest = false;
        }
    }

    /**
     * 设置空显示的可视状态
     */
    public void setEmptyVisible(boolean show) {
        // Needs the views from onViewCreated. The empty text and the list are never visible
        // together.
        emptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        concreteRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void onCleanMakeupClick() {
        // 1.当前是无色,不处理
        if (isNoneSelected()) {
            return;
        }
        // 2.当前不是无色
        applyNoneConcrete();
    }

    public void loadCategory() {
        // Before onViewCreated the request is only marked; onActivityCreated runs after
        // onViewCreated and replays it.
        if (categoryDelegate == null) {
            Debug.c(TAG, "loadCategory()...mCategoryRVDelegate not init,mark mPendingLoadRequest=true");
            pendingLoad = true;
        } else {
            presenter.onRefresh();
        }
    }

    /**
     * 判断是否已经套用美妆。
     */
    public boolean isMakeupApplied() {
        return makeupApplied;
    }

    /*
     * 此api专供外部调用，使用默认美妆或者下载默认美妆
     */
    public void applyDefaultMakeup() {
        // Deferred while no categories exist; onCategoriesLoaded calls this again. Once makeup is
        // applied, later calls do nothing.
        if (isCategoryEmpty()) {
            Debug.c(TAG, "useOrDownloadDefaultConcrete()...has makeup request,but data did not loaded"
                + ",mark mPendingDefaultMakeupRequest=true");
            pendingDefaultRequest = true;
            return;
        }
        if (makeupApplied) {
            return;
        }
        // A cached default found in the list is applied; otherwise one is fetched, or the attempt
        // is marked done when there is none.
        if (applyDefaultConcrete()) {
            makeupApplied = true;
        } else {
            downloadDefaultConcrete();
        }
    }

    protected boolean isAttachMode() {
        // True when mAttach is 0. It reads extra, so it is valid only after onCreate has set it.
        return extra.mAttach == 0;
    }

    public boolean isCategoryEmpty() {
        // Also true before onViewCreated, so early requests are deferred rather than run against
        // missing delegates.
        return categoryDelegate == null || categoryDelegate.getCategories().isEmpty();
    }

    /**
     * 无色是否被选中
     */
    private boolean isNoneSelected() {
        // Compares the list's selected concrete, not the tab, with the none makeup.
        return ThemeMakeupCategoryManager.isNoneMakeup(concreteDelegate.getSelectedConcrete());
    }

    /**
     * 点击素材中心时隐藏“新”标记并通知回调。
     */
    private void hideNewIndicator() {
        // The preference is cleared only if the badge was showing, but cameraCallback.onShow runs
        // on every material center tap.
        if (materialCenterNewIv.getVisibility() == View.VISIBLE) {
            materialCenterNewIv.setVisibility(View.GONE);
            ThemeMakeupPreferences.setHasNewThemeMakeup(false);
        }
        if (cameraCallback != null) cameraCallback.onShow();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a loadCategory call that came before the delegates existed.
        if (pendingLoad) {
            pendingLoad = false;
            Debug.c(TAG, "onActivityCreated()...mPendingLoadRequest=true,loadCategory");
            loadCategory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE_MATERIAL that carries data is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MATERIAL && data != null) {
            ThemeMakeupExtra result = data.getParcelableExtra(ThemeMakeupExtra.class.getSimpleName());
            if (result != null) {
                long categoryId = result.mCategoryId;
                String concreteId = result.mMakeupId;
                if (isValidRequest(categoryId, concreteId)) {
                    // Copied into the field extra so a deferred applyExtra(extra) uses the ids the
                    // material center returned.
                    extra.mCategoryId = categoryId;
                    extra.mMakeupId = concreteId;
                    // Also deferred while presenter.isEditing() is true; onCategoriesLoaded then
                    // serves it.
                    if (isCategoryEmpty() || presenter.isEditing()) {
                        Debug.c(TAG, "onActivityResult()...isLoadCategoryTaskRunning,mark mPendingMakeupRequest=true");
                        pendingMakeupRequest = true;
                    } else {
                        // Applied at once from the result; extra already holds the same ids.
                        applyExtra(result);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Same key that newInstance used.
            extra = getArguments().getParcelable(ThemeMakeupExtra.class.getSimpleName());
        }
        if (extra == null) {
            // Falls back to an empty extra so later reads of its fields do not fail.
            extra = new ThemeMakeupExtra();
        }
        // attachMode must be set before the presenter, which receives it.
        attachMode = isAttachMode();
        presenter = new ThemeMakeupPresenter(this, attachMode);
        // Arguments that hold a valid id pair are always deferred, since no categories are loaded
        // yet.
        if (isValidRequest(extra.mCategoryId, extra.mMakeupId)) {
            // 保存请求，待分类加载后处理
            pendingMakeupRequest = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        EventBus.getDefault().register(eventSubscriber);
        return inflater.inflate(R.layout.selfie_theme_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the camera side to hide, then stops events and clears tips shown for this
        // activity.
        onLoadError();
        EventBus.getDefault().unregister(eventSubscriber);
        CroutonUtils.clearAll(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the waiting concrete, so a download finishing while paused is not applied later.
        SelectionHolder.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment resumes, from the stored preference.
        refreshNewIndicator();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1.1获取控件,初始化categoryDelegate
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.theme_makeup_category_indicator);
        // Tabs are built first because the list delegate reports selection changes to them.
        categoryDelegate = new CategoryTabsController(indicator);
        categoryDelegate.setClickListener(categoryListener);
        // 1.2获取控件,初始化concreteDelegate
        concreteRecyclerView = (RecyclerView) view.findViewById(R.id.theme_makeup_concrete_rv);
        concreteDelegate = new ThemeMakeupListView(this, concreteRecyclerView, attachMode, true);
        // The tab controller listens for selection changes from the list.
        concreteDelegate.setSelectionListener(categoryDelegate);
        // Uses whatever setContainer stored before this point; null if it was never called.
        concreteDelegate.setFavoriteContainer(container);
        concreteDelegate.setOnItemClickListener(concreteClickListener);
        concreteDelegate.setOnItemLongClickListener(concreteLongClickListener);
        // 2.素材中心按钮点击事件
        View materialCenterIv = view.findViewById(R.id.theme_makeup_material_center_ifv);
        // Only the material center icon is wired to cleanClickListener in this view.
        materialCenterIv.setOnClickListener(cleanClickListener);
        // “素材”右上角“new”标记
        materialCenterNewIv = (ImageView) view.findViewById(R.id.selfie_theme_material_center_new_iv);
        // 3.得到空view
        emptyTextView = (TextView) view.findViewById(R.id.theme_empty_tv);
        // Replays a setEnabled(true) that came before the delegates existed.
        if (enabled) {
            setEnabled(true);
        }
    }

    /**
     * 素材数据更新的事件监听器
     */
    private class MakeupEventSubscriber {
        /**
         * Reloads only when data has been loaded once; before that the first load still has to
         * come from loadCategory.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onArDataUpdate(ThemeMakeupDataChangedEvent event) {
            if (!isCategoryEmpty()) {
                loadCategory();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onThemeDataUpdate(FlagHolder flagHolder) {
            // Same reload rule as onArDataUpdate; the badge is refreshed only when getFlagTwo is
            // true.
            if (!isCategoryEmpty()) {
                loadCategory();
            }
            if (flagHolder.getFlagTwo()) {
                refreshNewIndicator();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onThemeDownloadUpdate(ConcreteHolder themeMakeupConcreteEvent) {
            // Updates the shown download state of the concrete named in the event.
            if (concreteDelegate != null) {
                concreteDelegate.refreshDownloadState(themeMakeupConcreteEvent.getConcrete());
            }
            // 下载完成的是等待中的选中项时，直接套用
            if (SelectionHolder.getInstance().isConcreteSelected(themeMakeupConcreteEvent.getConcrete())) {
                // Applies it for real only when it is the concrete waiting in SelectionHolder and
                // is in the list currently shown (position not -1).
                int position = concreteDelegate.indexOfConcrete(themeMakeupConcreteEvent.getConcrete());
                if (position != -1) {
                    applyConcrete(position, themeMakeupConcreteEvent.getConcrete(), true);
                }
            }
        }
    }
}
