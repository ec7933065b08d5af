/*
 * Feeds a ListView with sector fund-flow rows built from ZhuLiZiJinDongXiangData records. The
 * adapter keeps the list object handed to its constructor, so setData and append change that
 * caller-owned list and then ask the list view to redraw. For a position, getView builds a fresh
 * row and fills it from that record's name, rise, amount and lead stock. It turns the sign of the
 * rise into an up or down arrow shown beside the unsigned value.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatix.data.model.ZhuLiZiJinDongXiangData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentBanKuaiZiJinDongXiangAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ZhuLiZiJinDongXiangData> list = new ArrayList<ZhuLiZiJinDongXiangData>();
    private Context context;
    DisplayImageOptions options;

    // Holds a reference to the caller's list instead of a copy, which replaces the empty list from
    // the field initializer. A null list makes getCount throw on first use.
    public FragmentBanKuaiZiJinDongXiangAdapter(Context context,
            ArrayList<ZhuLiZiJinDongXiangData> list) {
        this.context = context;
        this.list = list;
    }

    // Replaces the contents in place. Because clear runs before addAll, passing the very list the
    // adapter already holds would leave it empty.
    public void setData(ArrayList<ZhuLiZiJinDongXiangData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    // Adds the records after the existing ones, so rows already shown keep their positions.
    // notifyDataSetChanged makes the list view call getView again.
    public void append(ArrayList<ZhuLiZiJinDongXiangData> detailRecord) {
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
        // The id is the position itself, so it names a slot in the list, not a record. After
        // setData the same id can refer to a different record.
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

        // A new row is inflated on every call and the recycled view argument is never read, so no
        // state carries over from one row to another.
        mInflater = LayoutInflater.from(context);

        RelativeLayout layout = (RelativeLayout) mInflater.inflate(
                R.layout.fragment_qingbao_bankuaizijindongxiang_item, null);

        TextView bankuaimingcheng = (TextView) layout
                .findViewById(R.id.fragment_qingbao_zhulizijindongxiang_list_item_bankuaiminghceng);// 板块名称
        TextView jinrizhangfu = (TextView) layout
                .findViewById(R.id.fragment_qingbao_zhulizijindongxiang_list_item_jinrizhangfu);// 今日涨幅
        TextView zijinliuru = (TextView) layout
                .findViewById(R.id.fragment_qingbao_zhulizijindongxiang_list_item_zijinliuru);// 资金流入
        TextView lingzhanggegu = (TextView) layout
                .findViewById(R.id.fragment_qingbao_zhulizijindongxiang_list_item_lingzhanggegu);// 领涨个股

        // a leading "-" marks a fall: show the down arrow and the unsigned value
        String[] upordown = list.get(position).getRise().split("-");
        // For example, a rise of 1.20% splits into one piece and shows the up arrow with 1.20%. A
        // rise of -2.35% splits into an empty piece and 2.35%, so the else branch shows the down
        // arrow with 2.35%. An empty rise also gives one piece, which shows an up arrow with no
        // text.
        if (upordown.length <= 1) {
            Drawable nav_up = context.getResources().getDrawable(
                    R.drawable.arrow_up);
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // bounds are fixed here to the image's minimum size. Without this call the arrow would
            // not appear.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                    nav_up.getMinimumHeight());
            jinrizhangfu.setCompoundDrawables(nav_up, null, null, null);
            jinrizhangfu.setText(upordown[0]);
        } else {
            Drawable nav_down = context.getResources().getDrawable(
                    R.drawable.arrow_down);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                    nav_down.getMinimumHeight());
            jinrizhangfu.setCompoundDrawables(nav_down, null, null, null);
            jinrizhangfu.setText(upordown[1]);
        }

        bankuaimingcheng.setText(list.get(position).getBlockName());
        zijinliuru.setText(list.get(position).getAmount());
        // The lead stock's name is followed by the fixed suffix (领涨).
        lingzhanggegu
                .setText(list.get(position).getStockName() + "(领涨)");

        return layout;
    }
}
