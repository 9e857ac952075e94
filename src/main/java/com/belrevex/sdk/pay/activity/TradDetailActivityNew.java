/*
 * Shows recharge records in a swipeable pager, with one TradFragment per indicator tab. Fragments
 * get their lists through getDatas. The first call fetches the records, splits them into all,
 * succeeded and failed lists keyed by tab index, and updates the tab titles with counts. Later
 * calls are served from that cache. onCreate must find the views before initDatas runs, since the
 * number of tabs comes from the indicator's children.
 */
package com.belrevex.sdk.pay.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.fragment.TradFragment;
import com.belrevex.sdk.pay.model.RechargeRecordModel;
import com.belrevex.sdk.pay.service.BelrevexService;
import com.belrevex.sdk.pay.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TradDetailActivityNew extends FragmentActivity {
    private ViewPagerIndicator viewPagerIndicator;
    private List<TradFragment> contents = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Maps a tab index to its records: 0 is all, 1 is succeeded, 2 is failed. It stays empty until
     * the first successful fetch.
     */
    SparseArray<List<RechargeRecordModel>> recordsByTab = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setFuLLScreen(this);
        setContentView(R.layout.hl_pay_activity_trad_detail);
        initViews();
        initDatas();
        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager, 0);
    }

    private void initDatas() {
        // Creates one fragment per child of the indicator in the layout, using the child's
        // position as the fragment's index.
        for (int i = 0; i < viewPagerIndicator.getChildCount(); i++) {
            contents.add(TradFragment.newInstance(i));
        }
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return contents.get(position);
            }

            @Override
            public int getCount() {
                return contents.size();
            }
        };
    }

    private void initViews() {
        viewPagerIndicator = (ViewPagerIndicator) findViewById(Util.getResID(this, "id_indicator", "id"));
        viewPager = (ViewPager) findViewById(Util.getResID(this, "id_viewPager", "id"));
        View backButton = findViewById(Util.getResID(this, "hl_return_btn01", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each record goes into the all list and into exactly one of the succeeded or failed lists, so
     * tab 0's size equals tabs 1 and 2 combined.
     */
    private void putData(List<RechargeRecordModel> list) {
        List<RechargeRecordModel> all = new ArrayList<>();
        List<RechargeRecordModel> succeeded = new ArrayList<>();
        List<RechargeRecordModel> failed = new ArrayList<>();
        for (RechargeRecordModel model : list) {
            all.add(model);
            if (model.isSuccess()) {
                succeeded.add(model);
            } else {
                failed.add(model);
            }
        }
        recordsByTab.put(0, all);
        recordsByTab.put(1, succeeded);
        recordsByTab.put(2, failed);
    }

    public void getDatas(final int index, final GetDatasResult result) {
        // A request is sent only while the cache is empty, so every call made before the first
        // response arrives starts its own request.
        if (recordsByTab == null || recordsByTab.size() == 0) {
            BelrevexService.getRechargeRecords(this, new BelrevexService.HttpResult<List<RechargeRecordModel>>() {
                @Override
                public void onSuccess(List<RechargeRecordModel> list) {
                    putData(list);
                    // The titles carry the counts: 5 records with 3 successes read 全部（5）, 成功（3）
                    // and 失败（2）.
                    viewPagerIndicator.setTitles("全部（" + recordsByTab.get(0).size() + "）",
                            "成功（" + recordsByTab.get(1).size() + "）",
                            "失败（" + recordsByTab.get(2).size() + "）");
                    // An index outside 0 to 2 gets null from the SparseArray.
                    result.onSuccess(recordsByTab.get(index));
                }

                @Override
                public void onFail(String msg) {
                    BelrevexToast.makeText(TradDetailActivityNew.this, msg, Toast.LENGTH_LONG).show();
                    // On failure the caller gets null rather than an empty list. The cache stays
                    // empty, so the next call tries the fetch again.
                    result.onSuccess(null);
                }
            });
        } else {
            result.onSuccess(recordsByTab.get(index));
        }
    }

    public interface GetDatasResult {
        void onSuccess(List<RechargeRecordModel> list);
    }
}
