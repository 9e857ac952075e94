package com.bun.supplier;

/**
 * Stand-in for the MSA device-id SDK's id supplier, which no registry serves.
 */
public interface IdSupplier {

    String getOAID();
}
