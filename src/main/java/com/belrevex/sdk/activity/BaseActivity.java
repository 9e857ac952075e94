/*
 * Hosts one fragment container for its subclasses and runs it as a stack. Each fragment replaces
 * the current one. Its tag and its back-stack entry name are both its simple class name. Fragments
 * that implement ActivityCallBack are kept in a map under that same name. This lets the back key
 * ask the top entry's callback first, and lets pops drop the matching callback. Subclasses supply
 * the container id through getFragmentContentId.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.KeyEvent;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {
    private static final String TAG = "fastaccess_account";
    /**
     * Keyed by simple class name, so a second fragment of the same class replaces the earlier
     * callback. Lookups by back-stack entry name only match because addFragment uses that same
     * name for both the tag and the entry.
     */
    private Map<String, ActivityCallBack> callBacks = new HashMap<String, ActivityCallBack>();

    public void removeCallBack(ActivityCallBack callBack) {
        if (null != callBack) {
            callBacks.remove(callBack.getClass().getSimpleName());
        }
    }

    public void setCallBack(ActivityCallBack callBack) {
        if (null != callBack) {
            callBacks.put(callBack.getClass().getSimpleName(), callBack);
        }
    }

    /**
     * 用新的fragment替换当前fragment
     * @param addToBackStack 是否添加到堆栈中
     */
    public void addFragment(BaseFragment f, boolean addToBackStack) {

        // A null fragment or a finishing activity gets no transaction at all.
        if (null == f || isFinishing())
            return;

        int entryCount = getFragmentManager().getBackStackEntryCount();

        String tagName = f.getClass().getSimpleName();
        LogUtil.d(TAG, "addFragment,getBackStackEntryCount=" + entryCount + ",tagName=" + tagName + ",addToBackStack=" + addToBackStack + "");

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace removes whatever fragments sit in the container, so only f is shown. The tag
        // lets findFragmentByTag find it by class name later.
        ft.replace(getFragmentContentId(), f, tagName);

        if (addToBackStack) {
            ft.addToBackStack(tagName);
        }
        // As with commit, the transaction is queued rather than run at once. Unlike commit, it
        // does not throw when the activity state has already been saved.
        ft.commitAllowingStateLoss();

        // The callback is registered after committing. When addToBackStack is false, no entry
        // carries this name unless an earlier fragment of the same class pushed one.
        if (f instanceof ActivityCallBack) {
            setCallBack((ActivityCallBack) f);
        }
    }

    protected abstract int getFragmentContentId();

    /**
     * 用新的fragment替换当前fragment，并添加到堆栈中
     */
    public void addFragment(BaseFragment f) {
        addFragment(f, true);
    }

    /**
     * 只显示这一个fragment
     */
    public void cleanFragmentShowOnly(BaseFragment f) {
        int entryCount = getFragmentManager().getBackStackEntryCount();

        if (entryCount > 0) {
            // Walks from the top entry down and drops each entry's callback. Each popBackStack is
            // only queued, so getBackStackEntryAt still sees the full stack during the loop.
            // Example: with 3 entries the loop reads indexes 2, 1, 0 and queues three pops.
            for (int i = entryCount; i > 0; i--) {
                String tagName = getFragmentManager().getBackStackEntryAt(i - 1).getName();

                if (callBacks != null && !callBacks.isEmpty()) {
                    callBacks.remove(tagName);
                }
                try {
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Runs the queued pops now, so the stack is empty before addFragment pushes f as
                // its only entry.
                getFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addFragment(f);
    }

    public void removeFragment() {
        // A pop asked for just before (a second call from the same screen) may still be pending;
        // it runs first, so that the count below is the real one.
        try {
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int entryCount = getFragmentManager().getBackStackEntryCount();

        // Needs at least one back-stack entry, since the top entry is read at index entryCount -
        // 1.
        String tagName = getFragmentManager().getBackStackEntryAt(entryCount - 1).getName();
        LogUtil.d(TAG, "removeFragment,getBackStackEntryCount=" + entryCount + ",tagName=" + tagName + "");

        // With two or more entries, the top one is popped and its callback dropped. With exactly
        // one, the activity finishes instead of popping its last fragment.
        if (entryCount > 1) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callBacks != null && !callBacks.isEmpty()) {
                callBacks.remove(tagName);
            }
        } else {
            this.finish();
        }
    }

    /**
     * 获取回退栈底部的fragment
     */
    public Fragment getCurrentFragment() {
        // Index 0 is the bottom entry, the first fragment pushed, not necessarily the one on
        // screen. It needs at least one entry, and the found fragment is cast to BaseFragment.
        int firstIndex = 0;
        FragmentManager fm = getFragmentManager();
        String tagName = fm.getBackStackEntryAt(firstIndex).getName();
        return (BaseFragment) fm.findFragmentByTag(tagName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int entryCount = getFragmentManager().getBackStackEntryCount();

            if (entryCount > 0) {
                String tagName = getFragmentManager().getBackStackEntryAt(entryCount - 1).getName();

                if (callBacks != null && !callBacks.isEmpty()) {
                    ActivityCallBack callBack = callBacks.get(tagName);
                    // The top fragment's callback can consume the back key by returning true.
                    // Otherwise handling continues below.
                    if (null != callBack && callBack.onBackPressed()) {
                        return true;
                    }
                }
            }

            // With a single entry, the activity finishes here instead of letting the default back
            // handling pop its last fragment.
            if (entryCount == 1) {
                finish();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

}
