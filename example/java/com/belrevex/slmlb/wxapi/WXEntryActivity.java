package com.belrevex.slmlb.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.fragment.WxLoginFragment;
import com.belrevex.sdk.share.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The game's WeChat entry activity, which the SDK expects a game to add under its package: WeChat
 * answers here. A sign-in's code goes to the SDK's WeChat login, a share's result to the share
 * callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, HLAccountSDK.instance.channelInfo.getWx_appId(), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WxLoginFragment.getInstance().wxLogin(((SendAuth.Resp) resp).code);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ShareUtils.mShareCallback.onSuccess(resp.transaction);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ShareUtils.mShareCallback.onCancel();
        } else {
            ShareUtils.mShareCallback.onFail(resp.errStr);
        }
    }
}
