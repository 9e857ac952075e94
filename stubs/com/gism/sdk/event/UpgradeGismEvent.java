/* Stand-in for the UC (Gism) ad-tracking SDK's level-up event (com.gism.sdk.event.UpgradeGismEvent), which no registry serves. */
package com.gism.sdk.event;

public class UpgradeGismEvent {

    /** Built, it is the event itself. */
    public static class Builder implements IGismEvent {

        private int level;

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public IGismEvent build() {
            return this;
        }

        @Override
        public String toString() {
            return "upgrade level=" + level;
        }
    }
}
