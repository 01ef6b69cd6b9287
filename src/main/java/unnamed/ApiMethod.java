/*
 * Names each api call and the class its answer is parsed into. ApiRequest.onResult passes
 * getResponseClass to JsonMapper.fromJson, and puts the method into its log lines through
 * toString. The fixed calls are shared constants, while a call that varies, such as one product's
 * variants, is a subclass built for each use.
 */
package unnamed;

import print.io.beans.Address;
import print.io.beans.response.ConvertedCurrencyResponse;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.ValidateAddressResponse;
import print.io.beans.response.VersionResponse;

/**
 * An api call: its name for the log and the class its answer is parsed into.
 */
public class ApiMethod {

    /**
     * Each constant is one shared instance; its name reaches ApiRequest's log lines through
     * toString, and its class decides how the answer is parsed.
     */
    public static final ApiMethod PRODUCTS = new ApiMethod("products", ProductsResponse.class);
    public static final ApiMethod PRODUCT_BUILD_INFO = new ApiMethod("productbuildinfo", ProductBuildInfoResponse.class);
    public static final ApiMethod CURRENCY_CONVERSION = new ApiMethod("currencyconversion", ConvertedCurrencyResponse.class);
    public static final ApiMethod PAYMENT_VALIDATION = new ApiMethod("paymentvalidation", PaymentValidationResponse.class);
    public static final ApiMethod VERSION = new ApiMethod("version", VersionResponse.class);
    public static final ApiMethod ADDRESS_VALIDATION = new ApiMethod("addressvalidation", ValidateAddressResponse.class);
    public static final ApiMethod PRICE_ESTIMATE = new ApiMethod("priceestimate", PriceEstimateResponse.class);
    public static final ApiMethod SHIPPING_PRICES = new ApiMethod("shippingprices", ShippingPricesResponse.class);
    public static final ApiMethod SHIP_PRICE_ESTIMATE = new ApiMethod("shippriceestimate", ShipPriceEstimateResponse.class);
    public static final ApiMethod CURRENCIES = new ApiMethod("currencies", CurrenciesResponse.class);
    public static final ApiMethod ORDER_DETAILS = new ApiMethod("orderdetails", OrderDetailsResponse.class);
    /**
     * The log name differs from the constant's: placing an order logs as orders.
     */
    public static final ApiMethod PLACE_ORDER = new ApiMethod("orders", PlaceOrderResponse.class);
    public static final ApiMethod COUNTRIES = new ApiMethod("countries", CountriesResponse.class);
    /**
     * Unlike the others, this answer is parsed straight into the Address bean, not into a response
     * class.
     */
    public static final ApiMethod PLACE_DETAILS = new ApiMethod("placedetails", Address.class);
    public static final ApiMethod USER_INFO = new ApiMethod("userinfo", UserInfoResponse.class);

    private final String name;
    private final Class<?> responseClass;

    /**
     * The constructor is package-private, so new calls can be defined only within this package.
     */
    ApiMethod(String name, Class<?> responseClass) {
        this.name = name;
        this.responseClass = responseClass;
    }

    /**
     * ApiRequest.onResult casts this unchecked to Class<T>, so it must match the T of the request
     * using this method. Otherwise the parsed value fails with a ClassCastException where
     * onSuccess uses it as T.
     */
    public Class<?> getResponseClass() {
        return responseClass;
    }

    @Override
    public String toString() {
        // This is only the log name; for example, new ProductVariants(42) prints as
        // "productvariants 42".
        return name;
    }

    /**
     * The variants of one product.
     */
    public static class ProductVariants extends ApiMethod {

        /**
         * The product id goes into the name only, for the log; the parse class is the same for
         * every product.
         */
        public ProductVariants(int productId) {
            super("productvariants " + productId, ProductVariantsResponse.class);
        }
    }
}
