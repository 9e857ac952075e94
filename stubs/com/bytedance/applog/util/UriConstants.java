/* Stand-in for the TouTiao (Ocean Engine) AppLog SDK's report-address choices (com.bytedance.applog.util.UriConstants), which no registry serves. */
package com.bytedance.applog.util;

public class UriConstants {

    /** The default report address. */
    public static final int DEFAULT = 0;
}
