/*
 * A bean holding only strings, so prices keep the channel's own format and are never parsed into
 * numbers.
 */
package com.belrevex.open.fastaccess.channel.callback;

/**
 * One product of a channel's shop, with the keys of its JSON form: price, itemId, priceTag and
 * priceLocal.
 */
public class PayProduct {

    private String price;
    private String itemId;
    private String priceTag;
    private String priceLocal;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    @Override
    public String toString() {
        // Prints only itemId and priceTag, e.g. "gem01 $0.99"; price and priceLocal are left out.
        return itemId + " " + priceTag;
    }
}
