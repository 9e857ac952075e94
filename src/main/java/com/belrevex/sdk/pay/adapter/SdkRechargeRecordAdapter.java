/*
 * Fills an adapter-backed list with recharge records, one row per RechargeRecordModel. getView
 * inflates a row only when no recycled view is given. It caches the child views in a ViewHolder
 * stored as the view's tag. It then binds the icon, the amount, a success or failure label in
 * green or red, and the order date. getItemId returns the position, so ids follow list order
 * rather than the records.
 */
package com.belrevex.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.model.RechargeRecordModel;

import java.util.List;

public class SdkRechargeRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<RechargeRecordModel> datas;

    public SdkRechargeRecordAdapter(Context context, List<RechargeRecordModel> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // row root in XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hl_pay_item_recharge_record, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.hl_iv_pay_icon);
            holder.amount = (TextView) convertView.findViewById(R.id.hl_tv_amount);
            holder.result = (TextView) convertView.findViewById(R.id.hl_result);
            holder.date = (TextView) convertView.findViewById(R.id.hl_pay_time);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder that was set as its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeRecordModel data = datas.get(position);
        holder.icon.setImageResource(data.getIconResId());
        // Money is parsed as an integer and divided by 100 as a float: "1999" becomes 19.99 and
        // "100" becomes 1.0 before being formatted into the amount string; a null or non-numeric
        // value throws NumberFormatException.
        holder.amount.setText(mContext.getString(R.string.hl_pay_string_amount, Integer.parseInt(data.getMoney()) / 100f + ""));
        if (data.isSuccess()) {
            holder.result.setText("成功");
            holder.result.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
        } else {
            holder.result.setText("不成功");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.TextColorRed));
        }
        holder.date.setText(data.getOrder_date());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView amount;
        TextView date;
        TextView result;
    }
}
