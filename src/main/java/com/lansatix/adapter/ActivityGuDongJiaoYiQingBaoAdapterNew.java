/*
 * Shows rows of stock trading records from GuDongJiaoYiQingBaoDataNew, filling six texts: code,
 * holder name, stock name, share count with a 股 suffix, a price formatted by UnitUtils.dataShow,
 * and a date. The constructor keeps the caller's list by reference, and setData and append change
 * that list before calling notifyDataSetChanged. getView inflates a new row on each call, so every
 * text is set from the current record and nothing carries over from another position.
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

import com.lansatix.data.model.GuDongJiaoYiQingBaoDataNew;
import com.lansatix.message.R;
import com.lansatix.util.UnitUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ActivityGuDongJiaoYiQingBaoAdapterNew extends BaseAdapter {
    private List<GuDongJiaoYiQingBaoDataNew> list = new ArrayList<GuDongJiaoYiQingBaoDataNew>();
    private Context context;
    DisplayImageOptions options;
    private LayoutInflater mInflater;
    

// No image options are built, so options stays null.
public ActivityGuDongJiaoYiQingBaoAdapterNew(Context context,ArrayList<GuDongJiaoYiQingBaoDataNew> list) {
    this.context = context;
    this.list=list;
}

// Empties the list, then copies in detailRecord; an empty argument leaves the list view with no
// rows.
public void setData(ArrayList<GuDongJiaoYiQingBaoDataNew> detailRecord) {
    list.clear();
    list.addAll(detailRecord);
    super.notifyDataSetChanged();
}

// Adds records at the end; earlier positions keep their items.
public void append(ArrayList<GuDongJiaoYiQingBaoDataNew> detailRecord) {
    list.addAll(detailRecord);
    super.notifyDataSetChanged();
}

public void addImage(String userImage,String sendImage){
    
}

@Override
public int getCount() {
    return list.size();
}

@Override
public Object getItem(int position) {
    return list.get(position);
}

@Override
public long getItemId(int position) {
    // The row index serves as the id.
    return position;
}

@Override
public int getItemViewType(int position)  
{  
    return 3;    
} 

@SuppressLint("NewApi")
@Override
public View getView(int position, View convertView, ViewGroup parent) {
    mInflater = LayoutInflater.from(context);
    // Each call inflates its own row, so the six views are looked up every time.
    RelativeLayout rl=(RelativeLayout) mInflater.inflate(R.layout.activity_qingbao_gudongjiaoyiqingbao_item, null);
    TextView gupiaodaima =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gupiaodaima);
    TextView gupiaomingcheng =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gupiaomingcheng);
    TextView biandongren =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_biandongren);
    TextView jiage =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_jiage);
    // The layout must define every id looked up here; a missing one yields null and the setText
    // call for it throws.
    TextView gushu =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gusgu);
    TextView riqi =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_riqi);
    gupiaodaima.setText(list.get(position).getCode());
    biandongren.setText(list.get(position).getName());
    gupiaomingcheng.setText(list.get(position).getStock());
    // The suffix is joined by string concatenation, so a volume of 1000 is shown as 1000股.
    gushu.setText(list.get(position).getVol()+"股");
    jiage.setText(UnitUtils.dataShow(list.get(position).getPrice()));
    riqi.setText(list.get(position).getRq());
    return rl;
}

protected View getView(int position) {
    return null;
}

protected void fillView(Object holder, Object info, int position) {
    
}
}
