package com.belrevex.open.fastaccess.channel.bugly;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Crash reporting without a crash-report service: the logged-in user is only logged.
 */
public class BuglyDefaultImpl {

    private static final BuglyDefaultImpl instance = new BuglyDefaultImpl();

    public static BuglyDefaultImpl getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        LogUtil.d("crash report user:" + userId);
    }
}
