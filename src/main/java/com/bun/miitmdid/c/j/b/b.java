/*
 * Keeps its state in static fields and declares every method native, so all of its behaviour runs
 * outside Java. The Java code itself only sets up a private constructor and gives h a fresh
 * Object.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.bun.miitmdid.c.d.a_2;

public class b {
    private static boolean b;
    private static Context a;

    private static b c;

    private static a_2 d;
    /**
     * h is the only static field given a value in Java; the others start at their defaults, null
     * or false.
     */
    private static Object h = new Object();

    private static c e;
    private static c f;
    private static c g;

    private static String k;
    private static String l;
    private static String m;
    private static String n;

    private static HandlerThread i;
    private static Handler j;

    /**
     * Because the constructor is private, new b() works only inside this class, so other code gets
     * instances through its static methods such as a(Context).
     */
    private b() {
    }

    public static native b a(Context context);

    public native void a(int code, String value);

    private native void b(int code, String value);

    private static native void a(Context context, int code, String value);

    static native Object access$7100();

    public native boolean b();

    static native a_2 access$2800();

    static native String access$6000(String value);

    private static native void f();

    public static native String a(String name, String defaultValue);

    public native String a();

    public native String a(String idType);

    public native String b(String idType);

    public static native void e();
}
