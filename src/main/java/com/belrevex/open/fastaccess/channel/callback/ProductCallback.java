/*
 * Told the looked-up products as a list of PayProduct beans.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

public interface ProductCallback {

    void onProductInfo(List<PayProduct> products);
}
