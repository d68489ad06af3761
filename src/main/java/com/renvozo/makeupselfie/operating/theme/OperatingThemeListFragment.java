/*
 * Shows the concretes of an H5-requested makeup bag in a horizontal list and forwards the user's
 * pick to a host listener. loadParams shows a progress dialog, records the requested material id
 * as the list's preferred item and asks the presenter to load. The presenter answers through
 * showConcretes or showError, and both dismiss the dialog. Download progress events arrive over
 * EventBus through a subscriber registered from onCreate to onDestroy.
 */
package com.renvozo.makeupselfie.operating.theme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupselfie.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperatingThemeListFragment extends BaseFragment implements ThemeContract.View {

    private ThemePresenter presenter;

    private ConcreteSelectListener selectListener;

    private ThemeConcreteListController themeList;

    /**
     * EventBus registers this object rather than the fragment itself.
     */
    private ThemeDownloadSubscriber downloadSubscriber = new ThemeDownloadSubscriber();

    private ThemeConcreteListController.OnConcreteSelectedListener itemListener = new ThemeConcreteListController.OnConcreteSelectedListener() {
        @Override
        public void onSelected(ThemeMakeupConcrete concrete) {
            if (selectListener != null) {
                selectListener.onConcreteSelected(concrete);
            }
        }
    };

    /**
     * Needs onViewCreated to have run, since presenter and themeList are created there; a null
     * param is ignored and shows no dialog.
     */
    public void loadParams(H5Param param) {
        if (param != null) {
            showProgressDialog();

            themeList.setKeyword(param.getMaterialID());

            presenter.loadParams(param);
        }
    }

    /**
     * Clears the highlighted item without using the argument; no selection callback fires because
     * notifySelected skips the listener for null.
     */
    public void resetSelection(ThemeMakeupConcrete concrete) {
        themeList.notifySelected(null);
    }

    public void setSelectListener(ConcreteSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);

        dismissProgressDialog();
    }

    @Override
    public void showConcretes(List<ThemeMakeupConcrete> list) {
        dismissProgressDialog();

        themeList.setConcretes(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(downloadSubscriber);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.operating_camera_theme_list_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(downloadSubscriber);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller needs the inflated RecyclerView, so both it and the presenter exist only
        // from this point on.
        presenter = new ThemePresenter(this);
        themeList = new ThemeConcreteListController((RecyclerView) view.findViewById(R.id.operating_camera_theme_list_rv), itemListener);
    }

    private class ThemeDownloadSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onThemeDownloadUpdate(ConcreteHolder holder) {
            // Events can arrive after onCreate but before onViewCreated, when no controller exists
            // yet.
            if (themeList != null) {
                themeList.refreshItem(holder.getConcrete());
            }
        }
    }

    public interface ConcreteSelectListener {
        void onConcreteSelected(ThemeMakeupConcrete concrete);
    }
}
