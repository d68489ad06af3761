/*
 * Shows a close button and a horizontal list of available share platforms, and carries out sharing
 * for its host through a view-less ShareFragment child. Taps reach the host through ShareCallback.
 * The host then calls share with a platform and an image path, which is forwarded to the child
 * fragment and counted under the statistics module. setStatisticsModule must be called before the
 * view is created for the module to apply, and the host forwards activity results and new intents
 * so the child receives them.
 */
package com.renvozo.makeupassistant.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.util.List;

/**
 *   AI分析报告分享面板
 */
public class AssistantAnalysisShareFragment extends BaseFragment {

    private RecyclerView platformList; //平台列表
    /**
     * Child fragment that performs the sharing. It is null until onViewCreated, and while it is
     * null share, handleNewIntent and onActivityResult do nothing with it.
     */
    private ShareFragment shareFragment = null;
    private List<SharePlatform> platforms; //平台数据集列表
    private ShareCallback callback; //分享回调监听
    //数据统计模块
    private SharePlatformStatistics.Module statisticsModule;

    /**
     * Passes an intent delivered to the host activity on to the child's SSO handling.
     */
    public void handleNewIntent(Intent intent) {
        if (shareFragment != null) {
            shareFragment.handleSsoIntent(intent);
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * 执行分享操作
     * @param platform 分享平台
     * @param sharePath 分享图片所在路径
     */
    public void share(SharePlatform platform, String sharePath) {
        // All four conditions must hold; a null platform, a detached fragment, a missing file or
        // no child fragment each make the call do nothing.
        if (platform != null && getActivity() != null && FileUtil2.isFileExists(sharePath) && shareFragment != null) {
            // 执行分享操作 （分享内容、分享所用图片）
            shareFragment.shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath("",
                    sharePath));
            // 记录分享数据统计
            if (statisticsModule != null) {
                // Reported only after the share request has been passed to the child fragment.
                SharePlatformStatistics.report(statisticsModule, platform);
            }
        }
    }

    public void setStatisticsModule(SharePlatformStatistics.Module statisticsModule) {
        this.statisticsModule = statisticsModule;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super so the child sees results for requests it started.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assistant_share_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.beauty_selfie_share_close_iv).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        platformList = (RecyclerView) view.findViewById(R.id.beauty_selfie_share_list);
        // Adds (or reuses) a ShareFragment with no view, tagged with the module name. statisticsModule is read
        // here, so setStatisticsModule must come before view creation or UNDEFINE is used.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            SharePlatformStatistics.Module module = SharePlatformStatistics.Module.UNDEFINE;
            if (statisticsModule != null) {
                module = statisticsModule;
            }
            String tag = module.name();
            // Looking up the tag first reuses a child that the fragment manager restored, so a
            // recreated view does not add a second one.
            if (getChildFragmentManager().findFragmentByTag(tag) instanceof ShareFragment) {
                shareFragment = (ShareFragment) getChildFragmentManager().findFragmentByTag(tag);
            } else {
                shareFragment = ShareFragment.newInstance(module);
                transaction.add(shareFragment, tag);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取有效的 SharePlatforms 列表
        platforms = SharePlatformManager.getInstance().getPlatforms(true);
        // 平台列表适配器
        PlatformAdapter adapter = new PlatformAdapter(platforms);
        // The platforms list fetched just above with getPlatforms(true) backs both the adapter and
        // the click lookup.
        platformList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        platformList.setLayoutManager(layoutManager);
        platformList.setAdapter(adapter);

        // 点击事件中，根据点击Item 位置（Index）进行回调
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps repeated within the isQuickRepeat(500L) window are dropped.
                if (!MTBaseActivity.isQuickRepeat(500L)) {
                    // position indexes the same list that was given to the adapter, so it matches
                    // the tapped icon.
                    SharePlatform platform = platforms.get(position);
                    if (platform != null) {
                        // Scrolls the tapped icon to the center of the list before notifying the
                        // host.
                        RecyclerViewScrollUtils.scrollToCenter((LinearLayoutManager) platformList
                                .getLayoutManager(), platformList, position);
                        if (callback != null) {
                            callback.onPlatformSelected(platform);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds each platform's share icon into the item layout; onViewCreated sets the click listener
     * on it.
     */
    private class PlatformAdapter extends BaseListAdapter<SharePlatform> {

        private PlatformAdapter(List<SharePlatform> mDataList) {
            super(mDataList);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.assistant_share_platform_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, SharePlatform model) {
            holder.setImage(R.id.share_icon_iv, model.getTryShareIcon());
        }
    }

    /**
     * Implemented by the host: onClose fires from the close button and onPlatformSelected from a
     * list tap.
     */
    public interface ShareCallback {
        void onClose();

        void onPlatformSelected(SharePlatform platform);
    }
}
