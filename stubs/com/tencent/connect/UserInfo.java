/* Stand-in for the QQ open SDK's user-info request (com.tencent.connect), which no registry serves. */
package com.tencent.connect;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ is not installed here, so a user-info request reports an error to its listener.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Log.d("UserInfo", "getUserInfo: QQ is not installed");
        listener.onError(new UiError("QQ is not installed"));
    }
}
