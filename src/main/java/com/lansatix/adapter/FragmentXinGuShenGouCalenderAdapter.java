/*
 * Feeds a ListView with new-share subscription rows built from XinGuShenGouCalenderData records:
 * stock code, name, subscription code, issue price and subscription date. The adapter keeps the
 * caller's list object, and setData and append change it before redrawing. getView inflates a
 * fresh row and gives each of the five columns a fifth of the screen width. It tints odd rows
 * white, reformats the date, and adds an icon beside the price when the record's getIsyg value is
 * "1".
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.data.model.XinGuShenGouCalenderData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentXinGuShenGouCalenderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<XinGuShenGouCalenderData> list = new ArrayList<XinGuShenGouCalenderData>();
    private Context context;
    DisplayImageOptions options;

    // Stores the caller's list itself, so setData and append later change that same object.
    public FragmentXinGuShenGouCalenderAdapter(Context context,
            ArrayList<XinGuShenGouCalenderData> list) {
        this.context = context;
        this.list = list;
    }

    // clear runs before addAll, so passing the list the adapter already holds would leave it
    // empty.
    public void setData(ArrayList<XinGuShenGouCalenderData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    public void append(ArrayList<XinGuShenGouCalenderData> detailRecord) {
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
                R.layout.fragment_xingushengourilicalender_list_item, null);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // The current pixel width of the default display, read again on each call so rows drawn
        // after a rotation use the new width.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout rl = (LinearLayout) layout
                .findViewById(R.id.fragment_xingushengou_list_item_Linearlayout);// 背景

        TextView gupiaodaima = (TextView) layout
                .findViewById(R.id.fragment_xingushengou_list_item_gupiaodaima);// 股票代码
        TextView gupiaomingcheng = (TextView) layout
                .findViewById(R.id.fragment_xingushengou_list_item_gupiaominghceng);// 股票名称
        TextView shengoudaima = (TextView) layout
                .findViewById(R.id.fragment_xingushengou_list_item_shengoudaima);// 申购代码
        TextView faxingjiage = (TextView) layout
                .findViewById(R.id.fragment_xingushengou_list_item_faxingjiage);// 发行价格
        TextView shenggouriqi = (TextView) layout
                .findViewById(R.id.fragment_xingushengou_list_item_shengouriqi);// 申购日期

        // Each column gets width / 5 with no margins, so 1080 gives 216 and 1000 gives 200. A
        // width not divisible by 5 leaves the remainder unused: 1082 gives 216 per column and two
        // spare pixels.
        gupiaodaima.setWidth(width / 5);
        gupiaomingcheng.setWidth(width / 5);
        shengoudaima.setWidth(width / 5);
        faxingjiage.setWidth(width / 5);
        shenggouriqi.setWidth(width / 5);

        // Odd positions turn white and even ones keep the layout's background, so rows alternate.
        if (position % 2 != 0) {
            rl.setBackgroundColor(Color.WHITE);
        }

        gupiaodaima.setText(list.get(position).getCode());
        gupiaomingcheng.setText(list.get(position).getName());
        shengoudaima.setText(list.get(position).getSgcode());
        faxingjiage.setText(list.get(position).getPrice());

        // Only the part before the first space is used, and a value with no space is taken whole.
        // That part must split on '/' into at least three pieces or the indexing throws. A value
        // shaped d1/d2/d3 hh:mm is shown as d1-d2-d3.
        String[] times = list.get(position).getRq().split(" ")[0].split("/");
        shenggouriqi.setText(times[0] + "-" + times[1] + "-" + times[2]);

        // mark estimated issue prices with an icon
        if (list.get(position).getIsyg().equals("1")) {
            // Only the exact string "1" adds the icon. "0", an empty string or any other value
            // leaves the price without one, and getIsyg must not return null. The bounds are set
            // because setCompoundDrawables draws only within existing bounds. The icon goes in the
            // right-hand slot, after the price text.
            Drawable yugu = context.getResources().getDrawable(
                    R.drawable.fragment_xingushengou_list_item_yugu);
            yugu.setBounds(0, 0, yugu.getMinimumWidth(),
                    yugu.getMinimumHeight());
            faxingjiage.setCompoundDrawables(null, null, yugu, null);
        }

        return layout;
    }
}
