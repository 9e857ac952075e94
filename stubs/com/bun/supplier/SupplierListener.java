package com.bun.supplier;

/**
 * Stand-in for the supplier listener of the MSA device-id SDK, which no registry serves.
 */
public interface SupplierListener {
}
