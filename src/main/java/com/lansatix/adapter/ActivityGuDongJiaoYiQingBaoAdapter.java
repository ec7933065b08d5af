/*
 * Shows rows of stock trading records from GuDongJiaoYiQingBaoData: a code, a name with its volume
 * in brackets, a price formatted by UnitUtils.dataShow, and a date. The list given to the
 * constructor is kept by reference, and setData and append edit it before calling
 * notifyDataSetChanged. Each getView call builds its row fresh from the layout, so no row state
 * carries over between positions.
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

import com.lansatix.data.model.GuDongJiaoYiQingBaoData;
import com.lansatix.message.R;
import com.lansatix.util.UnitUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ActivityGuDongJiaoYiQingBaoAdapter extends BaseAdapter {
    private List<GuDongJiaoYiQingBaoData> list = new ArrayList<GuDongJiaoYiQingBaoData>();
    private Context context;
    DisplayImageOptions options;
    private LayoutInflater mInflater;

    // No image options are built here, so options stays null.
    public ActivityGuDongJiaoYiQingBaoAdapter(Context context,ArrayList<GuDongJiaoYiQingBaoData> list) {
        this.context = context;
        this.list=list;
    }

    // Clears the list, then refills it from detailRecord; an empty argument leaves no rows.
    public void setData(ArrayList<GuDongJiaoYiQingBaoData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    // Appends after the current records, so rows already shown keep their positions and items.
    public void append(ArrayList<GuDongJiaoYiQingBaoData> detailRecord) {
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
        // The id is just the row index.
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
        // A new row is inflated on every call, so the views are looked up each time and no holder
        // is kept.
        RelativeLayout rl=(RelativeLayout) mInflater.inflate(R.layout.activity_qingbao_gudongjiaoyiqingbao_item, null);
        TextView gupiaodaima =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gupiaodaima);
        TextView biandongren =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_biandongren);
        TextView jiage =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_jiage);
        TextView riqi =(TextView) rl.findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_riqi);
        gupiaodaima.setText(list.get(position).getCode());
        // A record with name N and volume 500 is shown as N(500); through string concatenation a
        // null name or volume appears as the text null.
        biandongren.setText(list.get(position).getName()+"("+list.get(position).getVol()+")");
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
