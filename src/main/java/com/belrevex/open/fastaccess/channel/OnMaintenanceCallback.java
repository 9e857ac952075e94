/*
 * A single hook that receives the text of a maintenance message.
 */
package com.belrevex.open.fastaccess.channel;

public interface OnMaintenanceCallback {

    void onMaintenance(String msg);
}
