/*
 * Feeds a ListView with per-stock fund-flow rows, reusing the ZhuLiZiJinDongXiangData type that
 * the sector adapter also uses. The adapter keeps the caller's list object, and setData and append
 * change it before asking the view to redraw. getView inflates a fresh row and copies four record
 * fields into four text views exactly as they are, with no arrow or sign handling.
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

import com.lansatix.data.model.ZhuLiZiJinDongXiangData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentGeGuZiJinDongXiangAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ZhuLiZiJinDongXiangData> list = new ArrayList<ZhuLiZiJinDongXiangData>();
    private Context context;
    DisplayImageOptions options;

    // Stores the caller's list itself, so later setData and append calls change that same object.
    public FragmentGeGuZiJinDongXiangAdapter(Context context,
            ArrayList<ZhuLiZiJinDongXiangData> list) {
        this.context = context;
        this.list = list;
    }

    // clear runs before addAll, so passing the list the adapter already holds would empty it.
    public void setData(ArrayList<ZhuLiZiJinDongXiangData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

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
        // Ids are positions, so an id names a slot in the list rather than a record.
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

        // The recycled view is never read. Every call builds and fills a new row.
        mInflater = LayoutInflater.from(context);

        RelativeLayout layout = (RelativeLayout) mInflater.inflate(
                R.layout.fragment_qingbao_geguzijindongxiang_item, null);

        TextView gupiaodaima = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_zhulizijindongxiang_list_item_bankuaiminghceng);// 股票代码
        TextView gupiaomingcheng = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_zhulizijindongxiang_list_item_jinrizhangfu);// 股票名称
        TextView zijinliuru = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_zhulizijindongxiang_list_item_zijinliuru);// 资金流入
        TextView jiage = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_zhulizijindongxiang_list_item_lingzhanggegu);// 价格

        // 个股 rows carry the stock code, name and price in the sector fields.
        gupiaodaima.setText(list.get(position).getBlockName());
        // The rise value goes in as raw text, so a leading '-' stays visible here. The sector
        // adapter, by contrast, turns that sign into an arrow.
        gupiaomingcheng.setText(list.get(position).getRise());
        zijinliuru.setText(list.get(position).getAmount());
        jiage.setText(list.get(position).getStockName());

        return layout;
    }

}
