/*
 * Feeds a ListView with shareholder trade rows built from GuDongJiaoYiQingBaoData records, in five
 * columns: code, name, share count, price and date. The adapter keeps the caller's list object,
 * and setData and append change it before a redraw. getView inflates a fresh row and sizes its
 * five columns from the current screen width so they split it evenly. It then tints odd rows white
 * and fills in the text.
 */
package com.lansatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatix.data.model.GuDongJiaoYiQingBaoData;
import com.lansatix.message.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentGuDongJiaoYiQingBaoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GuDongJiaoYiQingBaoData> list = new ArrayList<GuDongJiaoYiQingBaoData>();
    private Context context;
    DisplayImageOptions options;

    public FragmentGuDongJiaoYiQingBaoAdapter(Context context,
            ArrayList<GuDongJiaoYiQingBaoData> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(ArrayList<GuDongJiaoYiQingBaoData> detailRecord) {
        list.clear();
        list.addAll(detailRecord);
        super.notifyDataSetChanged();
    }

    public void append(ArrayList<GuDongJiaoYiQingBaoData> detailRecord) {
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

    // Returns the default display's width in pixels, the same value getView reads for its column
    // sizes.
    public int getWhith() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View view, ViewGroup parent) {

        mInflater = LayoutInflater.from(context);

        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item,
                null);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // The width is read on every call, so rows drawn after the screen rotates are sized to the
        // new width.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout rl = (LinearLayout) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_Linearlayout);// 背景

        TextView gupiaodaima = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gupiaodaima);// 股票代码
        TextView biandongren = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_biandongren);// 变动人
        TextView gushu = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_gushu);// 股数
        TextView jiage = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_jiage);// 价格
        TextView riqi = (TextView) layout
                .findViewById(R.id.fragment_zhuliqingbao_gudongjiaoyiqingbao_list_item_riqi);// 日期

        // One LayoutParams instance is shared by all five text views, so any later change to it
        // reaches every column at once.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin on each side is a 160th of the width, with integer division. Width 1080 gives
        // 6 and each column 216 - 12 = 204, so a column plus its two margins is 216 and five
        // columns fill 1080. Width 800 gives 5 and 150, again filling the width exactly.
        layoutParams.setMargins(width / 160, width / 160, width / 160,
                width / 160);

        // Setting these params replaces the width, height and margins the layout file gave these
        // views. The setWidth calls below then fix each column's width.
        gupiaodaima.setLayoutParams(layoutParams);
        biandongren.setLayoutParams(layoutParams);
        gushu.setLayoutParams(layoutParams);
        jiage.setLayoutParams(layoutParams);
        riqi.setLayoutParams(layoutParams);

        // five equal columns, minus the left and right margins
        gupiaodaima.setWidth(width / 5 - (width / 160) * 2);
        biandongren.setWidth(width / 5 - (width / 160) * 2);
        gushu.setWidth(width / 5 - (width / 160) * 2);
        jiage.setWidth(width / 5 - (width / 160) * 2);
        riqi.setWidth(width / 5 - (width / 160) * 2);

        // Odd positions turn white and even ones keep the layout's background, so rows alternate.
        if (position % 2 != 0) {
            rl.setBackgroundColor(Color.WHITE);
        }

        // Each getter's value is shown unformatted. A null from one of them leaves that column
        // blank, since TextView shows null text as empty.
        gupiaodaima.setText(list.get(position).getCode());
        biandongren.setText(list.get(position).getName());
        gushu.setText(list.get(position).getVol());
        jiage.setText(list.get(position).getPrice());
        riqi.setText(list.get(position).getRq());

        return layout;
    }
}
