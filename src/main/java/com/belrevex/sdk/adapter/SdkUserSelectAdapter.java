/*
 * Supplies ListView rows for a list of account names and looks up its layout and view IDs by
 * resource name at run time. Rows are recycled through a ViewHolder kept in each view's tag. Every
 * bind rewrites the text, the delete button's visibility and both click listeners for the current
 * position. The "guest" entry gets a fixed label and no delete button. Selection and deletion are
 * only reported to OnClicked by position, and the adapter redraws only when setAndUpdate supplies
 * a new list.
 */
package com.belrevex.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class SdkUserSelectAdapter extends BaseAdapter {
    public OnClicked mOnClicked;
    private List<String> list = new ArrayList<String>();
    private Context mContext;

    /**
     * Every resource lookup in getView casts this context to Activity, so it must be an Activity.
     */
    public SdkUserSelectAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setAndUpdate(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        // The row position serves as the id, so an id stays tied to an entry only while the list
        // is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated, its child
        // views are looked up once and they are kept in the tag. A recycled row reuses those
        // views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(Util.getResID((Activity) mContext, "hl_sdk_option_item", "layout"), null);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(Util.getResID((Activity) mContext, "option_item_layout", "id"));
            holder.textView = (TextView) convertView.findViewById(Util.getResID((Activity) mContext, "option_item_text", "id"));
            holder.delBtn = (Button) convertView.findViewById(Util.getResID((Activity) mContext, "option_item_del", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position suffix gives each delete button its own description, e.g.
        // "option_item_del2" for the third row.
        holder.delBtn.setContentDescription("option_item_del" + position);
        if (("guest").equals(list.get(position))) {
            holder.textView.setText(AccountManager.SP_GUEST_CN);
            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            holder.delBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.textView.setText(list.get(position));
            holder.delBtn.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind; otherwise a recycled row would keep reporting the
        // position it was first bound to.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClicked.onItemSelected(position);
            }
        });
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not redraw here; the row disappears only after setAndUpdate is
                // called with the new list.
                mOnClicked.onItemDelete(position);
            }
        });
        return convertView;
    }

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }

    public interface OnClicked {
        public void onItemSelected(int position);

        public void onItemDelete(int position);
    }

    class ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;
        Button delBtn;
    }
}
