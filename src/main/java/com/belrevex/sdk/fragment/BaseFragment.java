package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.belrevex.sdk.activity.BaseActivity;

/**
 * Base of the account screens, which a BaseActivity hosts one at a time (see
 * BaseActivity.addFragment).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The hosting activity, set on attach. It stays set after detach, for replies that arrive
     * later.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    protected BaseActivity getHoldingActivity() {
        return (BaseActivity) mActivity;
    }

    /**
     * Shows fragment in place of this one; back returns here.
     */
    protected void addFragment(BaseFragment fragment) {
        getHoldingActivity().addFragment(fragment);
    }

    /**
     * Goes back one screen, or closes the activity on the first screen.
     */
    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    /**
     * The package of the hosting activity, where the screens look up resources by name.
     */
    protected String getPackageName() {
        return mActivity.getPackageName();
    }
}
