/*
 * Shows the stored subjects in a vertical list with dividers and opens a subject's detail page
 * when one is tapped. After the view is created, initViews connects the list to an adapter that
 * shares the fragment's own subjects list. loadSubjects then reads the stored subjects on a
 * background runner and posts them through RefreshHandler, which copies them into that list on the
 * main thread. Pull-to-refresh and load-more are both turned off, so this single read is what
 * fills the list.
 */
package com.renvozo.makeuptry.trylist.subject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.subject.activity.SubjectDetailActivity;
import com.renvozo.makeuptry.trylist.subject.adapter.SubjectAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubjectListFragment extends BaseFragment {

    private LoadMoreRecyclerView recyclerView;
    private List<Subject> subjects = new ArrayList<>();

    private SubjectAdapter adapter;
    /**
     * Created along with the fragment, on the thread that builds it. It holds only a weak
     * reference, so a queued message does not keep the fragment alive.
     */
    private RefreshHandler handler = new RefreshHandler(this);

    private MakeupLinearLayoutManager layoutManager;

    private HeaderFooterRecyclerView.OnItemClickListener itemClickListener = new HeaderFooterRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes straight into subjects, which is the same list the adapter shows.
            // The click is tracked with a fixed page label and the subject id, and then the detail
            // page opens with that id as a string.
            TryOnStats.TopicsClickEvent.track("精选专题页", String.valueOf(subjects.get(position).getId()));

            SubjectDetailActivity.start(getActivity(), String.valueOf(subjects.get(position).getId()));
        }
    };

    public static SubjectListFragment newInstance() {
        return new SubjectListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_subject_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any result message still in the queue, so refreshAdapter is not called after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Must run after initViews, because the handler's path ends in refreshAdapter, which uses
        // adapter, and adapter is only set there.
        loadSubjects();
    }

    private void initViews(View rootView) {
        MTSwipeRefreshLayout swip = (MTSwipeRefreshLayout) rootView.findViewById(R.id.try_makeup_list_srl);
        // Swipe-to-refresh and load-more are both disabled here, so only loadSubjects fills the
        // list.
        swip.setEnabled(false);

        recyclerView =  (LoadMoreRecyclerView) rootView.findViewById(R.id.try_makeup_list_lmrl);
        recyclerView.setCanLoadMore(false);

        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.try_makeup_subject_item_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets the fragment's own list. loadSubjects sends what it read in a message,
        // and refreshAdapter puts it in that list on the main thread.
        adapter = new SubjectAdapter(subjects);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(itemClickListener);
    }

    private void loadSubjects() {

        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {

                // This runs off the main thread, so the result is not applied here. It goes to the
                // handler as the message object, with what set to 0.
                List<Subject> cachedSubjects = MakeupDaoManager.getSubjects(-1);

                // Notify the adapter on the main thread
                handler.obtainMessage(0, cachedSubjects).sendToTarget();
            }
        });
    }

    private void refreshAdapter(List<Subject> cachedSubjects) {
        // A null or empty result leaves the list unchanged; any other replaces what an earlier view
        // loaded. The adapter is notified either way.
        if (cachedSubjects != null && cachedSubjects.size() > 0) { subjects.clear(); subjects.addAll(cachedSubjects); }
        adapter.notifyDataSetChanged();
    }

    private static class RefreshHandler extends Handler {

        private WeakReference<SubjectListFragment> fragmentRef;

        RefreshHandler(SubjectListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SubjectListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The message object is cast back to the list that loadSubjects sent. If the
                // fragment has already been collected, the result is dropped.
                fragment.refreshAdapter((List<Subject>) msg.obj);
            }
        }
    }

    public void scrollToTop() {
        // Uses layoutManager, so it must not be called before onViewCreated has run initViews.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }
}
