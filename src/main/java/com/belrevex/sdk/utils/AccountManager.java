/*
 * Keeps the remembered login accounts in a static in-memory list, newest first, and mirrors it as
 * a JSON array in the private "userInfo" SharedPreferences. init() must run first, because it
 * opens the preferences and loads the list. Every method that changes an account then edits the
 * list and rewrites the whole array through doSaveAccounts. The most recent login type is kept
 * under its own key: storeLoginType writes it, getLoginType reads it and clearLoginType removes
 * it. AccountInfo is the bean serialized into the array.
 */
package com.belrevex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.R;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    public static final String SP_GUEST = "guest";
    /**
     * Localized guest label, replaced from a string resource in init(), which is why it is not
     * final.
     */
    public static String SP_GUEST_CN = "游客";
    private static final String SP_LOGIN_ACC_COUNT_KEY = "COUNT";
    private static final String SP_LOGIN_UN_KEY = "userName";
    private static final String SP_LOGIN_PWD_KEY = "password";
    private static final String SP_LOGIN_TYPE = "type";
    private static final String SP_LOGIN_ACCOUNT_JSON = "jsonAccounts";
    /**
     * Shared by all methods; the order matters because storeAccount puts the latest login at index
     * 0.
     */
    private static List<AccountInfo> saveAccounts = new ArrayList<AccountInfo>();
    /**
     * Null until init() runs; every method that reads or writes preferences depends on it.
     */
    private static SharedPreferences sp = null;

    public static void init(Context context) {
        SP_GUEST_CN = context.getResources().getText(R.string.hl_tourist).toString();
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Runs after sp is set, because restoreAccounts reads from it.
        restoreAccounts();
    }

    public static void replacePhone(String oldPhone, String newPhone) {
        // Matches by account name, not by uid, and only the first match is renamed; String.valueOf
        // turns a null account into "null".
        AccountInfo info = getAccountInfoByAccountPhone(oldPhone);
        if (null != info) {
            info.setAccount(newPhone);
            doSaveAccounts();
        }
    }

    private static AccountInfo getAccountInfoByAccountPhone(String account) {
        for (AccountInfo info : saveAccounts) {
            if (String.valueOf(info.getAccount()).equals(account)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Re-creates the list if it is null, so callers always get a count, which is 0 for an empty
     * store.
     */
    public static int getmCount() {
        if (saveAccounts != null) {
            return saveAccounts.size();
        }
        saveAccounts = new ArrayList<AccountInfo>();
        return saveAccounts.size();
    }

    public static List<String> getmUserNames() {
        List<String> names = new ArrayList<String>();
        for (AccountInfo info : saveAccounts) {
            names.add(info.getAccount());
        }
        return names;
    }

    /**
     * With an empty uid, the first account of the given login type wins; otherwise only the uid
     * decides and the login type is ignored. A stored null uid compares as "0", so uid "0" matches
     * such an entry.
     */
    public static AccountInfo getAccountInfoByUidOrLoginType(String uid, int loginType) {
        if (Strings.isNullOrEmpty(uid)) {
            for (AccountInfo info : saveAccounts) {
                if (info.getLoginType() == loginType) {
                    return info;
                }
            }
        } else {
            for (AccountInfo info : saveAccounts) {
                if (String.valueOf(null == info.getUid() ? 0L : info.getUid()).equals(uid)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static void restoreAccounts() {
        try {
            // Reads the whole array at once; a parse exception is logged and the current list is
            // left unchanged.
            String accounts = sp.getString(SP_LOGIN_ACCOUNT_JSON, "");
            List<AccountInfo> temp = JSON.parseArray(accounts, AccountInfo.class);
            // 无已保存账号时保留空列表
            if (temp != null) {
                saveAccounts = temp;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private static void doSaveAccounts() {
        SharedPreferences.Editor edit = sp.edit();
        // Rewrites the full list each time; commit writes synchronously on the calling thread.
        edit.putString(SP_LOGIN_ACCOUNT_JSON, JSON.toJSONString(saveAccounts));
        edit.commit();
    }

    /**
     * Unlike getAccountInfoByUidOrLoginType, a null uid becomes "null" here, so storeAccount with
     * a null uid finds an earlier entry whose uid is also null.
     */
    private static AccountInfo getAccountInfoByUid(String uid) {
        for (AccountInfo info : saveAccounts) {
            if (String.valueOf(info.getUid()).equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * position must lie between 0 and getmCount() - 1, otherwise List.get throws.
     */
    public static AccountInfo getAccountByIndex(int position) {
        return saveAccounts.get(position);
    }

    public static void removeAccountByIndex(int position) {
        saveAccounts.remove(position);
        doSaveAccounts();
    }

    /**
     * Removes this uid's entries that have the guest or recovery-code login type, then stores the
     * account as the newest entry with an empty extendInfo; the list is saved once for each step.
     */
    public static void removeGuestRecoveryAndStoreNew(Long uid, String userName, String password, int loginType) {
        removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin, LoginTypeConstants.recoveryCodeLogin);
        storeAccount(uid, userName, password, loginType, "");
    }

    public static void recoveryAndStoreNew(Long uid, String userName, String password, int loginType, String extendInfo) {
        storeAccount(uid, userName, password, loginType, extendInfo);
    }

    private static void removeByUidAndLoginType(Long uid, int... loginType) {
        // Walks backwards so that removing an entry does not shift entries not yet visited; uid
        // must be non-null because equals is called on it.
        for (int i = saveAccounts.size() - 1; i >= 0; i--) {
            AccountInfo accountInfo = saveAccounts.get(i);
            if (uid.equals(accountInfo.getUid())) {
                for (int type : loginType) {
                    if (accountInfo.getLoginType() == type) {
                        saveAccounts.remove(accountInfo);
                    }
                }
            }
        }
        doSaveAccounts();
    }

    public static void removeGuestByUid(Long uid) {
        removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin);
    }

    public static void storeAccount(Long uid, String userName, String password, int loginType, String extendInfo) {
        //记录最近一次登录方式
        storeLoginType(loginType);
        // ""+uid gives "null" for a null uid, which getAccountInfoByUid matches against entries
        // whose uid is null.
        AccountInfo accountInfo = getAccountInfoByUid("" + uid);
        if (accountInfo == null) {
            saveAccounts.add(0, new AccountInfo(uid, userName, password, loginType, extendInfo));
        } else {
            // An existing entry is taken out and put back at index 0 so the list stays newest
            // first; for example, storing B into [A, B, C] gives [B, A, C].
            saveAccounts.remove(accountInfo);
            accountInfo.setUid(uid);
            accountInfo.setAccount(userName);
            // On update, a null or empty password is stored as "", while a new entry keeps the
            // password exactly as passed.
            accountInfo.setPassword(Strings.isNullOrEmpty(password) ? "" : password);
            accountInfo.setExtendInfo(extendInfo);
            accountInfo.setLoginType(loginType);
            saveAccounts.add(0, accountInfo);
        }
        doSaveAccounts();
    }

    public static void updatePwdByUid(Long uid, String password, int loginType) {
        //记录最近一次登录方式
        storeLoginType(loginType);
        // Every entry with this uid gets the new password, not just the first one.
        for (AccountInfo accountInfo : saveAccounts) {
            if (uid.equals(accountInfo.getUid())) {
                accountInfo.setPassword(password);
            }
        }
        doSaveAccounts();
    }

    /**
     * Bean serialized to and from the stored JSON array; the no-argument constructor and the
     * getter/setter pairs let fastjson rebuild it.
     */
    public static class AccountInfo {
        private Long uid;
        private String password;
        private String account;
        private int loginType;
        private String extendInfo;
        public AccountInfo() {
        }
        /**
         * Builds an entry with no uid and the default login type.
         */
        public AccountInfo(String account, String password, String extendInfo) {
            this(null, account, password, LoginTypeConstants.defaultType, extendInfo);
        }

        public AccountInfo(Long uid, String account, String password, int loginType, String extendInfo) {
            super();
            this.uid = uid;
            this.password = password;
            this.account = account;
            this.loginType = loginType;
            this.extendInfo = extendInfo;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Long getUid() {
            return uid;
        }

        public void setUid(Long uid) {
            this.uid = uid;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }
    }

    public static void storeLoginType(int type) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(SP_LOGIN_TYPE, type);
        edit.commit();
    }

    public static void clearLoginType() {
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(SP_LOGIN_TYPE);
        edit.commit();
    }

    public static int getLoginType() {
        // Returns defaultType (-1) when no login type is stored, for example after clearLoginType.
        return sp.getInt(SP_LOGIN_TYPE, LoginTypeConstants.defaultType);
    }


}
