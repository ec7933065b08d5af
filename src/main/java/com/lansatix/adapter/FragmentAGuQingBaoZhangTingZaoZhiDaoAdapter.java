/*
 * Shows ADingListData records as rows with a title, up to two related entries taken from a
 * comma-separated withstock value, and a rating of zero to five stars taken from the level value.
 * The adapter works on the caller's list, which setData replaces or append extends, each followed
 * by notifyDataSetChanged. getView inflates a row only when no recycled view is given. It caches
 * the row's text views, three layouts and five star images in a ViewHolder set as the tag. Each
 * bind then sets the alternating background, sizes the columns from the screen width, fills the
 * text and resets and hides stars.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.data.model.ADingListData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentAGuQingBaoZhangTingZaoZhiDaoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ADingListData> list = new ArrayList<ADingListData>();
	private Context context;
	DisplayImageOptions options;

	public FragmentAGuQingBaoZhangTingZaoZhiDaoAdapter(Context context,
			ArrayList<ADingListData> data) {
		this.context = context;
		list = data;

		// Builds display options with a failure image, disk caching, exact scaling, RGB_565
		// bitmaps and a 300 ms fade-in.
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
		// Clearing first makes this a full replacement; with a null argument the rows are already
		// gone when addAll throws.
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
		// Ids are positions, so they follow slots rather than records.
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
		// Lookups run once per inflated row; later binds take the holder back from the view's tag.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.fragment_aguqingbao_zhangtingzaozhidao_list_item,
					null);
			holder.xiaoxi = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiaoxi);
			holder.gainian1 = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu1);
			holder.gainian2 = (TextView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu2);
			holder.row = (LinearLayout) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_Linearlayout);
			holder.gainian = (LinearLayout) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu);
			holder.xingji = (LinearLayout) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xingji);
			holder.s1 = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img1);
			convertView.setTag(holder);
			holder.s2 = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img2);
			convertView.setTag(holder);
			holder.s3 = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img3);
			convertView.setTag(holder);
			holder.s4 = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img4);
			convertView.setTag(holder);
			holder.s5 = (ImageView) convertView
					.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Odd positions are set to white, even positions to the layout's background.
		if (position % 2 != 0) {
			holder.row.setBackgroundColor(Color.WHITE);
		} else {
			holder.row.setBackgroundColor(0xfff4f4f4);
		}
		// The screen width is read on every bind and divided before multiplying: a width of 1080
		// gives 108, so the title gets 540, the related column at least 216 and the star column at
		// least 324; a width of 1085 gives the same values because the remainder is dropped.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		holder.xiaoxi.setWidth((width / 10) * 5);
		holder.gainian.setMinimumWidth((width / 10) * 2);
		holder.xingji.setMinimumWidth((width / 10) * 3);
		// getWithstock must be non-null. It is split on commas: the first entry goes to gainian1
		// and a second to gainian2, so "A,B" shows both; "A" clears gainian2.
		String[] mStock = list.get(position).getWithstock().split(",");
		holder.xiaoxi.setText(list.get(position).getTitle());
		// An empty withstock splits into one empty entry, so gainian1 is set blank and gainian2 is
		// cleared.
		if (mStock[0] != null) {
			holder.gainian1.setText(mStock[0]);
		}
		// The length check keeps a single entry from indexing past the array; entries after the
		// second are not shown.
		if (mStock.length > 1 && mStock[1] != null) {
			holder.gainian2.setText(mStock[1]);
		} else {
			holder.gainian2.setText("");
		}

		// recycled rows may still have stars hidden from an earlier item
		holder.s1.setVisibility(View.VISIBLE);
		holder.s2.setVisibility(View.VISIBLE);
		holder.s3.setVisibility(View.VISIBLE);
		holder.s4.setVisibility(View.VISIBLE);
		holder.s5.setVisibility(View.VISIBLE);
		// Level "0" hides all five stars, and "1" to "4" leave that many visible, so "2" shows s1
		// and s2; any other value, such as "5", leaves all five showing. getLevel must be
		// non-null. INVISIBLE keeps each star's space, so the rating column keeps its width.
		if (list.get(position).getLevel().equals("0")) {
			holder.s1.setVisibility(View.INVISIBLE);
			holder.s2.setVisibility(View.INVISIBLE);
			holder.s3.setVisibility(View.INVISIBLE);
			holder.s4.setVisibility(View.INVISIBLE);
			holder.s5.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getLevel().equals("1")) {
			holder.s2.setVisibility(View.INVISIBLE);
			holder.s3.setVisibility(View.INVISIBLE);
			holder.s4.setVisibility(View.INVISIBLE);
			holder.s5.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getLevel().equals("2")) {
			holder.s3.setVisibility(View.INVISIBLE);
			holder.s4.setVisibility(View.INVISIBLE);
			holder.s5.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getLevel().equals("3")) {
			holder.s4.setVisibility(View.INVISIBLE);
			holder.s5.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getLevel().equals("4")) {
			holder.s5.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView xiaoxi;
		TextView gainian1;
		TextView gainian2;
		ImageView s1;
		ImageView s2;
		ImageView s3;
		ImageView s4;
		ImageView s5;
		LinearLayout row;
		LinearLayout gainian;
		LinearLayout xingji;
	}

	protected View getView(int position) {
		return null;
	}

	protected void fillView(Object holder, Object info, int position) {

	}
}
