/*
 * Shows the payment channels as RecyclerView rows and turns a row tap into a chosen channel. Each
 * row is inflated in a portrait or landscape layout, picked from the SDK-wide channelInfo. It is
 * then bound from a ChannelModel: icon, name, optional discount text and optional info icon.
 * Tapping a row passes its model to the registered listener, if one is set, and then finishes the
 * hosting activity. So setListener must be called before the user taps for the choice to reach
 * anyone.
 */
package com.belrevex.sdk.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.model.ChannelModel;

import java.util.List;

public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.MyViewHolder> {
    /**
     * Receives the ChannelModel of the tapped row, and is called just before the hosting activity
     * is finished.
     */
    public interface OnPayTypeClickListener {
        void onPayTypeClick(ChannelModel model);
    }

    private List<ChannelModel> mDatas;
    private Activity activity;
    private OnPayTypeClickListener listener;

    /**
     * May stay null; the row click checks for null and finishes the activity either way.
     */
    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    public SdkPayTypesAdapter(Activity activity, List<ChannelModel> datas) {
        this.activity = activity;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.hl_pay_item_pay_type_port;
        // The orientation flag is read only when a holder is created, so recycled holders keep the
        // layout they were inflated with.
        if (HLPaySDK.instance.channelInfo.isLandscape()) {
            layoutId = R.layout.hl_pay_item_pay_type_land;
        }
        View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ChannelModel model = mDatas.get(position);
        holder.ivLogo.setImageResource(model.getIconResId());
        holder.tvText.setText(model.getName());
        // Both branches set visibility because a recycled holder keeps whatever state the row it
        // showed before left behind.
        if (model.needDiscount()) {
            holder.tvDiscount.setText(model.getDiscountStr());
            holder.tvDiscount.setVisibility(View.VISIBLE);
        } else {
            holder.tvDiscount.setVisibility(View.GONE);
        }
        // The id goes to the int overload of Toast.makeText, so it must be a string resource id;
        // zero or a negative value hides the icon instead.
        if (model.getAnotherInfoId() > 0) {
            holder.ivInfo.setVisibility(View.VISIBLE);
            holder.ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, model.getAnotherInfoId(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // INVISIBLE keeps the icon's space in the row layout, unlike the GONE used for the
            // discount text.
            holder.ivInfo.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPayTypeClick(model);
                }
                // Runs even when no listener is set, so any tap closes the screen.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        TextView tvDiscount;
        ImageView ivLogo;
        ImageView ivInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.id_type_text);
            tvDiscount = (TextView) itemView.findViewById(R.id.id_dicount);
            ivLogo = (ImageView) itemView.findViewById(R.id.id_logo);
            ivInfo = (ImageView) itemView.findViewById(R.id.id_info);
        }
    }

}
