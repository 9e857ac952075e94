/*
 * Collects device, app and build details once into a shared static header map, then attaches a
 * copy of that map to every synchronous and asynchronous HTTP call made through the static
 * doGet/doPost helpers. init must run first, with an Activity as context: it builds both HTTP
 * services, resolves the udid (cache file, then OpenUDID, then Android ID), and fills the headers.
 * Background work (the DNS lookup and the OAID task) adds headers later. The init block and every
 * static synchronized method share the class monitor, so header writes are serialized with reads.
 * Each request gets a fresh copy of the map, optionally stamped with a clientTime value.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.msa.OaidFunctaion;
import com.belrevex.open.fastaccess.channel.util.APNUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.HttpUtil;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import org.OpenUDID.OpenUDID_manager;

public class AccessHttpService {
    /**
     * Process-wide header state. It is written by init, putHeader, setDeviceId and the DNS thread,
     * and it is copied per request by getHeaders, so callers never hold the live map.
     */
    private static Map<String, String> headers = new HashMap();
    private static HttpService httpService;
    private static AsyncHttpService asyncHttpService;
    private static final String DEFAULT_DEVICE_ID = "unknow";
    /**
     * Set once and never cleared, so init's body runs at most once per process.
     */
    private static Boolean isInit = false;

    /**
     * Only a positive difference is applied in addClientTime2Headers; zero or negative values
     * leave clientTime out of the request.
     */
    private static long differTime = 0;//客户端和服务器端时间差 毫秒

    public static void init(final Context context, BuildPackageInfo buildPackageInfo, int connTimeout, int soTimeout, int socketTimeout) {
        synchronized (AccessHttpService.class) {
            // The flag is raised before any work. If the try block throws, init still counts as
            // done, and later calls return without filling the remaining headers.
            if (isInit) return;
            isInit = Boolean.valueOf(true);

            HttpUtil.createSSLSocketFactory(context); // 初始化SSL证书

            try {
                TelephonyManager telManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The synchronous and asynchronous services get the same three timeouts.
                // doGet/doPost fail on a null service if init was skipped.
                httpService = new HttpService(connTimeout, soTimeout, socketTimeout);
                asyncHttpService = new AsyncHttpService(connTimeout, soTimeout, socketTimeout);
                //如果获取不到android id,那么设置deviceId为unknow
                String deviceId = DEFAULT_DEVICE_ID;
                try {
                    // The androidId header keeps this raw Android ID, or "unknow" if the lookup
                    // throws. The udid header may get a different value below.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Throwable e) {
                }
                headers.put("androidId", deviceId);
                // The udid persists across runs. The first cached entry wins. Without a cache,
                // OpenUDID is tried, and if it yields nothing, deviceId still holds the Android ID
                // (or "unknow"). That value is then saved.
                final String udidFile = CacheUtil.getCachePath(context, "udid_file_");
                Vector<String> cachedUdids = CacheUtil.readCacheObjArgs(udidFile);
                if (cachedUdids != null && cachedUdids.size() > 0) {
                    deviceId = cachedUdids.get(0);
                } else {
                    OpenUDID_manager.sync(context);
                    String openUdid = null;
                    if (OpenUDID_manager.isInitialized()) {
                        openUdid = OpenUDID_manager.getOpenUDID();
                    }

                    if (!Strings.isNullOrEmpty(openUdid)) {
                        deviceId = openUdid;
                    }
                    LogUtil.i("保存udid:" + deviceId);
                    CacheUtil.saveCacheObj(udidFile, deviceId);
                }

                headers.put("clientVersion", getVersionName(context) + "");
                headers.put("udid", deviceId);

                // The context is cast to Activity here and in getExtra. A non-Activity context
                // throws ClassCastException, which the outer catch logs, so every header after
                // this point stays unset.
                String imei = getDeviceId0((Activity) context, buildPackageInfo);
                LogUtil.d("udid=" + deviceId + ",imei=" + imei);
                headers.put("imei", imei);
                headers.put("channel", buildPackageInfo.getChannelInfo().getChannel()); // 游戏渠道
                headers.put("developerUid", String.valueOf(buildPackageInfo.getDeveloperUid())); // 开发商ID
                headers.put("productId", String.valueOf(buildPackageInfo.getProductId())); // 游戏ID
                headers.put("channelId", String.valueOf(buildPackageInfo.getChannelInfo().getId())); // 游戏渠道ID
                headers.put("os", "android"); // 操作系统
                headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT)); // 系统版本
                headers.put("model", Build.MODEL); // 设备型号
                headers.put("version", String.valueOf(buildPackageInfo.getVersion())); // 游戏版本
                headers.put("sdkVersion", FastSdk.getSdkVersion(context)); // SDK版本
                headers.put("packageId", String.valueOf(buildPackageInfo.getBuildPackageId())); // 分游戏包ID

                // The header is omitted when the carrier name is empty. Otherwise it is cleaned by
                // Strings.fixValue and URL-encoded as UTF-8.
                String operatorName = telManager.getNetworkOperatorName();
                if (!TextUtils.isEmpty(operatorName)) { // 运营商
                    headers.put("operator", URLEncoder.encode(Strings.fixValue(operatorName), "UTF-8"));
                }
                // A new random UUID on each successful init, so every process run carries its own
                // id.
                headers.put("runtimeId", UUID.randomUUID().toString());// 本次运行的唯一标志
                // Built from the default locale, e.g. "en-US". putLanguageHeader below overwrites
                // it when a saved language preference exists.
                headers.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());// 系统语言
                headers.put("isRoot", SysUtil.isRootSystem() + ""); //手机是否root

                headers.put("isEmulator", SysUtil.isEmulatorByLightSensor(context) + ""); //是否是模拟器
                // isPad is "true" when the screen-size bits of screenLayout are LARGE or bigger,
                // so both large and xlarge screens count.
                try {
                    headers.put("isPad", (context.getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK)
                            >= Configuration.SCREENLAYOUT_SIZE_LARGE ? true + "" : false + "");//是否是平板
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    headers.put("networkType", APNUtil.getNetworkType(context)); //网络类型
                } catch (Exception e) {
                    LogUtil.w("fastaccess", "APNUtil.getNetworkType失败," + e.getMessage());
                }

                try {
                    // The raw offset ignores DST. Example: an offset of 19800000 ms is 330
                    // minutes, then 5.5 hours, then "5.5", then "+5.5". For 8 hours, "8.0" strips
                    // to "8", giving "+8".
                    int timeZoneMinute = TimeZone.getDefault().getRawOffset() / 1000 / 60;//分钟数
                    double timeZoneHour = timeZoneMinute / 60.0;// 时差
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(timeZoneHour));
                    String timeZoneStr = bigDecimal.stripTrailingZeros().toPlainString();

                    // Negative offsets already carry "-" from toPlainString, so only positive ones
                    // get a prefix.
                    if (timeZoneHour > 0) {
                        timeZoneStr = "+" + timeZoneStr;
                    }
                    headers.put("timeZoneGMT", timeZoneStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // An "extra" value placed by putHeader before init is kept, and the device summary
                // is appended after a comma.
                if (headers.get("extra") == null) {
                    headers.put("extra", getExtra((Activity) context));
                } else {
                    String extra = headers.get("extra");
                    String current = getExtra((Activity) context);
                    headers.put("extra", extra + "," + current);
                }

                headers.put("brand", Build.BRAND);

                // Returns at once. The dnsip header appears only after the background lookup
                // finishes and the class lock is free.
                setDnsIp();
                putLanguageHeader(context);
                setOaid(context);
            } catch (Exception e) {
                LogUtil.e("fastaccess", "AccessHttpService初始化失败", e);
            }
        }
    }

    private static void setOaid(Context context) {
        OaidFunctaion.setInitOaidTask(context);
    }

    /**
     * Static synchronized, so the write from the DNS thread waits until init releases the class
     * monitor.
     */
    private synchronized static void setDnsIp(String ip) {
        final String host = "access.vendor.example";
        headers.put("dnsip", getIpByDomain(host));
    }

    private static void setDnsIp() {
        final String host = "access.vendor.example";
        // The name lookup blocks, so it runs on its own thread. A failed lookup stores "" as
        // dnsip.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setDnsIp(getIpByDomain(host));
            }
        }).start();
    }

    private static void putLanguageHeader(Context context) {
        // A non-empty "hl_language" preference replaces the locale-derived Accept-Language. Empty
        // or missing values leave it unchanged.
        String languageSetting = PreferencesUtils.getString(context, "hl_language");
        if (!Strings.isNullOrEmpty(languageSetting)) {
            putLanguageHeader(languageSetting);
        }
    }

    private synchronized static void putLanguageHeader(String lan) {
        headers.put("Accept-Language", lan);
    }

    private static String getIpByDomain(String domain) {
        try {
            // Returns the first resolved address as text. Any failure is logged and yields "".
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception err) {
            LogUtil.e(err.getMessage(), err);
            return "";
        }
    }

    /**
     * Oversea builds reuse the current udid header. Only the "belrevex" and "belrevex_global" channels
     * read the telephony device id. If that read throws, for example a SecurityException when
     * phone permission is missing, the result is "unknow", as it is for every other channel.
     */
    public static String getDeviceId0(Activity activity, BuildPackageInfo buildPackageInfo) {
        if (buildPackageInfo.isOversea()) {
            return getUDID();
        }

        String channel = buildPackageInfo.getChannelInfo().getChannel();
        if (TextUtils.equals(channel, "belrevex") || TextUtils.equals(channel, "belrevex_global")) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return tm.getDeviceId();
            } catch (Exception e) {
                return DEFAULT_DEVICE_ID;
            }

        }
        return DEFAULT_DEVICE_ID;
    }

    /**
     * Only overwrites udid or imei while they still hold "unknow", so a real value from init is
     * never replaced. For oversea builds, getDeviceId0 returns the current udid.
     */
    public static synchronized void setDeviceId(Activity activity, BuildPackageInfo buildPackageInfo) {
        String deviceId = getDeviceId0(activity, buildPackageInfo);
        if (DEFAULT_DEVICE_ID.equals(getUDID())) {
            headers.put("udid", deviceId);
        }

        if (DEFAULT_DEVICE_ID.equals(getIMEI())) {
            headers.put("imei", deviceId);
        }
    }

    private static String getExtra(Activity activity) {
        // Produces comma-separated "key:value" pairs. Values pass through removeSpecialChar first
        // so they cannot add separators. For example, a CPU name "A:B,C" becomes "A B C". Any
        // exception yields "", and the whole summary is dropped.
        StringBuilder extra = new StringBuilder();
        try {
            String[] memArray = SysUtil.getMemoryInfo(activity);
            extra.append("phone_ratio:" + removeSpecialChar(SysUtil.getRatio(activity))).append(",");
            extra.append("phone_mem:" + URLEncoder.encode(removeSpecialChar(memArray[0]))).append(",");
            // A null available-memory entry is reported as "unknow". phone_ratio is the one value
            // left unencoded.
            extra.append("phone_avail_mem:" + URLEncoder.encode(removeSpecialChar(memArray[1] == null ? "unknow" : memArray[1]))).append(",");
            extra.append("phone_cpu:" + URLEncoder.encode(removeSpecialChar(SysUtil.getCpuInfo()))).append(",");
            extra.append("phone_maxdisk:" + URLEncoder.encode(removeSpecialChar(SysUtil.getSDCardMemory(activity, 0)))).append(",");
            extra.append("phone_network:" + URLEncoder.encode(removeSpecialChar(APNUtil.getNetwork(activity))));
            return extra.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //去掉,逗号,:冒号
    public static String removeSpecialChar(String str) {
        // Also replaces the full-width comma and colon. Null or empty input is returned unchanged.
        if (!Strings.isNullOrEmpty(str))
            return str.replace(",", " ").replace("，", " ").replace(":", " ").replace("：", " ");
        else
            return str;
    }

    public static String getVersionName(Context context) {
        try {
            // A null versionName becomes the text "null" when init appends "" to it.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknow";
        }
    }

    /**
     * 获取当前软件的包名和应用签名
     */
    public static Map<String, String> setSignInfo(Context context, Map<String, String> map) {
        PackageInfo packageInfo;
        Signature[] signs;
        String packageName = context.getPackageName();
        try {
            // Fills and returns the caller's map. If the app has no signatures, packageName is
            // already stored when the array access throws, so the map can hold packageName without
            // sha256.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signs = packageInfo.signatures;

            map.put("packageName", packageName);
            map.put("sha256", getSignatureString(signs[0], "SHA256"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * 获取签名字符串
     *
     * @param type SHA256
     */
    public static String getSignatureString(Signature sig, String type) {
        // The digest covers the raw signature bytes. The result stays "error!" when the algorithm
        // is unavailable.
        byte[] hexBytes = sig.toByteArray();
        String fingerPrint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits, and substring(1,3) keeps the last two.
                    // For example, byte 0x0A becomes "10a", then "0a", which keeps leading zeros.
                    sb.append((Integer.toHexString((digestByte & 0xFF) | 0x100)).substring(1, 3));
                }
                fingerPrint = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fingerPrint;
    }

    public static synchronized String getUDID() {
        return headers.get("udid");
    }

    public static synchronized String getIMEI() {
        return headers.get("imei");
    }

    public static synchronized Map<String, String> getHeaders() {
        // A copy, so per-request additions such as clientTime never reach the shared map.
        return new HashMap<>(headers);
    }

    public static String doGet(String url) {
        return httpService.doGet(url, addClientTime2Headers());
    }

    public static String doGet(HttpService httpService, String url) {
        return httpService.doGet(url, addClientTime2Headers());
    }

    public static void doAsyncGet(String url, Loadding loadding, AsyncHttpResponse asyncHttpResponse) {
        asyncHttpService.doGet(url, null, addClientTime2Headers(), loadding, asyncHttpResponse);
    }

    public static void doAsyncGet(String url, Map<String, String> params, Loadding loadding,
                                   AsyncHttpResponse asyncHttpResponse) {
        // Joins entries as key=value with "&" and no URL encoding, e.g. {a=1, b=2} gives
        // "a=1&b=2". The order follows the map's iteration order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        asyncHttpService.doGet(url, sb.toString(), addClientTime2Headers(), loadding, asyncHttpResponse);
    }

    public static String doGet(String url, Map<String, String> params) {
        return httpService.doGet(url, params, addClientTime2Headers());
    }

    public static String doGet(String url, Map<String, ?> params, Map<String, String> headers) {
        // Caller headers are merged with the shared ones. On a name clash, the shared value wins.
        return httpService.doGet(url, params, merge(headers));
    }

    /*
     * 合并headers
     */
    private static Map<String, String> merge(Map<String, String> headers) {
        // A null map is replaced. A non-null map is modified in place, so the caller's own map
        // ends up holding all shared headers.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        headers.putAll(addClientTime2Headers());
        return headers;
    }

    public static String doPost(String url, String body, Map<String, String> headers) {
        return httpService.doPost(url, body, merge(headers));
    }

    public static String doPost(String url, Map<String, String> nameValuePair, Map<String, String> headers) {
        return httpService.doPost(url, nameValuePair, merge(headers));
    }

    public static String doPost(String url, String body) {
        LogUtil.bi("请求地址：" + url);
        return httpService.doPost(url, body, addClientTime2Headers());
    }

    public static String doPost(String url, Map<String, String> nameValuePair) {
        return httpService.doPost(url, nameValuePair, addClientTime2Headers());
    }

    /*
     *获取headers添加客户端请求服务器端的时间
      */
    private static Map<String, String> addClientTime2Headers() {
        // clientTime estimates server time: current millis minus the stored difference. For
        // example, 1000500 − 500 gives 1000000.
        Map<String, String> headers = getHeaders();
        if (differTime > 0) {
            long clientTime = System.currentTimeMillis() - differTime;
            headers.put("clientTime", clientTime + "");
        }
        return headers;
    }

    public synchronized static void putHeader(String key, String value) {
        // Empty or null keys and values are ignored, so this cannot clear a header.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }

    public static synchronized String getData(String key) {
        // Null for an empty key. Otherwise the header's current value, or null if unset.
        if (Strings.isNullOrEmpty(key))
            return null;
        return headers.get(key);
    }
}
