/*
 * Extends the login response with real-name and binding checks read from its extendInfo map.
 * Binding state is parsed on every call from the JSON string stored under logininfo. Real-name
 * fields are cached lazily: isRealNameAuth copies identityCard, age, adult and identityCardType
 * out of extendInfo. isAdult and isAuthentication call it first when no identity card is cached,
 * while onRealNameAuthSuccess and setAdultInfo write those fields directly.
 */
package com.belrevex.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.channel.Constants;

import java.util.HashMap;
import java.util.Map;

public class BelrevexUserLoginResponse extends UserLoginResponse{
    //身份证
    private String identityCard;

    //是否成人
    private Integer adult;
    //年龄
    private Integer age;
    //国内或者国外证件类型
    private Integer identityCardType;

    public boolean isBindPhone(){
        return isBind("phone");
    }
    public boolean isBindEmail(){
        return isBind("email");
    }
    public boolean isBindAccount(){
        return isBind("account");
    }
    /**
     * Reads the JSON string under "logininfo" in extendInfo. Bound means a non-empty value under
     * bindName. A missing map or string, or an empty one, returns false.
     */
    private boolean isBind(String bindName){
        Map<String, Object> extendInfo = getExtendInfo();
        if(extendInfo==null)
            return false;

        String loginInfoString =(String) extendInfo.get("logininfo");
        if(loginInfoString==null)
            return false;
        JSONObject loginInfo = JSON.parseObject(loginInfoString);
        if(loginInfo==null)
            return false;
        String bindAccount = loginInfo.getString(bindName);
        return !TextUtils.isEmpty(bindAccount);
    }

    /**
     * Overseas card types return a fixed label with no number. Longer values keep the first 3 and
     * last 4 characters, so ABCDEFGH becomes ABC****EFGH. A null value or one of 4 characters or
     * fewer comes back unchanged.
     */
    public String getIdentityCard(){
        if(Constants.IDENTITY_TYPE_OVERSEA.equals(identityCardType))
            return  "海外用户";

        if(identityCard!=null){
        if(identityCard.length()>4){
            String head = identityCard.substring(0,3);
            String tail = identityCard.substring(identityCard.length()-4);
            return head+"****"+tail;
        }
        }
        return identityCard;
    }
    //从扩展信息读取实名信息，姓名和身份证都不为空时返回true
    public boolean isRealNameAuth(){
        Map<String, Object> extendInfo = getExtendInfo();
        if(extendInfo==null){
            return false;
        }
        String realName= (String)extendInfo.get("realName");
        // A card that is already cached, for example from onRealNameAuthSuccess, takes precedence
        // over extendInfo.
        if(identityCard==null)
        identityCard= (String)extendInfo.get("identityCard");

        Object age=extendInfo.get("age");
        // A non-Integer value, such as a Long or a string, leaves the cached field unchanged; the
        // same holds for adult and identityCardType below.
        if(age instanceof Integer){
            this.age=(Integer)age;
        }
        Object adult=extendInfo.get("adult");
        if(adult instanceof Integer){
            this.adult=(Integer)adult;
        }
        Object identityCardType=extendInfo.get("identityCardType");
        if(identityCardType instanceof Integer){
            this.identityCardType=(Integer)identityCardType;
        }

        return !Strings.isNullOrEmpty(realName) && !Strings.isNullOrEmpty(identityCard);
    }

    public boolean isAdult(){
        if(Strings.isNullOrEmpty(identityCard))
            isRealNameAuth();
        // Only an adult value of 1 means adult; null or any other value does not.
        return adult!=null && adult==1;
    }

    public boolean isAuthentication(){
        if(Strings.isNullOrEmpty(identityCard))
            isRealNameAuth();
        // Counts as authenticated once any adult value is known, whatever that value is.
        return adult!=null ;
    }
    public void onRealNameAuthSuccess(String realName,String identityCard){
        Map<String, Object> extendInfo = getExtendInfo();
        if(extendInfo==null){
            // Creates and attaches a map when none exists, so the two values have somewhere to be
            // stored.
            extendInfo=new HashMap<>();
            setExtendInfo(extendInfo);
        }
        extendInfo.put("realName",realName);
        extendInfo.put("identityCard",identityCard);
        this.identityCard=identityCard;
    }
    public void setAdultInfo(int adult,int age,int identityCardType){
        this.adult=adult;
        this.age=age;
        this.identityCardType=identityCardType;
    }
    public int getIdentityCardType(){
        // Falls back to IDENTITY_TYPE_CHINA when no type is known.
        return identityCardType==null?Constants.IDENTITY_TYPE_CHINA:identityCardType;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
}
