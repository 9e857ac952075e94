/* Stand-in for the UC (Gism) ad-tracking SDK's pay event (com.gism.sdk.event.PayGismEvent), which no registry serves. */
package com.gism.sdk.event;

public class PayGismEvent {

    /** Built, it is the event itself. */
    public static class Builder implements IGismEvent {

        private boolean success;
        private float amount;
        private String name;
        private int num;

        public Builder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public Builder contentName(String name) {
            this.name = name;
            return this;
        }

        public Builder contentNum(int num) {
            this.num = num;
            return this;
        }

        public IGismEvent build() {
            return this;
        }

        @Override
        public String toString() {
            return "pay amount=" + amount + " name=" + name + " num=" + num + " success=" + success;
        }
    }
}
