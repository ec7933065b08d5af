/*
 * Shows ADingListData records as rows with a title, a description and a creation time split into a
 * day field and a year/month field. The adapter works on the caller's list object: setData
 * replaces its contents and append adds to them, each followed by notifyDataSetChanged. getView
 * inflates a row only when no recycled view is given. It then caches the four text views in a
 * ViewHolder stored as the view's tag and binds the record at that position.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatix.data.model.ADingListData;
import com.lansatix.message.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragementListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ADingListData> list = new ArrayList<ADingListData>();
	private Context context;

	public FragementListAdapter(Context context, ArrayList<ADingListData> data) {
		this.context = context;
		list = data;
	}

	/**
	 * 更新消息
	 * 
	 * @param detailRecord
	 */
	public void setData(ArrayList<ADingListData> detailRecord) {
		list.clear();
		list.addAll(detailRecord);
		super.notifyDataSetChanged();
	}

	public void append(ArrayList<ADingListData> detailRecord) {
		list.addAll(detailRecord);
		super.notifyDataSetChanged();
	}

	public void addImage(String userImage, String sendImage) {
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 3;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(context);
		ViewHolder holder = new ViewHolder();
		// Only a fresh row needs inflating and lookups; a recycled row brings its holder back
		// through getTag, so the tag must be set on every inflated view.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.activity_main_list_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.activity_main_item_title);
			holder.date = (TextView) convertView
					.findViewById(R.id.activity_main_item_date);
			holder.yearmonth = (TextView) convertView
					.findViewById(R.id.activity_main_item_yearmonth);
			holder.content = (TextView) convertView
					.findViewById(R.id.activity_main_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getTitle());
		holder.content.setText(list.get(position).getDesc());

		// Only the part before the first space is used, and it must have at least three
		// '/'-separated fields or time[2] throws; for a first part y/3/7 the day field shows 7 and
		// the year/month field shows y/03.
		String[] times = list.get(position).getCreateTime().split(" ");
		String[] time = times[0].split("/");
		holder.date.setText(time[2]);
		
		String mounth;
		// Single-digit months get a leading zero, so "3" becomes "03" while "12" is left as is.
		if (time[1].length() < 2) {
			mounth = "0" + time[1];
		} else {
			mounth = time[1];
		}
		holder.yearmonth.setText(time[0] + "/" + mounth);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView date;
		TextView yearmonth;
		TextView content;
	}

	protected View getView(int position) {
		return null;
	}

	protected void fillView(Object holder, Object info, int position) {

	}
}
