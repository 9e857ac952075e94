/* Stand-in for the UC (Gism) ad-tracking SDK's role-creation event (com.gism.sdk.event.RoleGismEvent), which no registry serves. */
package com.gism.sdk.event;

public class RoleGismEvent {

    /** Built, it is the event itself. */
    public static class Builder implements IGismEvent {

        public IGismEvent build() {
            return this;
        }

        @Override
        public String toString() {
            return "role";
        }
    }
}
