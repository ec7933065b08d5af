/*
 * Feeds a ListView with entries built from GaoShouZhiBoData records, each with content text, a
 * creation time and an optional image. The constructor keeps the caller's list object and builds
 * the image-loading options once. setData and append change that list, clear mdate and trigger a
 * redraw. getView inflates a fresh row, tints odd positions white and splits the creation time
 * into a date and a time. It hides the date when it matches the row above, loads the image through
 * the shared ImageLoader, and makes a tap open ImageDetailActivity with that image's address.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.GaoShouZhiBoData;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentGaoShouZhiBoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GaoShouZhiBoData> list = new ArrayList<GaoShouZhiBoData>();
    // Date of the row above the one being drawn. A row shows its date only when it differs.
    private String mdate = "";
    private Context context;
    DisplayImageOptions options;

    public FragmentGaoShouZhiBoAdapter(Context context,
            ArrayList<GaoShouZhiBoData> list) {
        super();
        this.context = context;
        this.list = list;

        // Image options shared by all rows. A failed load shows activity_noimage, and the view is
        // cleared before a load starts. Downloads are kept in the disc cache, and the bitmap is
        // scaled down to the view's size and decoded as RGB_565, which takes two bytes per pixel
        // instead of four. The image fades in over 300 milliseconds.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.activity_noimage)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    // Clears mdate along with the list. getView sets mdate from the previous row before it
    // compares, so whether a date shows depends only on list order, not on the order in which rows
    // are drawn.
    public void setData(ArrayList<GaoShouZhiBoData> detailRecord) {
        this.mdate = "";
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    public void append(ArrayList<GaoShouZhiBoData> detailRecord) {
        this.mdate = "";
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    public void addImage(String userImage, String sendImage) {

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
        return position;
    }

    protected View getView(int position) {
        return null;
    }

    protected void fillView(Object holder, Object info, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View view, ViewGroup parent) {

        mInflater = LayoutInflater.from(context);

        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.activity_main_list_gaoshouzhibo_item, null);

        RelativeLayout rl = (RelativeLayout) layout
                .findViewById(R.id.activity_main_list_gaoshouzhibo_item_relativielayout);// item背景

        TextView title = (TextView) layout
                .findViewById(R.id.activity_main_list_gaoshouzhibo_item_title);// 直播title
        TextView date = (TextView) layout
                .findViewById(R.id.activity_main_list_gaoshouzhibo_item_date);// 直播日期
        TextView time = (TextView) layout
                .findViewById(R.id.activity_main_list_gaoshouzhibo_item_time);// 直播时间
        ImageView img = (ImageView) layout
                .findViewById(R.id.activity_main_list_gaoshouzhibo_item_img);// 直播图片

        // Odd positions get a white background and even ones keep the layout's own, so rows
        // alternate: positions 1, 3 and 5 are white.
        if (position % 2 != 0) {
            rl.setBackgroundColor(Color.WHITE);
        }

        // getCreateTime must hold the date, a space and then the time, with the date in three
        // parts joined by '/'. The split results are indexed with no length check, so a value
        // missing either separator throws.
        String[] mtime = list.get(position).getCreateTime().split(" ");
        title.setText(list.get(position).getContent());

        String[] times = mtime[0].split("/");

        // A value shaped d1/d2/d3 hh:mm shows d1-d2-d3 in the date view and hh:mm in the time
        // view.
        date.setText(times[0] + "-" + times[1] + "-" + times[2]);
        time.setText(mtime[1]);

        // show the date only when it differs from the item above
        this.mdate = position > 0 ? list.get(position - 1).getCreateTime().split(" ")[0] : "";
        // Example: rows 0 and 1 share a date part and row 2 has another. Row 0 compares against
        // the empty string and shows its date, row 1 matches row 0 and hides it, and row 2 shows
        // it again. A hidden date uses GONE, so it takes no space in the row.
        if (mtime[0].equals(this.mdate)) {
            this.mdate = mtime[0];
            date.setVisibility(View.GONE);
        } else {
            this.mdate = mtime[0];
            date.setVisibility(View.VISIBLE);
        }

        // The image is requested only for a non-empty address. An empty one leaves the ImageView
        // with whatever the layout gives it. getContentIMG must not return null, since equals is
        // called on it.
        if (!list.get(position).getContentIMG().equals("")) {
            ImageLoader.getInstance().displayImage(
                    list.get(position).getContentIMG(), img, options);
        }

        // Declared final so the click listener below can capture it. The one-element array is
        // passed to ImageDetailActivity under the key mimg. The listener is set even when the
        // address is empty, and then the array holds an empty string.
        final String[] mimgs = { list.get(position).getContentIMG() };

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ImageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("mimg", mimgs);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });

        return layout;
    }
}
