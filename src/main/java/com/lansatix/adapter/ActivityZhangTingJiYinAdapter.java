/*
 * Feeds a list view with rows built from ADingListData records: a title, up to two labels taken
 * from the comma-separated getWithstock string, and five star images whose filled count follows
 * getLevel. The list given to the constructor is kept by reference; setData and append change it
 * and then call notifyDataSetChanged. getView inflates a row only when no recycled one is given
 * and keeps its views in a ViewHolder stored as the tag. On every call it rewrites the title, both
 * labels and, for levels "0" to "4", all five stars, which keeps recycled rows consistent with
 * their new record.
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
import android.widget.TextView;

import com.lansatix.data.model.ADingListData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ActivityZhangTingJiYinAdapter extends BaseAdapter {
    private List<ADingListData> list = new ArrayList<ADingListData>();
    private Context context;
    DisplayImageOptions options;
    private LayoutInflater mInflater;

    public ActivityZhangTingJiYinAdapter(Context context,ArrayList<ADingListData> list) {
        this.context = context;
        this.list=list;
        // Image options prepared for the image loader: activity_noimage on a failed load, the view
        // cleared before loading, disk caching, exact scaling, RGB_565 decoding and a 300 ms
        // fade-in.
        options = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.activity_noimage)
        .resetViewBeforeLoading(true)  
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
    }

    // Clears the list, then refills it from detailRecord; passing an empty list leaves no rows.
    public void setData(ArrayList<ADingListData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    // Adds records after the current ones, so earlier positions keep their items, e.g. 10 rows
    // plus 10 appended gives getCount() 20.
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
        // The list index serves as the row id, so ids shift when setData replaces the records.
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
        // The new holder is filled only when a row is inflated; for a recycled row it is replaced
        // by the holder from the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.activity_qingbao_zhangtingjiyin_item, null);
            // The layout must define the title, both label and all five star ids; a missing one
            // leaves a null field and a later setText or setImageDrawable on it throws.
            holder.xiaoxi=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiaoxi);
            holder.gainian1=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu1);
            holder.gainian2=(TextView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_xiangguangainiangu2);
            holder.s1=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img1);
            // The tag stores the holder object itself, so the star views assigned to it after this
            // call are still reached when the row is reused.
            convertView.setTag(holder);
            holder.s2=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img2);
            convertView.setTag(holder);
            holder.s3=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img3);
            convertView.setTag(holder);
            holder.s4=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img4);
            convertView.setTag(holder);
            holder.s5=(ImageView) convertView.findViewById(R.id.fragment_aguqingbao_zhangtingzaozhidao_list_item_img5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getWithstock must not return null. split always yields at least one element, so
        // mStock[0] exists: "A,B,C" gives three parts of which only A and B are shown, and an
        // empty string gives one empty part, which clears the first label.
        String mStock[]=list.get(position).getWithstock().split(",");
         holder.xiaoxi.setText(list.get(position).getTitle());
         // up to two related concept stocks, comma separated
         if(mStock[0]!=null){
             holder.gainian1.setText(mStock[0]);
         }
         // When there is only one part, the second label is cleared, so a recycled row drops the
         // previous record's text.
         if (mStock.length>1 && mStock[1]!=null){
             holder.gainian2.setText(mStock[1]);
         } else {
             holder.gainian2.setText("");
         }
         // The level is compared as a string and getLevel must not be null. Level "N" fills the
         // first N stars and grays the rest, e.g. "2" fills s1 and s2 and grays s3 to s5. For any
         // other value, such as "5", no image is set, so a recycled row keeps the stars of its
         // previous record.
         if (list.get(position).getLevel().equals("0")){
             // Level "0": all five stars gray.
             holder.s1.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s2.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s3.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s4.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s5.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
         }else if(list.get(position).getLevel().equals("1")){
             // Level "1": only s1 filled.
             holder.s1.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s2.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s3.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s4.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s5.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
         }else if(list.get(position).getLevel().equals("2")){
             // Level "2": s1 and s2 filled.
             holder.s1.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s2.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s3.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s4.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s5.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
         }else if(list.get(position).getLevel().equals("3")){
             // Level "3": s1 to s3 filled.
             holder.s1.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s2.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s3.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s4.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
             holder.s5.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
         }else if(list.get(position).getLevel().equals("4")){
             // Level "4": s1 to s4 filled, only s5 gray.
             holder.s1.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s2.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s3.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s4.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star));
             holder.s5.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_aguqingbao_zhangtingzaozhidao_star_gray));
         }
        return convertView;
    }


    // Views found once per inflated row: the title text, two label texts and five star images, s1
    // to s5 in the order the level fills them.
    private class ViewHolder {
        TextView xiaoxi;
        TextView gainian1;
        TextView gainian2;
        ImageView s1;
        ImageView s2;
        ImageView s3;
        ImageView s4;
        ImageView s5;
    }

    protected View getView(int position) {
        return null;
    }

    protected void fillView(Object holder, Object info, int position) {
        
    }
}
