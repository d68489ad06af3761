/*
 * Presenter for the theme makeup panel. It loads categories and makeup weights on background tasks
 * and hands the results to the view, picks a makeup to apply, resolves ids into list positions,
 * and starts downloads only when a network is available. refresh runs a LoadCategoryTask,
 * cancelling any one still unfinished. onConcreteUpdated loads the weight list once through
 * LoadWeightsTask, caches it in weights and passes it to deliverSelection, which ends in
 * view.loadMaterial. Both tasks bracket their work with view.start() and view.release(), and the
 * weights cache lives until dismiss clears it.
 */
package com.renvozo.makeupeditor.material.thememakeup;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupWeight;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.AppResources;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.download.CustomConcreteDownloadTask;
import com.renvozo.makeupeditor.material.download.MakeupDownloadTask;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupListener;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupRandomPicker;
import com.renvozo.makeupeditor.material.thememakeup.util.ThemeMakeupSelection;

import java.util.List;

public class ThemeMakeupPresenter extends BasePresenter<ThemeMakeupContract.ThemeMakeupView>
        implements ThemeMakeupContract.ThemeMakeupPresenter {
    private static final String LOG_TAG = "Debug_" + ThemeMakeupPresenter.class.getSimpleName();

    /**
     * Latest category load; refresh replaces it, and isShowing reads only this instance's status.
     */
    private LoadCategoryTask categoryTask;
    /**
     * Fixed at construction; passed to getCategories and used by queryMakeup to choose which
     * concrete list to search.
     */
    private boolean showAll;
    /**
     * Weight list cache: null until a LoadWeightsTask delivers while a view is attached, and set
     * back to null by dismiss.
     */
    private List<ThemeMakeupWeight> weights;

    ThemeMakeupPresenter(ThemeMakeupContract.ThemeMakeupView view, boolean showAll) {
        super(view);
        this.showAll = showAll;
    }

    //先按权重选妆容，没有时随机选取，都没有时使用 -1
    private void deliverSelection(ThemeMakeupContract.ThemeMakeupView view,
                                  List<ThemeMakeupWeight> weights, boolean showAll,
                                  ThemeMakeupConcrete lastApplied,
                                  List<ThemeMakeupCategory> categories) {
        String targetId = null;
        long categoryId = 0;
        // The last applied makeup id, or null when nothing was applied, goes to randomWeight with
        // the weights; a null result falls through to a pick over the categories.
        ThemeMakeupRandomPicker.WeightResult result = ThemeMakeupRandomPicker.randomWeight(weights,
                lastApplied == null ? null : lastApplied.getMakeupId());
        if (result != null) {
            targetId = result.makeupId;
            categoryId = result.categoryId;
        } else {
            ThemeMakeupConcrete concrete = ThemeMakeupRandomPicker.randomConcrete(showAll, categories);
            if (concrete != null) {
                targetId = concrete.getMakeupId();
                categoryId = concrete.getCategoryId();
            }
        }

        // Example: if the weights yield no result and the categories yield no concrete, targetId
        // is still null, so the view receives loadMaterial(-1002, "-1"); queryMakeup treats "-1"
        // as the none concrete.
        if (targetId == null) {
            targetId = "-1";
            categoryId = -1002;
        }

        view.loadMaterial(categoryId, targetId);
    }

    /**
     * Returns true when a network is available; otherwise it shows the network error toast and
     * returns false, so callers skip starting a download.
     */
    private boolean checkNetwork() {
        boolean connected = NetworkUtil.isNetworkAvailable(BaseApplication.getApplication());
        if (!connected) {
            ToastUtil.show(AppResources.string.net_error_content);
        }
        return connected;
    }

    /**
     * Returns null when categoryId is 0, concreteId is null or empty, or no category matches. If a
     * category matches but none of its concretes has that id and DownloadState.FINISH, the
     * selection carries only the category and its position. Example: categoryId 7 found at index 2
     * with concreteId "-1" gives category position 2, concrete position -1 and the manager's none
     * concrete.
     */
    @Override
    public ThemeMakeupSelection queryMakeup(List<ThemeMakeupCategory> categories, long categoryId, String concreteId) {
        ThemeMakeupSelection selection = null;
        if (categoryId == 0 || TextUtils.isEmpty(concreteId)) {
            return selection;
        }
        for (int i = 0; i < categories.size(); i++) {
            ThemeMakeupCategory category = categories.get(i);
            if (categoryId == category.getCategoryId()) {
                selection = new ThemeMakeupSelection();
                boolean isSpecial = concreteId.equals("-1");
                selection.setCategoryPosition(i);
                selection.setCategory(category);
                if (isSpecial) {
                    selection.setConcretePosition(-1);
                    selection.setConcrete(ThemeMakeupCategoryManager.getInstance().getNoneConcrete());
                } else {
                    // Which list is searched depends on showAll, so the same id can be found or
                    // missed depending on how the presenter was built.
                    List<ThemeMakeupConcrete> concreteList = category.getConcreteList(showAll);
                    for (int j = 0; j < concreteList.size(); j++) {
                        ThemeMakeupConcrete concrete = concreteList.get(j);
                        if (concreteId.equals(concrete.getMakeupId()) && DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
                            selection.setConcretePosition(j);
                            selection.setConcrete(concrete);
                            return selection;
                        }
                    }
                }
                // Only the first category with a matching id is examined.
                break;
            }
        }
        return selection;
    }

    /**
     * cancel(false) does not interrupt a running doInBackground, and under AsyncTask rules the old
     * task's result is not delivered after cancel; its cancel handler releases the view. The
     * replacement runs on AsyncRunner's executor with showAll as its single parameter.
     */
    @Override
    public void refresh() {
        if (isShowing()) {
            Debug.log(LOG_TAG, "loadCategoryList()...isLoadCategoryTaskRunning,cancel task");
            categoryTask.cancel(false);
        }
        categoryTask = new LoadCategoryTask(this);
        categoryTask.executeOnExecutor(AsyncRunner.getExecutor(), showAll);
    }

    /**
     * Downloads the recent makeup through CustomConcreteDownloadTask, only when online.
     */
    @Override
    public void onRecentSelected(RecentMakeupConcrete concrete) {
        if (checkNetwork()) {
            new CustomConcreteDownloadTask(concrete).start();
        }
    }

    /**
     * Forwards the click and its position to the listener; a null listener makes the click do
     * nothing.
     */
    @Override
    public void onRecentItemClick(ThemeMakeupCategory category, RecentMakeupConcrete concrete, ThemeMakeupListener listener, int pos) {
        if (listener != null) {
            listener.onRecentMakeupSelected(category, concrete, pos);
        }
    }

    @Override
    public void onConcreteClick(ThemeMakeupCategory category, ThemeMakeupConcrete concrete, ThemeMakeupListener listener) {
        if (listener != null) {
            listener.onConcreteSelected(category, concrete);
        }
    }

    /**
     * Starts a CategoryDownloader for the whole category, reporting to callback, only when online.
     */
    @Override
    public void onMaterialSelected(ThemeMakeupCategory category, CategoryDownloader.Callback callback) {
        if (checkNetwork()) {
            new CategoryDownloader(category, callback).start();
        }
    }

    /**
     * Starts a MakeupDownloadTask for the concrete with true as its second argument, only when
     * online.
     */
    @Override
    public void onFavoriteChanged(ThemeMakeupConcrete concrete, boolean isFavorite) {
        if (checkNetwork()) {
            new MakeupDownloadTask(concrete, true).start();
        }
    }

    /**
     * With no cached weights, the list is built in the background and the selection is made when
     * it arrives; otherwise the pick runs at once on the caller's thread. downloadLevel is passed
     * in the showAll slot, both to LoadWeightsTask and to deliverSelection's random concrete pick.
     */
    @Override
    public void onConcreteUpdated(boolean downloadLevel, ThemeMakeupConcrete lastApplied, List<ThemeMakeupCategory> categories) {
        if (weights == null) {
            new LoadWeightsTask(this, downloadLevel, lastApplied, categories)
                    .executeOnExecutor(AsyncRunner.getExecutor());
        } else {
            deliverSelection(getView(), weights, downloadLevel, lastApplied, categories);
        }
    }

    /**
     * True from task creation until AsyncTask marks it FINISHED, which follows onPostExecute or
     * onCancelled; false before the first refresh.
     */
    @Override
    public boolean isShowing() {
        return categoryTask != null && categoryTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Empties the cached list in place and drops the reference, so the next onConcreteUpdated
     * builds a fresh one.
     */
    @Override
    public void dismiss() {
        if (weights != null) {
            weights.clear();
            weights = null;
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter; the presenter goes to
     * WeakAsyncTask and comes back as the argument of each onTarget callback.
     */
    private static class LoadCategoryTask extends WeakAsyncTask<ThemeMakeupPresenter, Boolean, Void, List<ThemeMakeupCategory>> {

        LoadCategoryTask(ThemeMakeupPresenter presenter) {
            super(presenter);
        }

        @Override
        protected List<ThemeMakeupCategory> doInBackground(Boolean... params) {
            // params[0] is the showAll flag passed by refresh.
            return ThemeMakeupCategoryManager.getInstance().getCategories(params[0]);
        }

        @Override
        protected void onTargetPreExecute(ThemeMakeupPresenter presenter) {
            ThemeMakeupContract.ThemeMakeupView view = presenter.getView();
            if (view != null) {
                view.start();
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull ThemeMakeupPresenter presenter, List<ThemeMakeupCategory> categories) {
            ThemeMakeupContract.ThemeMakeupView view = presenter.getView();
            if (view != null) {
                // Matches the start() from onTargetPreExecute before the categories are handed
                // over.
                view.release();
                view.onCategoriesLoaded(categories);
            }
        }

        @Override
        protected void onTargetCancelled(@NonNull ThemeMakeupPresenter presenter) {
            super.onTargetCancelled(presenter);
            Debug.log(LOG_TAG, "LoadCategoryTask onCancelled()...");
            ThemeMakeupContract.ThemeMakeupView view = presenter.getView();
            if (view != null) {
                // A cancelled load also releases the view, so the start() from pre-execute is
                // still matched.
                view.release();
            }
        }
    }

    /**
     * Builds the weight list off the main thread, then makes the selection with the showAll flag,
     * last applied concrete and categories it was given at creation.
     */
    private static class LoadWeightsTask extends WeakAsyncTask<ThemeMakeupPresenter, Void, Void, List<ThemeMakeupWeight>> {
        boolean showAll;
        ThemeMakeupConcrete concrete;
        List<ThemeMakeupCategory> categories;

        LoadWeightsTask(ThemeMakeupPresenter presenter, boolean showAll,
                        ThemeMakeupConcrete lastApplied,
                        List<ThemeMakeupCategory> categories) {
            super(presenter);
            this.showAll = showAll;
            this.concrete = lastApplied;
            this.categories = categories;
        }

        @Override
        protected List<ThemeMakeupWeight> doInBackground(Void... params) {
            return ThemeMakeupRandomPicker.buildWeightList(showAll);
        }

        @Override
        protected void onTargetPreExecute(ThemeMakeupPresenter presenter) {
            super.onTargetPreExecute(presenter);
            ThemeMakeupContract.ThemeMakeupView view = presenter.getView();
            if (view != null) {
                view.start();
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull ThemeMakeupPresenter presenter, List<ThemeMakeupWeight> weights) {
            ThemeMakeupContract.ThemeMakeupView view = presenter.getView();
            if (view != null) {
                // The cache is filled only while a view is attached; if the view is gone, the
                // weights are discarded and the next onConcreteUpdated loads them again.
                presenter.weights = weights;
                view.release();
                presenter.deliverSelection(view, presenter.weights, showAll, concrete, categories);
            }
        }
    }
}
