package com.belrevex.open.fastaccess.channel;

/**
 * The proxy for an online game's channel; it hands calls on as the single-player one does.
 */
public class ChannelInterfaceProxyUnion extends ChannelInterfaceProxySingle {

    public ChannelInterfaceProxyUnion(AbstractChannelInterfaceImpl channel) {
        super(channel);
    }
}
