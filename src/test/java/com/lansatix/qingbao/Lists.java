package com.lansatix.qingbao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatix.AppHost;

import java.lang.reflect.Field;

/** A person's hand on a pull-to-refresh list: wait for its rows, pull it, tap a row. */
final class Lists
{
	private Lists()
	{
	}

	/** The first shown pull-to-refresh list under the root, once the server's first page is in it. */
	static PullToRefreshListView loaded(View root)
	{
		PullToRefreshListView list = AppHost.views(root, PullToRefreshListView.class).get(0);
		AppHost.waitUntil(() -> rows(list) > 0);
		return list;
	}

	/** The data rows (headers and footers not counted). */
	static int rows(PullToRefreshListView list)
	{
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** The screen's own adapter under the list's header wrapper. */
	static BaseAdapter adapter(PullToRefreshListView list)
	{
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The adapter's row object at data index i. */
	static Object row(PullToRefreshListView list, int i)
	{
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getItem(i);
	}

	/** A pull released past the threshold, then waits until the screen completes it. */
	static void pull(PullToRefreshListView list, boolean down)
	{
		release(list, down);
		AppHost.waitUntil(() -> !list.isRefreshing());
	}

	/** A pull released past the threshold: the list goes refreshing and calls the listener the screen set. */
	@SuppressWarnings("unchecked")
	static void release(PullToRefreshListView list, boolean down)
	{
		PullToRefreshBase.OnRefreshListener2<ListView> listener;
		try
		{
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		}
		catch(ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		list.setRefreshing(false);
		if(down)
		{
			listener.onPullDownToRefresh(list);
		}
		else
		{
			listener.onPullUpToRefresh(list);
		}
	}

	/** Taps the list row at position (the pull-to-refresh header is position 0). */
	static void tap(PullToRefreshListView list, int position)
	{
		ListView view = list.getRefreshableView();
		view.performItemClick(rowView(list, position), position, view.getItemIdAtPosition(position));
	}

	/** The shown view of the list row at position. */
	static View rowView(PullToRefreshListView list, int position)
	{
		return list.getRefreshableView().getChildAt(position - list.getRefreshableView().getFirstVisiblePosition());
	}
}
