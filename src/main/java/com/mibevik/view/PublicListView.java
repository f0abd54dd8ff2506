package com.mibevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * A list with a "load more" footer: when the user scrolls to the end (or taps the footer), the
 * listener loads the next page; onAddMoreRefreshComplete() puts the footer back to its idle state.
 */
public class PublicListView extends ListView implements AbsListView.OnScrollListener {

	/** Loads the next page. */
	public interface OnAddMoreeRefreshListener {
		void onAddMoreRefresh();
	}

	private OnAddMoreeRefreshListener addMoreListener;
	private LinearLayout footer;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean loading;
	private boolean atEnd;

	public PublicListView(Context context) {
		super(context);
		init(context);
	}

	public PublicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PublicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footer.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setText(R.string.load_more);
		footerText.setPadding(pad, 0, 0, 0);
		footer.addView(footerText);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoading();
			}
		});
		// The footer is not selectable, so item clicks skip it and its own click listener handles
		// taps. Adding it here places it before any adapter is set.
		addFooterView(footer, null, false);
		// The list listens to its own scrolling. An outside setOnScrollListener would replace this
		// and stop loading at the end.
		setOnScrollListener(this);
	}

	public void setonAddMoreeRefreshListener(OnAddMoreeRefreshListener listener) {
		this.addMoreListener = listener;
	}

	/** The page was loaded (or could not be): the footer can ask for the next one again. */
	public void onAddMoreRefreshComplete() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.load_more);
	}

	private void startLoading() {
		// The loading flag blocks repeat requests until onAddMoreRefreshComplete.
		if (loading || addMoreListener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.loading);
		addMoreListener.onAddMoreRefresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts once scrolling stops at the end, not on every scroll frame.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atEnd) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Once an adapter is set, the count includes the footer. An empty list then counts as
		// being at its end.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
