/* Stand-in for the GDT (Tencent ads) conversion SDK's action names (com.qq.gdt.action.ActionType), which no registry serves. */
package com.qq.gdt.action;

public class ActionType {

    public static final String START_APP = "START_APP";
    public static final String PURCHASE = "PURCHASE";
}
