package com.bun.miitmdid.c.j.b;

/**
 * Stand-in for a class of the MSA device-id SDK, which no registry serves; it is used only as a type.
 */
public class c {
}
