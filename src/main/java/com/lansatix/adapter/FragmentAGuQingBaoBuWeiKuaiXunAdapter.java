/*
 * Shows ADingListData records as rows with a title, a creation time and a description, with two
 * alternating row backgrounds. setData replaces and append extends the caller's list that the
 * adapter holds, and each then calls notifyDataSetChanged. getView inflates a row only when no
 * recycled view is given. It keeps the row's layout and text views in a ViewHolder set as the
 * view's tag, then binds the record at that position. The constructor also builds image display
 * options.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.ADingListData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentAGuQingBaoBuWeiKuaiXunAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ADingListData> list = new ArrayList<ADingListData>();
	private Context context;

	DisplayImageOptions options;

	public FragmentAGuQingBaoBuWeiKuaiXunAdapter(Context context,
			ArrayList<ADingListData> data) {
		this.context = context;
		list = data;

		// Options: a failed load shows activity_noimage, the view is reset before each load,
		// results are cached on disk, images scale exactly to the view size, bitmaps decode as
		// RGB_565 (two bytes a pixel, no alpha) and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.activity_noimage)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}

	/**
	 * 更新消息
	 * 
	 * @param detailRecord
	 */
	public void setData(ArrayList<ADingListData> detailRecord) {
		// Clearing first turns this into a full replacement, whereas append keeps the old rows and
		// adds the new ones after them.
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
		// Ids are list positions and are not tied to a record.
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
		// The holder lookups happen once per inflated row; recycled rows recover them through
		// getTag.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.fragemnt_aguqingbao_buweikuaixun_list_item, null);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.fragment_aguqingbao_buweikuaixun_relativelayout);
			holder.content = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_buweikuaixun_content);
			holder.title = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_buweikuaixun_title);
			holder.date = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_buweikuaixun_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Odd positions (1, 3, 5 and so on) are set to white, even positions to the layout's
		// background.
		if (position % 2 != 0) {
			holder.rl.setBackgroundColor(Color.WHITE);
		} else {
			holder.rl.setBackgroundColor(0xfff4f4f4);
		}
		// The background is set again on every bind because a recycled row still carries the color
		// its previous position gave it.
		holder.title.setText(list.get(position).getTitle());
		holder.date.setText(list.get(position).getCreateTime());
		holder.content.setText(list.get(position).getDesc());
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		TextView title;
		TextView date;
		RelativeLayout rl;
	}

	protected View getView(int position) {
		return null;
	}

	protected void fillView(Object holder, Object info, int position) {

	}
}
