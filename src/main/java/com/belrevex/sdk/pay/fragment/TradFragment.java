/*
 * Shows one tab of recharge records inside its host activity. The index stored by newInstance is
 * read back in onCreateView and passed to the activity's getDatas, and that callback then shows
 * either the record list or an empty-state image. Both views start hidden, so neither appears
 * until the callback runs. Tapping a row toasts that record's status description.
 */
package com.belrevex.sdk.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.activity.TradDetailActivityNew;
import com.belrevex.sdk.pay.adapter.SdkRechargeRecordAdapter;
import com.belrevex.sdk.pay.model.RechargeRecordModel;

import java.util.List;

public class TradFragment extends Fragment {
	
	/**
	 * Argument key shared by newInstance and onCreateView; both must use it for the index to be
	 * carried over.
	 */
	private static final String BUNDLE_INDEX = "index";
	
	private int mIndex;
	
	private ListView listView;
	private ImageView imageView;
	
	private TradDetailActivityNew activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a TradDetailActivityNew or this cast throws; the same reference later
		// serves as the adapter and toast context.
		activity = (TradDetailActivityNew) getActivity();
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments mIndex stays 0, so a fragment built with the plain constructor
			// loads tab 0.
			mIndex = args.getInt(BUNDLE_INDEX);
		}
		View view = inflater.inflate(R.layout.hl_pay_fragment_trad_list, container, false);
		listView = (ListView) view.findViewById(R.id.id_listView);
		imageView = (ImageView) view.findViewById(R.id.id_no_datas);
		listView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		activity.getDatas(mIndex, new TradDetailActivityNew.GetDatasResult() {
			
			@Override
			public void onSuccess(final List<RechargeRecordModel> datas) {
				if(datas == null || datas.size() == 0){
					
					listView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					
				}else {
					
					listView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					listView.setAdapter(new SdkRechargeRecordAdapter(activity, datas));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String statusDesc = datas.get(position).getStatus_desc();
							if(statusDesc != null && statusDesc.length() > 0){
								BelrevexToast.makeText(activity, statusDesc, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		return view;
	}
	
	public static TradFragment newInstance(int index){
		Bundle args = new Bundle();
		args.putInt(BUNDLE_INDEX, index);
		TradFragment fragment = new TradFragment();
		fragment.setArguments(args);
		return fragment;
	}

}
