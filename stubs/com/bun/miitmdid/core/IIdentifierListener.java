package com.bun.miitmdid.core;

import com.bun.supplier.IdSupplier;

/**
 * Stand-in for the MSA device-id SDK's result listener, which no registry serves.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
