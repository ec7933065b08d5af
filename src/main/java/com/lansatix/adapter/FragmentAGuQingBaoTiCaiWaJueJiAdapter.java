/*
 * Shows ADingListData records as rows with a title, a description, a creation time and a picture,
 * with two alternating row backgrounds. Universal Image Loader loads the picture from getTilteIMG.
 * The adapter works on the caller's list, which setData replaces and append extends before calling
 * notifyDataSetChanged. getView inflates a row only for a missing convertView and caches its views
 * in a ViewHolder stored as the tag. It then binds the record at that position and hands the image
 * view and URL to the shared ImageLoader with the options built in the constructor.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.ADingListData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentAGuQingBaoTiCaiWaJueJiAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ADingListData> list = new ArrayList<ADingListData>();
	private Context context;

	DisplayImageOptions options;

	public FragmentAGuQingBaoTiCaiWaJueJiAdapter(Context context,
			ArrayList<ADingListData> data) {
		this.context = context;
		list = data;

		// resetViewBeforeLoading clears a recycled row's old picture before the new one arrives;
		// failures show activity_noimage, and RGB_565 decoding uses two bytes per pixel with no
		// alpha.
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
		// A null argument makes addAll throw after the old rows are already cleared.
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
		// Views are looked up once per inflated row and reused from the tag on later binds.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.fragment_aguqingbao_ticaiwajueji_list_item, null);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_relativelayout);
			holder.title = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_content);
			holder.date = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_date);
			holder.img = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Odd positions are set to white, even positions to the layout's background.
		if (position % 2 != 0) {
			holder.rl.setBackgroundColor(Color.WHITE);
		} else {
			holder.rl.setBackgroundColor(0xfff4f4f4);
		}
		holder.title.setText(list.get(position).getTitle());
		holder.content.setText(list.get(position).getDesc());
		holder.date.setText(list.get(position).getCreateTime());
		// ImageLoader.getInstance() must have been initialized before the first bind; the load
		// runs asynchronously, and the options above decide the failure image, the caching and the
		// fade.
		ImageLoader.getInstance().displayImage(
				list.get(position).getTilteIMG(), holder.img, options);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
		ImageView img;
		RelativeLayout rl;
	}

	protected View getView(int position) {
		return null;
	}

	protected void fillView(Object holder, Object info, int position) {

	}
}
