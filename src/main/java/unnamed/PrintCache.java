/*
 * Keeps one Entry per string key. Each getter builds its key from a fixed prefix plus any id, and
 * returns the same Entry object for that key until clear. Entry creation and clear are
 * synchronized on the cache, while each Entry's value is volatile so a value set on one thread is
 * visible to readers on others.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.beans.response.UserInfoResponse;

/**
 * Answers kept for the life of the process: one entry per key, read and filled by the request
 * that is given it.
 */
public class PrintCache {

    public static class Entry<T> {
        /**
         * Null until a request sets it.
         */
        private volatile T value;

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    private final Map<String, Entry<?>> entries = new HashMap<String, Entry<?>>();

    @SuppressWarnings("unchecked")
    private synchronized <T> Entry<T> entry(String key) {
        // The unchecked cast holds because each key prefix is used by just one getter with one
        // value type.
        Entry<T> entry = (Entry<T>) entries.get(key);
        if (entry == null) {
            entry = new Entry<T>();
            entries.put(key, entry);
        }
        return entry;
    }

    public Entry<ProductsResponse> getProducts() {
        return entry("products");
    }

    /**
     * Keyed by sku.
     */
    public Entry<ProductBuildInfoResponse> getProductBuildInfo(String sku) {
        // E.g. sku "ABC" gives the key "productBuildInfo ABC".
        return entry("productBuildInfo " + sku);
    }

    public Entry<ProductVariantsResponse> getProductVariants(int productId) {
        return entry("productVariants " + productId);
    }

    public Entry<ShipPriceEstimateResponse> getShipPriceEstimate(int productId) {
        return entry("shipPriceEstimate " + productId);
    }

    public Entry<CurrenciesResponse> getCurrencies() {
        return entry("currencies");
    }

    public Entry<CountriesResponse> getCountries() {
        return entry("countries");
    }

    public Entry<UserInfoResponse> getUserInfo() {
        return entry("userInfo");
    }

    /**
     * Requests still running fill their old entries, which no getter returns any more.
     */
    public synchronized void clear() {
        entries.clear();
    }
}
