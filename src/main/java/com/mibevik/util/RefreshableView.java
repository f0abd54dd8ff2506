package com.mibevik.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * 下拉刷新 container: a vertical layout whose child is a list. Pulling the list down from its top
 * shows a header ("pull to refresh" / "release to refresh"); releasing past the header's height
 * calls the listener's onRefresh on a background thread while the header shows "refreshing", until
 * finishRefreshing() hides it again.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/** 下拉刷新的回调 */
	public interface PullToRefreshListener {
		/** Runs on a background thread; call finishRefreshing() when done. */
		void onRefresh();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private PullToRefreshListener mListener;
	/** The id the caller gave, to tell several refreshable views apart. */
	private int mId = -1;
	private LinearLayout header;
	private TextView description;
	private ProgressBar progressBar;
	private AbsListView listView;
	private MarginLayoutParams headerLayoutParams;
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private int lastStatus = currentStatus;
	private float yDown;
	private int touchSlop;
	private boolean loadOnce;
	private boolean ableToPull;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		description = new TextView(context);
		description.setPadding(16, 0, 0, 0);
		description.setText(R.string.pull_to_refresh);
		header.addView(progressBar);
		header.addView(description);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Hides the header above the top edge and starts watching the list, once, after the first
	 * layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This runs once, after the first layout that includes the list (child 0 is the header).
		// The header's height is only known after layout.
		if (changed && !loadOnce && getChildCount() > 1) {
			// The margin is the negative header height. A 60 px header gets topMargin -60, which
			// sits it exactly above the top edge.
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			View child = getChildAt(1);
			// If child 1 is not an AbsListView, listView stays null, and setIsAbleToPull then
			// never allows a pull.
			if (child instanceof AbsListView) {
				listView = (AbsListView) child;
				listView.setOnTouchListener(this);
			}
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (!ableToPull) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// Pushing up while the header is already hidden is left to the list to scroll.
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// Moves shorter than the touch slop, and upward moves, reach the list unchanged.
			if (distance < touchSlop) {
				return false;
			}
			if (currentStatus != STATUS_REFRESHING) {
				// The status is read from the margin before this move. It turns to release only
				// once the header has been fully in view (margin > 0).
				currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH
						: STATUS_PULL_TO_REFRESH;
				// The header follows half the finger distance. A 200 px drag with a 60 px header
				// gives 100 - 60 = 40.
				headerLayoutParams.topMargin = (distance / 2) + hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel and any other action end the pull the same way as lifting the finger.
		default:
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				new RefreshingTask().execute();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				hideHeader();
			}
			break;
		}
		// Returning true consumes the event, so the list does not scroll while the header is
		// pulled.
		if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
			updateHeaderView();
			// Keeps the list from scrolling or selecting while the header is pulled.
			listView.setPressed(false);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			lastStatus = currentStatus;
			return true;
		}
		return false;
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * Ends the refresh: the header goes back above the top edge. May be called from any thread.
	 */
	public void finishRefreshing() {
		// onRefresh runs on a background thread, so the view changes are posted to the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				currentStatus = STATUS_REFRESH_FINISHED;
				hideHeader();
			}
		});
	}

	/** Pulling is possible only when the list shows its first row at its top. */
	private void setIsAbleToPull(MotionEvent event) {
		if (listView == null) {
			ableToPull = false;
			return;
		}
		View firstChild = listView.getChildAt(0);
		// An empty list counts as being at its top, so it can always be pulled.
		if (firstChild == null) {
			ableToPull = true;
		} else if (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
			// yDown is reset when the list reaches its top mid-gesture. The pull distance then
			// counts from that point, not from the first touch.
			if (!ableToPull) {
				yDown = event.getRawY();
			}
			ableToPull = true;
		} else {
			// Once the list has scrolled away from its top, a half-pulled header snaps back out of
			// view.
			if (headerLayoutParams.topMargin != hideHeaderHeight) {
				headerLayoutParams.topMargin = hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
			ableToPull = false;
		}
	}

	private void hideHeader() {
		// headerLayoutParams is still null before the first layout.
		if (headerLayoutParams != null) {
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
		}
		updateHeaderView();
	}

	private void updateHeaderView() {
		// The header only changes when the status changes. REFRESH_FINISHED always redraws, so
		// finishRefreshing resets the text every time.
		if (lastStatus == currentStatus && currentStatus != STATUS_REFRESH_FINISHED) {
			return;
		}
		if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_REFRESH_FINISHED) {
			description.setText(R.string.pull_to_refresh);
			progressBar.setVisibility(View.GONE);
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			description.setText(R.string.release_to_refresh);
			progressBar.setVisibility(View.GONE);
		} else if (currentStatus == STATUS_REFRESHING) {
			description.setText(R.string.refreshing);
			progressBar.setVisibility(View.VISIBLE);
		}
		lastStatus = currentStatus;
	}

	/** Shows the header in full and runs the listener off the UI thread. */
	class RefreshingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			currentStatus = STATUS_REFRESHING;
			// A margin of 0 shows the whole header while the refresh runs.
			headerLayoutParams.topMargin = 0;
			header.setLayoutParams(headerLayoutParams);
			updateHeaderView();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mListener != null) {
				mListener.onRefresh();
			}
			return null;
		}
	}
}
