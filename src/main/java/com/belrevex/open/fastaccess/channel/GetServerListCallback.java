/*
 * Result of getServerList: the parsed server lists, or a failure code and text.
 */
package com.belrevex.open.fastaccess.channel;

public interface GetServerListCallback {

    void onSuccess(ServerInfos serverInfos);

    void onFail(String code, String desc);
}
