/*
 * Starts WeChat authorization through the WeChat open SDK and forwards the resulting session to
 * the SDK's login service. One lazily created instance is shared, and its app id is read from the
 * channel info when that instance is constructed. login must run before wxLogin, because wxLogin
 * reuses the context that login stored.
 */
package com.belrevex.sdk.fragment;

import android.content.Context;
import android.widget.Toast;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.service.WxLoginService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WxLoginFragment {
	private Context mContext;
	private IWXAPI wxApi;
    /**
     * Read once at construction, so HLAccountSDK.instance and its channelInfo must already be set
     * when getInstance is first called.
     */
    private String mAppid = HLAccountSDK.instance.channelInfo.getWx_appId();
    
    private static WxLoginFragment wxLoginFragment;
    
    public static WxLoginFragment getInstance(){
    	if(wxLoginFragment == null){
    		wxLoginFragment = new WxLoginFragment();
    	}
    
    	return wxLoginFragment;
    }
    public void login(Context context){
    	mContext = context;
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, mAppid, true);
		}
		
		wxApi.registerApp(mAppid);
		// Without the WeChat client the user gets a toast and no authorization request is sent.
		if(!wxApi.isWXAppInstalled()){
			Toast.makeText(context, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "app_wechat";
		wxApi.sendReq(req);
    	
    }
    
    public void wxLogin(String sessionId){
		Map<String,Object> dataMap = new HashMap<String, Object>();
		dataMap.put("sessionId", sessionId);		
		dataMap.put("openId", "");
		dataMap.put("nickName", "");
		WxLoginService.login(mContext,dataMap);		
    }
    public Boolean isWxAppNotInstalled(Context context){
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, mAppid, true);
		}
    	return !wxApi.isWXAppInstalled();
    }
}
