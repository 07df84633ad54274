package com.ixrodex.dalralor;

/**
 * Holds only the refresh / load-more callback interface; the list itself is view.XListView.
 */
public class XListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
