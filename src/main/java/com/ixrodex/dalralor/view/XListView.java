/*
 * Runs both gestures from two flags, mPullRefreshing and mPullLoading, which block repeated
 * callbacks until the owner calls stopRefresh or stopLoadMore. While the list is at its top,
 * onTouchEvent grows the header by the finger's travel divided by 1.8. On release it either locks
 * the header at mRefreshHeight and fires onRefresh, or collapses it to 0. The ListView scroll
 * listener is claimed by this class, and every event is forwarded to the one set through
 * setOnScrollListener.
 */
package com.ixrodex.dalralor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. It adds one header row of its own (the refresh
 * header, 0 high until pulled) and one footer row (the load-more text); neither is selectable, so
 * data rows start at position 1. Pulling the list down past the header height and releasing calls
 * onRefresh; tapping the footer, or a scroll that comes to rest at the end, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private int mHeaderHeight;
	/**
	 * Both the pull threshold and the header height while refreshing: 60dp, for example 120px at
	 * density 2.
	 */
	private int mRefreshHeight;
	/**
	 * -1 means no gesture is in progress; it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private String mRefreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// setHeaderHeight changes the inner TextView's height through its layout params and casts
		// them to LinearLayout.LayoutParams, which holds because the TextView sits in this
		// LinearLayout.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setText("查看更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// Registers with super directly, because this class's own setOnScrollListener only stores
		// the outside listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling collapses the header at once; enabling leaves it at 0 until the next pull.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears any load in progress, so a later tap or scroll to the end can call onLoadMore
		// again.
		mPullLoading = false;
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Only a refresh started by a release is ended; the header collapses to 0 and its text
		// returns to the pull prompt.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeaderText();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down event seen here starts measuring from this event, so its delta
			// is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling starts only with the first row visible; once the header is open, moves in
			// either direction resize it. Example: 90px of finger travel adds 50px of header (90 /
			// 1.8).
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 1.8f));
				// Keeps the header row pinned at the top while it resizes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Example with mRefreshHeight 120: a release at 150 locks the header at 120 and calls
			// onRefresh, while a release at 100 collapses it to 0.
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mEnablePullRefresh && mHeaderHeight > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped with the footer as the last visible row and
		// at least one data row between header and footer.
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	private void startLoadMore() {
		// Does nothing while a load is already running or while loading is disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		mHeaderHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText
				.getLayoutParams();
		lp.height = height;
		mHeaderText.setLayoutParams(lp);
		updateHeaderText();
	}

	/**
	 * Picks the label by state (refreshing, past the threshold, or below it) and appends any set
	 * refresh time on a second line.
	 */
	private void updateHeaderText() {
		String state;
		if (mPullRefreshing) {
			state = "正在刷新...";
		} else if (mHeaderHeight > mRefreshHeight) {
			state = "松开刷新数据";
		} else {
			state = "下拉刷新";
		}
		if (mRefreshTime != null) {
			state = state + "\n最后更新: " + mRefreshTime;
		}
		mHeaderText.setText(state);
	}
}
