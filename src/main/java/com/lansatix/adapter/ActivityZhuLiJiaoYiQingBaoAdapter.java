/*
 * Shows a list of ZhuLiJiaoYiQingBaoData records with one row each for code, name, a buy figure
 * and an rq value. The adapter works on the list object the caller passes in, not a copy. setData
 * replaces that list's contents and append extends it, and each then calls notifyDataSetChanged so
 * the list view asks again for getCount and getView. Each getView call fills a row from the record
 * at that position, and the buy value is formatted by UnitUtils.dataShow before it is shown.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.ZhuLiJiaoYiQingBaoData;
import com.lansatix.message.R;
import com.lansatix.util.UnitUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ActivityZhuLiJiaoYiQingBaoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// The constructor replaces this with the caller's list, so setData and append change that same
	// list object.
	private List<ZhuLiJiaoYiQingBaoData> list = new ArrayList<ZhuLiJiaoYiQingBaoData>();
	private Context context;

	DisplayImageOptions options;

	public ActivityZhuLiJiaoYiQingBaoAdapter(Context context, ArrayList<ZhuLiJiaoYiQingBaoData> data) {
		this.context = context;
		list = data;
	}

	/**
	 * 更新消息
	 * 
	 * @param detailRecord
	 */
	public void setData(ArrayList<ZhuLiJiaoYiQingBaoData> detailRecord) {
		// Clearing first makes this a full replacement; a null argument makes addAll throw after
		// the old rows are already gone.
		list.clear();
		list.addAll(detailRecord);
		super.notifyDataSetChanged();
	}

	public void append(ArrayList<ZhuLiJiaoYiQingBaoData> detailRecord) {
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
		// Ids are positions, so an id names a slot in the current list rather than a particular
		// record.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 3;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(context);

		// A new row is inflated on each call and convertView is not reused, so no holder is kept
		// and the four text views are looked up again every time.
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.activity_qingbao_zhulijiaoyiqingbao_item, null);
		
		TextView gupiaodaima = (TextView) layout.findViewById(R.id.fragment_zhuliqingbao_zhulijiaoyiqingbao_list_item_gupiaodaima);
		TextView gupiaomingcheng = (TextView) layout.findViewById(R.id.fragment_zhuliqingbao_zhulijiaoyiqingbao_list_item_gupiaomingcheng);
		TextView mairu = (TextView) layout.findViewById(R.id.fragment_zhuliqingbao_zhulijiaoyiqingbao_list_item_jigou);
		TextView riqi = (TextView) layout.findViewById(R.id.fragment_zhuliqingbao_zhulijiaoyiqingbao_list_item_riqi);
		
		gupiaodaima.setText(list.get(position).getCode());
		gupiaomingcheng.setText(list.get(position).getName());
		mairu.setText(UnitUtils.dataShow(list.get(position).getBuy()));
		riqi.setText(list.get(position).getRq());
		
		
		return layout;
	}
	 
	protected View getView(int position) {
		  return null;
	}
	
	protected void fillView(Object holder, Object info, int position) {  
		  
	}  
	 
}
