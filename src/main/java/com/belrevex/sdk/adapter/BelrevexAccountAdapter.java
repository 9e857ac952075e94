/*
 * Shows a list of strings in a RecyclerView, one inflated row per entry with a text and a delete
 * control. The whole list is replaced through add. Taps are passed by row position to the single
 * OnClicked listener: tapping the text reports a selection, and tapping delete reports a deletion
 * and then redraws every row.
 */
package com.belrevex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.sdk.account.R;

import java.util.ArrayList;
import java.util.List;

public class BelrevexAccountAdapter extends RecyclerView.Adapter<BelrevexAccountAdapter.MyViewHolder> {
    /**
     * Both row actions call this listener without a null check, so setOnClicked must run before
     * any row can be tapped.
     */
    public OnClicked mOnClicked;
    List<String> list = new ArrayList<>();
    private Context context;

    public BelrevexAccountAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }


    /**
     * Stores the given list object itself, not a copy, so the caller's later edits to it show on
     * the next redraw.
     */
    public void add(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hl_sdk_popu_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(list.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was last bound.
                mOnClicked.onItemSelect(position);
            }
        });
        holder.mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClicked.onItemDelete(position);
                // Redraws after the listener returns, so any entry the listener removed from the
                // shared list disappears from the screen.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout mDelBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
            mDelBtn = itemView.findViewById(R.id.item_del);
        }
    }

    public interface OnClicked {
        void onItemSelect(int position);

        void onItemDelete(int position);
    }
}
