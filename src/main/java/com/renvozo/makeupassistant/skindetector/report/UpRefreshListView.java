/*
 * A ListView that asks a listener for more data when scrolling stops with the last row in view.
 * The footer is hidden by a negative top padding equal to its measured height and shown while
 * loading. isLoading blocks repeated requests until finishRefresh hides the footer again.
 * setInteface must be called before the user can scroll to the end.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvozo.makeupassistant.AppResources;

public class UpRefreshListView extends ListView implements AbsListView.OnScrollListener{
	boolean isLoading;//是否正在加载数据
	private View footerView;
	private int totalItemCount;//adapter中总的条目数
	private int lastVisibleIndex;//最后一个可见的item
	private OnRefreshListener refreshListener;
	private int footerHeight;
	public UpRefreshListView(Context context) {
		super(context);
		initView(context);
	}


	public UpRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public UpRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context) {
		footerView  = LinearLayout.inflate(context, AppResources.layout.uprefresh_bottom, null);
		// measure(0,0) uses unspecified specs, giving the footer's natural height for the hiding
		// padding.
		footerView.measure(0,0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	public void finishRefresh(){
		isLoading = false;
		footerView.setPadding(0, -footerHeight, 0, 0);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// totalItemCount includes the footer, so it equals lastVisibleIndex only when the footer
		// row is on screen. onScroll records both values before scrolling stops.
		if (totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_IDLE && !isLoading) {
			isLoading = true;
			footerView.setPadding(0, 0, 0, 0);
			refreshListener.onRefresh();
		}
	}

	public void setInteface(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener{
		void onRefresh();
	}

}
