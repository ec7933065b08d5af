/*
 * Feeds a list view with rows showing the title, description, creation time and title image of
 * ADingListData records. The list passed to the constructor is kept by reference; setData and
 * append change it and then call notifyDataSetChanged. getView inflates a row only when no
 * recycled one is given, stores its views in a ViewHolder as the row's tag, rewrites the three
 * texts, and hands the image URL to the shared Universal Image Loader ImageLoader together with
 * the options built in the constructor.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
public class ActivityTiCaiWaJueAdapter extends BaseAdapter {
    private List<ADingListData> list = new ArrayList<ADingListData>();
    private Context context;
    DisplayImageOptions options;
    private LayoutInflater mInflater;
    

public ActivityTiCaiWaJueAdapter(Context context,ArrayList<ADingListData> list) {
    this.context = context;
    this.list=list;
    // resetViewBeforeLoading clears holder.img before each load, so a reused row does not show the
    // previous record's picture; failures show activity_noimage, and bitmaps are disk-cached,
    // scaled to the exact view bounds, decoded as RGB_565 to halve memory compared with ARGB_8888,
    // and faded in over 300 ms.
    options = new DisplayImageOptions.Builder()
    .showImageOnFail(R.drawable.activity_noimage)
    .resetViewBeforeLoading(true)  
    .cacheOnDisc(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .displayer(new FadeInBitmapDisplayer(300))
    .build();
    
}

// Clears and refills from detailRecord; an empty argument leaves no rows.
public void setData(ArrayList<ADingListData> detailRecord) {
    list.clear();
    list.addAll(detailRecord);
    super.notifyDataSetChanged();
}

// Adds records at the end, so existing positions are unchanged, e.g. 15 rows plus 5 gives
// getCount() 20.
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
    // The id equals the index in the list.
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
    // This holder is filled only for a newly inflated row; otherwise it is replaced by the holder
    // kept in the recycled row's tag.
    ViewHolder holder = new ViewHolder();
    if (convertView == null) {
        mInflater = LayoutInflater.from(context);
        convertView = mInflater.inflate(R.layout.activity_qingbao_ticaiwajue_item, null);
        holder.rl = (RelativeLayout) convertView.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_relativelayout);
        holder.title=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_title);
        holder.content=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_content);
        holder.date=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_date);
        holder.img=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_ticaiwajueji_img);
        convertView.setTag(holder);
    } else {
        holder = (ViewHolder) convertView.getTag();
    }
    // The texts are rewritten on every call, so a recycled row shows only the current record.
    holder.title.setText(list.get(position).getTitle());
    holder.content.setText(list.get(position).getDesc());
    holder.date.setText(list.get(position).getCreateTime());
    // The image URL comes from getTilteIMG; ImageLoader loads it asynchronously and binds it to
    // holder.img, so the row is returned before the picture arrives.
    ImageLoader.getInstance().displayImage(list.get(position).getTilteIMG(), holder.img, options);
    return convertView;
}


// Views found once per inflated row and reused through the row's tag.
private class ViewHolder {
    RelativeLayout rl;
    TextView content;
    TextView date;
    ImageView img;
    TextView title;
}

protected View getView(int position) {
    return null;
}

protected void fillView(Object holder, Object info, int position) {
    
}
}
