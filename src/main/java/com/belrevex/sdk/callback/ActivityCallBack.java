package com.belrevex.sdk.callback;

/**
 * Implemented by fragments that want the back key first. BaseActivity keeps one per fragment
 * (keyed by the fragment's simple class name) and asks it before its own back handling.
 */
public interface ActivityCallBack {

    /**
     * @return true if the back key was consumed
     */
    boolean onBackPressed();
}
