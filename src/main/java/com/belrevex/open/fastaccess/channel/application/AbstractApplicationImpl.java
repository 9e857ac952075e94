package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

/**
 * A channel's part of the game's Application: the game's Application hands its attachBaseContext
 * and onCreate on to it.
 */
public abstract class AbstractApplicationImpl {

    /**
     * True when the game's Application already is the channel's own, which then does this work.
     */
    public abstract boolean isInheritedChannelApplication(Application defaultApplication);

    public void onApplicationCreate(Application application) {
    }

    public void attachBaseContext(Application application, Context base) {
    }
}
