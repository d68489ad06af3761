/*
 * Loads theme makeup categories on a background executor and reports progress to the attached
 * view. It also finds a concrete makeup inside a loaded category list by category and makeup id,
 * and starts category or concrete downloads after a network check. onRefresh cancels any
 * unfinished load before starting a new LoadCategoryTask, whose callbacks reach the view through
 * the presenter passed in as target and skip the call when the view is gone. The includeLocal flag
 * is used both for the background load and for reading each category's concrete list during
 * searches, so both see the same set of entries.
 */
package com.renvozo.makeupselfie.camera.category;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.AppResources;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.download.ConcreteDownloadTask;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.material.thememakeup.util.ConcreteSearchResult;

import java.util.List;

public class ThemeMakeupPresenter extends BasePresenter<ThemeMakeupCallbacks.ThemeMakeupLoadCallback>
        implements ThemeMakeupCallbacks.ThemeMakeupActionCallback {

    private static final String TAG = "Debug_" + ThemeMakeupPresenter.class.getSimpleName();

    /**
     * Most recent load, null until the first onRefresh; isEditing reads its status, and onRefresh
     * replaces it after cancelling an unfinished one.
     */
    private ThemeMakeupPresenter.LoadCategoryTask loadTask;

    /**
     * Only assigned in the constructor; passed as the sole argument to LoadCategoryTask and to
     * every getConcreteList call in this class.
     */
    private boolean includeLocal;

    ThemeMakeupPresenter(ThemeMakeupCallbacks.ThemeMakeupLoadCallback view, boolean includeLocal) {
        super(view);
        this.includeLocal = includeLocal;
    }

    /**
     * Runs the category query off the main thread and routes its lifecycle callbacks to the
     * presenter given as target.
     */
    private static class LoadCategoryTask extends WeakAsyncTask<ThemeMakeupPresenter, Boolean, Void, List<ThemeMakeupCategory>> {
        LoadCategoryTask(ThemeMakeupPresenter target) {
            super(target);
        }

        @Override
        protected List<ThemeMakeupCategory> doInBackground(Boolean... args) {
            // onRefresh passes exactly one Boolean, the presenter's includeLocal; an empty
            // argument array would throw here.
            boolean includeLocal = args[0];
            return ThemeMakeupCategoryManager.getInstance().getCategories(includeLocal);
        }

        @Override
        protected void onTargetPreExecute(ThemeMakeupPresenter target) {
            // The view may already be detached, hence the null check in each callback.
            ThemeMakeupCallbacks.ThemeMakeupLoadCallback view = target.getView();
            if (view != null) {
                view.onLoadStart();
            }
        }

        @Override
        protected void onTargetPostExecute(
                @NonNull ThemeMakeupPresenter target, List<ThemeMakeupCategory> categories) {
            ThemeMakeupCallbacks.ThemeMakeupLoadCallback view = target.getView();
            if (view != null) {
                view.onLoadError();
                view.onCategoriesLoaded(categories);
            }
        }

        @Override
        protected void onTargetCancelled(@NonNull ThemeMakeupPresenter target) {
            // A cancelled load is reported to the view as an error, and no categories are
            // delivered.
            super.onTargetCancelled(target);
            Debug.debug(TAG, "LoadCategoryTask onCancelled()...");
            ThemeMakeupCallbacks.ThemeMakeupLoadCallback view = target.getView();
            if (view != null) {
                view.onLoadError();
            }
        }
    }

    /**
     * Returns null when categoryId is 0, makeupId is empty, or no category has that id. A matching
     * category always yields a result with its index set; the concrete fields are filled only for
     * "-1" or for a matching concrete whose download state is FINISH. Example: categories [A(id
     * 5), B(id 7)], categoryId 7 and makeupId "x" finished at position 2 give categoryIndex 1 and
     * concreteIndex 2.
     */
    @Override
    public ConcreteSearchResult findConcrete(List<ThemeMakeupCategory> categories, long categoryId, String makeupId) {
        if (categoryId == 0 || TextUtils.isEmpty(makeupId)) {
            return null;
        }
        for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
            ThemeMakeupCategory category = categories.get(categoryIndex);
            if (categoryId == category.getCategoryId()) {
                ConcreteSearchResult result = new ConcreteSearchResult();
                result.setCategoryIndex(categoryIndex);
                result.setCategory(category);
                // "-1" is checked before the scan, so the manager's none entry at index -1 is
                // returned even when the category's list is empty.
                if (makeupId.equals("-1")) {
                    result.setConcreteIndex(-1);
                    result.setConcrete(ThemeMakeupCategoryManager.getInstance().getNoneConcrete());
                    return result;
                }
                List<ThemeMakeupConcrete> concretes = category.getConcreteList(includeLocal);
                for (int concreteIndex = 0; concreteIndex < concretes.size(); concreteIndex++) {
                    ThemeMakeupConcrete concrete = concretes.get(concreteIndex);
                    // A concrete with the right id that is not fully downloaded is skipped, not
                    // returned.
                    if (makeupId.equals(concrete.getMakeupId())
                            && DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
                        result.setConcreteIndex(concreteIndex);
                        result.setConcrete(concrete);
                        return result;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Scans all categories in order and returns the first concrete whose makeup id matches and
     * whose download state is FINISH, or null if none does or makeupId is empty; unlike
     * findConcrete, a category is never returned without a concrete.
     */
    @Override
    public ConcreteSearchResult findConcreteByMakeupId(List<ThemeMakeupCategory> categories, String makeupId) {
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
            ThemeMakeupCategory category = categories.get(categoryIndex);
            List<ThemeMakeupConcrete> concretes = category.getConcreteList(includeLocal);
            // Categories with an empty concrete list are skipped, so they can never be part of a
            // result.
            if (ListUtils.isEmpty(concretes)) {
                continue;
            }
            for (int concreteIndex = 0; concreteIndex < concretes.size(); concreteIndex++) {
                ThemeMakeupConcrete concrete = concretes.get(concreteIndex);
                if (makeupId.equals(concrete.getMakeupId())) {
                    if (DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
                        ConcreteSearchResult result = new ConcreteSearchResult();
                        result.setCategoryIndex(categoryIndex);
                        result.setCategory(category);
                        // Reached only when a finished concrete in the list carries the id "-1";
                        // the result then points at the manager's none entry at index -1 instead
                        // of that concrete.
                        if (makeupId.equals("-1")) {
                            result.setConcreteIndex(-1);
                            result.setConcrete(ThemeMakeupCategoryManager.getInstance().getNoneConcrete());
                        } else {
                            result.setConcreteIndex(concreteIndex);
                            result.setConcrete(concrete);
                        }
                        return result;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // A pending or running load is cancelled without interruption; a cancelled AsyncTask
        // delivers onCancelled instead of onPostExecute, so only the newest load reports
        // categories.
        if (isEditing()) {
            Debug.debug(TAG, "loadCategoryList()...isLoadCategoryTaskRunning,cancel task");
            loadTask.cancel(false);
        }
        // A new task object is needed each time because an AsyncTask can execute only once.
        loadTask = new LoadCategoryTask(this);
        loadTask.executeOnExecutor(AsyncRunner.getExecutor(), includeLocal);
    }

    @Override
    public void onCategorySelected(ThemeMakeupCategory category, CategoryDownloader.Callback callback) {
        // Offline, the user gets a toast and no download starts.
        if (!checkNetwork()) {
            return;
        }
        new CategoryDownloader(category, callback).start();
    }

    @Override
    public void onFavoriteChanged(ThemeMakeupConcrete concrete, boolean favorite) {
        if (!checkNetwork()) {
            return;
        }
        // The favorite value is not used here; the change only starts a ConcreteDownloadTask for
        // the concrete.
        new ConcreteDownloadTask(concrete, true).start();
    }

    /**
     * Shared gate for both download actions: returns the connectivity state and shows the network
     * error toast when offline.
     */
    private boolean checkNetwork() {
        boolean connected = NetworkUtil.isNetworkAvailable(BaseApplication.getApplication());
        if (!connected) {
            ToastUtil.show(AppResources.string.net_error_content);
        }
        return connected;
    }

    /**
     * True while a task exists and has not reached FINISHED, which covers both PENDING and
     * RUNNING.
     */
    @Override
    public boolean isEditing() {
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }
}
