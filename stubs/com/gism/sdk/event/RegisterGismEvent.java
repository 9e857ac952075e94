/* Stand-in for the UC (Gism) ad-tracking SDK's register event (com.gism.sdk.event.RegisterGismEvent), which no registry serves. */
package com.gism.sdk.event;

public class RegisterGismEvent {

    /** Built, it is the event itself. */
    public static class Builder implements IGismEvent {

        private boolean success;
        private String type;

        public Builder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder registerType(String type) {
            this.type = type;
            return this;
        }

        public IGismEvent build() {
            return this;
        }

        @Override
        public String toString() {
            return "register type=" + type + " success=" + success;
        }
    }
}
