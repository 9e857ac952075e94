/*
 * Implements InnerIdSupplier, with every interface method and helper declared native so that its
 * logic runs outside Java. The Java side only keeps the Context from the constructor and gives the
 * fields their starting values.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a_2 implements InnerIdSupplier {

    private Context a;

    private SupplierListener f;

    private boolean e = false;

    /**
     * These three strings start as empty strings rather than null, and e starts as false.
     */
    private String b = "";
    private String c = "";
    private String d = "";

    /**
     * The constructor only stores the context; it registers nothing and starts no work.
     */
    public a_2(Context context) {
        this.a = context;
    }

    static native Context access$2800(a_2 supplier);

    static native String access$6000(a_2 supplier, String value);

    static native void access$7100(a_2 supplier);

    private native void b();

    @Override
    public native boolean isSupported();

    @Override
    public native String getOAID();

    @Override
    public native String getAAID();

    @Override
    public native String getVAID();

    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native boolean a();
}
