package com.bun.supplier;

/**
 * Stand-in for the OAID supplier interface of the MSA device-id SDK, which no registry serves.
 */
public interface InnerIdSupplier {

    boolean isSupported();

    String getOAID();

    String getAAID();

    String getVAID();

    String getUDID();

    void shutDown();

    void a(SupplierListener listener);

    boolean a();
}
