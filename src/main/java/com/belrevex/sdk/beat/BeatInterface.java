package com.belrevex.sdk.beat;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.sdk.model.BELREVEXChannelInfo;

/**
 * The heartbeat sent while a user is logged in (see BeatServiceImpl).
 */
public interface BeatInterface {

    /**
     * Starts the heartbeat for this login, with the beat config of the channel info.
     */
    void startBeat(Context context, UserLoginResponse userLoginResponse, BELREVEXChannelInfo channelInfo);

    void stopBeat();
}
