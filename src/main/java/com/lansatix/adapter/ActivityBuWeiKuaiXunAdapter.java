/*
 * Feeds a list view with rows showing the title, creation time and description of ADingListData
 * records. The list passed to the constructor is kept by reference, so setData and append change
 * that same list and then ask the view to redraw through notifyDataSetChanged. getView inflates a
 * row only when no recycled one is offered, keeps its child views in a ViewHolder stored as the
 * row's tag, and on every call rewrites the three texts for the requested position.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
public class ActivityBuWeiKuaiXunAdapter extends BaseAdapter {
    // The constructor replaces this with its argument, so the ArrayList created here holds data
    // only until then.
    private List<ADingListData> list = new ArrayList<ADingListData>();
    private Context context;
    DisplayImageOptions options;
    private LayoutInflater mInflater;
    

public ActivityBuWeiKuaiXunAdapter(Context context,ArrayList<ADingListData> list) {
    this.context = context;
    this.list=list;
    // Image settings: a failed load shows activity_noimage, the target view is cleared before
    // loading so a reused row drops its old picture, results are cached on disk, images are scaled
    // to the exact view size, decoded as RGB_565 (two bytes per pixel, no alpha) and faded in over
    // 300 ms.
    options = new DisplayImageOptions.Builder()
    .showImageOnFail(R.drawable.activity_noimage)
    .resetViewBeforeLoading(true)  
    .cacheOnDisc(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .displayer(new FadeInBitmapDisplayer(300))
    .build();
    
}

// Replaces the whole contents; because the list is cleared first, an empty detailRecord leaves the
// view with no rows.
public void setData(ArrayList<ADingListData> detailRecord) {
    list.clear();
    list.addAll(detailRecord);
    super.notifyDataSetChanged();
}

// Adds records after the existing ones, so shown positions keep their items, e.g. 20 rows plus 10
// appended gives getCount() 30.
public void append(ArrayList<ADingListData> detailRecord) {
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
    // The row id is the index in the list, so it changes when setData replaces the records.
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
    // This holder is filled only when a new row is inflated; for a recycled row it is swapped for
    // the one stored in the row's tag.
    ViewHolder holder = new ViewHolder();
    if (convertView == null) {
        mInflater = LayoutInflater.from(context);
        convertView = mInflater.inflate(R.layout.activity_qingbao_buweikuaixun_item, null);
        holder.rl = (RelativeLayout) convertView.findViewById(R.id.fragment_aguqingbao_buweikuaixun_relativelayout);
        holder.content=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_buweikuaixun_content);
        holder.title=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_buweikuaixun_title);
        holder.date=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_buweikuaixun_date);
        convertView.setTag(holder);
    } else {
        holder = (ViewHolder) convertView.getTag();
    }
    // All three texts are set on every call, so a recycled row never keeps text from the record it
    // showed before.
    holder.title.setText(list.get(position).getTitle());
    holder.date.setText(list.get(position).getCreateTime());
    holder.content.setText(list.get(position).getDesc());
    return convertView;
}


// Child views looked up once when a row is inflated, so reuse skips findViewById.
private class ViewHolder {
    RelativeLayout rl;
    TextView content;
    TextView title;
    TextView date;
    
}

protected View getView(int position) {
    return null;
}

protected void fillView(Object holder, Object info, int position) {
    
}
}
