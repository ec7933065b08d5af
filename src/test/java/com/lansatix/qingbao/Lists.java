/*
 * Helpers act on a PullToRefreshListView the way a hand would: they wait for rows, pull and tap,
 * and read through the HeaderViewListAdapter that wraps the screen's own adapter once headers are
 * added. A pull reaches the listener the screen set through reflection on PullToRefreshBase and
 * then waits until the screen marks the refresh complete. twoPages rewrites the stub server's seed
 * so that each list has a second page, and restores the original seed afterwards.
 */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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
		// Waits until the wrapped adapter has at least one row, meaning the server's first page
		// has been bound.
		AppHost.waitUntil(() -> rows(list) > 0);
		return list;
	}

	/** The data rows (headers and footers not counted). */
	static int rows(PullToRefreshListView list)
	{
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// A list whose adapter is not yet set counts as empty; once it is set, it is cast to the
		// header wrapper, so a list without headers or footers would fail here.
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
			// The listener is private to the library, so it is read from the field, and a lookup
			// that fails turns into a test failure.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		}
		catch(ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		// Puts the list into its refreshing state before calling the listener, so pull can wait on
		// isRefreshing until the screen completes it.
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
		// Child views exist only for rows on screen, so the position is shifted by the first
		// visible position; a position that is scrolled away gives null.
		return list.getRefreshableView().getChildAt(position - list.getRefreshableView().getFirstVisiblePosition());
	}

	/**
	 * Runs the body against the server restarted from a seed whose list tables hold each row ten more times under new ids
	 * (22 or 33 rows, two pages of 20), then restarts it from its own seed.
	 */
	static void twoPages(Runnable body) throws Exception
	{
		// A line starting with "@" opens a table, and only the tables named in the pattern are
		// list tables; every non-blank row in them is written once as-is and then ten more times
		// with "-0" through "-9" added to its first field, so a row "7|…" also appears as "7-0|…"
		// up to "7-9|…", turning 2 rows into 22 or 3 into 33.
		StringBuilder seed = new StringBuilder();
		boolean list = false;
		for(String line : Files.readAllLines(Paths.get("stubs/server/seed/seed.txt"), StandardCharsets.UTF_8))
		{
			seed.append(line).append('\n');
			if(line.startsWith("@"))
			{
				list = line.matches("@(wz|gszb|gdjy|xgsgrl|zdsjrl|zljy)\\|.*");
			}
			else if(list && !line.trim().isEmpty())
			{
				for(int i = 0; i < 10; i++)
				{
					seed.append(line.replaceFirst("\\|", "-" + i + "|")).append('\n');
				}
			}
		}
		Path file = Paths.get("target", "seed-two-pages.txt");
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		// An empty offline run restarts the server, which then reads the seed from this property.
		System.setProperty("stubserver.seed", file.toAbsolutePath().toString());
		AppHost.offline(() -> {});
		try
		{
			body.run();
		}
		finally
		{
			// Clearing the property and restarting again puts later tests back on the server's own
			// seed, even when the body fails.
			System.clearProperty("stubserver.seed");
			AppHost.offline(() -> {});
		}
	}
}
