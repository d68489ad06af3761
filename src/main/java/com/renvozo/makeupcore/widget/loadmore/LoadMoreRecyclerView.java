package com.renvozo.makeupcore.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.makeupcore.R;

/**
 * A list that asks its {@link LoadMoreListener} for the next page when it is scrolled to the
 * end. A footer row shows the state: loading, load failed (tap to try again), or no more data.
 */
public class LoadMoreRecyclerView extends HeaderFooterRecyclerView {

    private final LoadMoreLayout loadMoreLayout;
    private LoadMoreListener loadMoreListener;
    private boolean canLoadMore = true;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreLayout = new LoadMoreLayout(context);
        loadMoreLayout.getLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreLayout.state == LoadMoreLayout.STATE_ERROR) {
                    startLoadMore();
                }
            }
        });
        addFooterView(loadMoreLayout.getLayout());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    startLoadMore();
                }
            }
        });
    }

    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        if (lm == null || adapter == null) {
            return false;
        }
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = 0;
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return last >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!canLoadMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreLayout.setState(LoadMoreLayout.STATE_LOADING);
        loadMoreListener.onLoadMore();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** False hides the footer and stops asking for more. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        loadMoreLayout.getLayout().setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    public LoadMoreLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    /** The page came in; the next scroll to the end asks for another. */
    public void finishLoadMore() {
        loading = false;
        loadMoreLayout.setState(LoadMoreLayout.STATE_IDLE);
    }

    /** A refresh of the whole list finished. */
    public void finishRefresh() {
        finishLoadMore();
    }

    /** Starts over: more pages may come again. */
    public void resetLoadMore() {
        loading = false;
        setCanLoadMore(true);
        loadMoreLayout.setState(LoadMoreLayout.STATE_IDLE);
    }

    public void showLoading() {
        loadMoreLayout.setState(LoadMoreLayout.STATE_LOADING);
    }

    /** The page failed; a tap on the footer tries again. */
    public void showLoadError() {
        loading = false;
        loadMoreLayout.setState(LoadMoreLayout.STATE_ERROR);
    }

    public void showLoadMoreError() {
        showLoadError();
    }

    /** There is nothing more to load. */
    public void showNoMoreData() {
        loading = false;
        canLoadMore = false;
        loadMoreLayout.setState(LoadMoreLayout.STATE_NO_MORE);
    }

    /** The footer row of the list and its state. */
    public static class LoadMoreLayout {

        static final int STATE_IDLE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_ERROR = 2;
        static final int STATE_NO_MORE = 3;

        private final FrameLayout layout;
        private final ProgressBar progressBar;
        private final TextView textView;
        private int state = STATE_IDLE;

        LoadMoreLayout(Context context) {
            layout = new FrameLayout(context);
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            progressBar = new ProgressBar(context);
            int size = height / 2;
            layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            textView = new TextView(context);
            layout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setState(STATE_IDLE);
        }

        public View getLayout() {
            return layout;
        }

        void setState(int state) {
            this.state = state;
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            textView.setVisibility(state == STATE_ERROR || state == STATE_NO_MORE ? VISIBLE : GONE);
            if (state == STATE_ERROR) {
                textView.setText(R.string.load_more_error);
            } else if (state == STATE_NO_MORE) {
                textView.setText(R.string.load_more_no_more);
            }
        }
    }
}
