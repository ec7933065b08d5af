/*
 * Feeds a ListView with event calendar rows built from ZhongDaLiShiShiJianCalendarData records,
 * each with a title, a date, related concepts and related stocks. The adapter keeps the caller's
 * list object, and setData and append change it before redrawing. getView inflates a fresh row,
 * tints odd rows white, reformats the date part of getRq and puts labels before the concept and
 * stock texts. It hides the date when it matches the row above, so rows of one day appear under a
 * single date.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.ZhongDaLiShiShiJianCalendarData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentZhongDaLiShiShiJianCalenderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ZhongDaLiShiShiJianCalendarData> list = new ArrayList<ZhongDaLiShiShiJianCalendarData>();
    private Context context;
    DisplayImageOptions options;
    // Date of the row above the one being drawn. A row shows its date only when it differs.
    String mdate = "";

    // Stores the caller's list itself, so setData and append later change that same object.
    public FragmentZhongDaLiShiShiJianCalenderAdapter(Context context,
            ArrayList<ZhongDaLiShiShiJianCalendarData> list) {
        this.context = context;
        this.list = list;
    }

    // Unlike the commentary adapter, this does not reset mdate. None is needed, since getView sets
    // mdate from the previous row before comparing.
    public void setData(ArrayList<ZhongDaLiShiShiJianCalendarData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    public void append(ArrayList<ZhongDaLiShiShiJianCalendarData> detailRecord) {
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
                R.layout.fragment_zhongdashijiancalender_list_item, null);

        RelativeLayout rl = (RelativeLayout) layout
                .findViewById(R.id.fragment_zhongdashijiancalender_list_item_relativielayout);// item背景

        TextView title = (TextView) layout
                .findViewById(R.id.fragment_zhongdashijiancalender_list_item_title);// 重大事件标题
        TextView date = (TextView) layout
                .findViewById(R.id.fragment_zhongdashijiancalender_list_item_date);// 重大事件日期
        TextView gainian = (TextView) layout
                .findViewById(R.id.fragment_zhongdashijiancalender_list_item_gainian);// 重大事件概念
        TextView gegu = (TextView) layout
                .findViewById(R.id.fragment_zhongdashijiancalender_list_item_gegu);// 重大事件个股

        // Odd positions turn white and even ones keep the layout's background, so rows alternate.
        if (position % 2 != 0) {
            rl.setBackgroundColor(Color.WHITE);
        }

        // Only the first piece of this split is used, so getRq needs no time part. The date part
        // must still split on '/' into at least three pieces or the indexing throws. For example,
        // d1/d2/d3 becomes d1-d2-d3.
        String[] mtime = list.get(position).getRq().split(" ");

        title.setText(list.get(position).getContent());

        String[] times = mtime[0].split("/");

        date.setText(times[0] + "-" + times[1] + "-" + times[2]);
        // Both lines get a fixed label, 相关概念： (related concepts) or 相关个股： (related stocks), before
        // the record's text. A null value would print as the text null, because string
        // concatenation turns null into "null".
        gainian.setText("相关概念：" + list.get(position).getGn());
        gegu.setText("相关个股：" + list.get(position).getGg());

        // show the date only when it differs from the item above
        this.mdate = position > 0 ? list.get(position - 1).getRq().split(" ")[0] : "";
        // Example: rows 0 and 1 fall on one date and row 2 on the next. Row 0 compares against ""
        // and shows its date, row 1 matches row 0 and hides it, and row 2 shows it again. GONE
        // removes the date view from the layout, so that row is shorter.
        if (mtime[0].equals(this.mdate)) {
            this.mdate = mtime[0];
            date.setVisibility(View.GONE);
        } else {
            this.mdate = mtime[0];
            date.setVisibility(View.VISIBLE);
        }

        return layout;
    }
}
