/* Stand-in for the UC (Gism) ad-tracking SDK's event factory (com.gism.sdk.GismEventBuilder), which no registry serves. */
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;

public class GismEventBuilder {

    public static RegisterGismEvent.Builder onRegisterEvent() {
        return new RegisterGismEvent.Builder();
    }

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }

    public static RoleGismEvent.Builder onRoleEVent() {
        return new RoleGismEvent.Builder();
    }

    public static UpgradeGismEvent.Builder onUpgradeEvent() {
        return new UpgradeGismEvent.Builder();
    }
}
