package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;

import print.io.ActivitySideMenu;
import print.io.beans.AutocompletePlace;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.ShippingPricesRequest;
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
 * Static facade over the print api: each call configures the given request handler with a name,
 * menu, request handle and method, attaches any cached value, then either hands it to the api
 * callback or executes it directly.
 */
public class PrintApi {

    private static final TaggedLogger logger = new TaggedLogger(PrintApi.class);
    /**
     * Shared by all calls for the life of the process; only clearCache empties it.
     */
    private static PrintCache cache = new PrintCache();

    /**
     * Despite the name, this returns whatever ApiRequests.buildApiUrl builds from the parameter.
     */
    public static String encodeParam(String param) {
        return ApiRequests.buildApiUrl(param);
    }

    public static List<AutocompletePlace> searchPlaces(String text, String language) {
        return ApiRequests.autocompletePlaces(text, language);
    }

    /**
     * Clear the in-memory cache compiled during api requests for this application life.
     */
    public static void clearCache() {
        cache.clear();
    }


    /**
     * Get the product variants for the specified product. See the api for details. Uses country, currency and
     * language of the given side menu.
     *
     * @param productId
     *         The productId to query for variants for.
     * @param apiCallback
     *         An optional api callback, fired after cache loaded successfully (optional) and after request response
     *         received.
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void getProductVariants(int productId, ApiCallback apiCallback, ActivitySideMenu menu,
                                          ApiRequest<ProductVariantsResponse> responseHandler) {

        fetchProductVariants(productId, apiCallback, menu, "getProductVariants", responseHandler);
    }

    /**
     * Uses the country, currency and language saved in preferences instead of a side menu, so it
     * can run without one. Returns false, and sends nothing, when either country or currency is
     * missing or cannot be parsed.
     */
    public static boolean getProductVariantsForSavedLocale(Context context, int productId, ApiCallback apiCallback,
                                                           ApiRequest<ProductVariantsResponse> responseHandler) {

        SharedPreferences preferences = PreferencesUtil.getPreferences(context);
        // An empty default is passed when the key is absent; the null check below is what guards
        // against an unusable country or currency.
        Country country = Country.fromJson(preferences.getString("COUNTRY", ""));
        Currency currency = Currency.fromJson(preferences.getString("CURRENCY", ""));
        if (country == null || currency == null) {
            logger.debug("Handler [getProductVariants] will not be executed as country or currency are not set.");
            return false;
        }

        // Falls back to the device language when no language was saved.
        String lang = preferences.getString("LANGUAGE", Locale.getDefault().getLanguage());

        // No menu is passed, so the handler gets a null menu for error handling.
        sendRequest(ApiRequests.productVariantsRequest(productId, country.getCode(), currency.getCode(), lang, responseHandler),
                productId, apiCallback, null, "getProductVariants", responseHandler);

        return true;
    }

    /**
     * Reads country, currency and language from the menu, so menu and its country and currency
     * must be non-null.
     */
    private static void fetchProductVariants(int productId, ApiCallback callback, ActivitySideMenu menu, String name, ApiRequest<ProductVariantsResponse> responseHandler) {
        sendRequest(
                ApiRequests.productVariantsRequest(
                    productId,
                    menu.getCountry().getCode(),
                    menu.getCurrency().getCode(),
                    menu.getLanguage(),
                    responseHandler),
                productId, callback, menu, name, responseHandler);
    }

    /**
     * Despite the name, this queues a product-ready email task for the given id and address.
     */
    public static void storeResponse(int id, String emailAddress) {

        PreferencesUtil.runInBackground(ApiRequests.productReadyEmailTask(id, emailAddress));
    }

    /**
     * Call to get all the available products/categories. See the api for more details.
     *
     * @param apiCallback
     *         An optional api callback, fired after cache loaded successfully (optional) and after request response
     *         received.
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void getAllProducts(ApiCallback apiCallback,ActivitySideMenu menu, ApiRequest<ProductsResponse> responseHandler) {
        // The request handle is built before the handler is configured; the handler keeps it so it
        // can be run later by execute or the callback.
        RequestHandle handle = ApiRequests.productsRequest(menu.getCountry().getCode(), menu.getCurrency().getCode(), menu.getLanguage(), responseHandler);

        responseHandler.setName("getAllProducts");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.PRODUCTS);
        // Cached products are attached so the handler can use them, with the callback given first
        // chance to act on the handler.
        responseHandler.setCachedValue(cache.getProducts());
        // With a callback, executing the request is left to the callback; without one it runs
        // immediately.
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    /**
     * Call to get the info about how to build the specified product. See the api for details.
     *
     * @param sku
     *         The product variant to query build info for.
     * @param apiCallback
     *         An optional api callback, fired after cache loaded successfully (optional) and after request response
     *         received.
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void getProductBuildInfo(String sku, ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<ProductBuildInfoResponse> responseHandler) {
        RequestHandle handle = ApiRequests.productBuildInfoRequest(sku, menu.getLanguage(), responseHandler);

        responseHandler.setName("getProductBuildInfo");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.PRODUCT_BUILD_INFO);
        // The cache is keyed by sku, so each variant has its own cached build info.
        responseHandler.setCachedValue(cache.getProductBuildInfo(sku));
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    /**
     * Call to convert the specified amount in the specified sourceCurrency, to the specified destination currency. See
     * the api for details.
     *
     * @param amount
     *         The amount to convert.
     * @param sourceCurrency
     *         The currency to convert from.
     * @param destCurrency
     *         The currency to convert to.
     * @param apiCallback
     *         An optional api callback, fired after cache loaded successfully (optional) and after request response
     *         received.
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void convertCurrency(String amount,
                                       String sourceCurrency, String destCurrency,
                                       ApiCallback apiCallback,
                                       ActivitySideMenu menu, ApiRequest<ConvertedCurrencyResponse> responseHandler) {

        // No cached value is set, so every conversion goes to the network.
        RequestHandle handle = ApiRequests.currencyConversionRequest(amount, sourceCurrency, destCurrency, responseHandler);

        responseHandler.setName("convertCurrency");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.CURRENCY_CONVERSION);
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    /**
     * Call to convert the specified amount in the specified sourceCurrency, to the specified destination currency. See
     * the api for details.
     * @param amount The amount to convert.
     * @param sourceCurrency The currency to convert from.
     * @param destCurrency The currency to convert to.
     * @param menu A reference to the sideMenu for error handling.
     * @param responseHandler The request to send.
     */
    public static void convertCurrency(String amount, String sourceCurrency, String destCurrency,
                                       ActivitySideMenu menu, ApiRequest<ConvertedCurrencyResponse> responseHandler) {
        convertCurrency(amount, sourceCurrency, destCurrency, null, menu, responseHandler);
    }

    /**
     * Call to validate a payment. See the api for details.
     *
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void getPaymentValidation(String productId, String attributes, ActivitySideMenu menu, ApiRequest<PaymentValidationResponse> responseHandler) {

        // Always executes immediately; there is no callback or cache path for payment validation.
        RequestHandle handle = ApiRequests.paymentValidationRequest(productId, attributes, responseHandler);

        responseHandler.setName("getPaymentValidation");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.PAYMENT_VALIDATION);
        responseHandler.execute();
    }

    public static void getProductBuildInfo(String sku, ActivitySideMenu menu, ApiRequest<ProductBuildInfoResponse> listener) {
        getProductBuildInfo(sku, null, menu, listener);
    }

    public static void getVersion(ApiRequest<VersionResponse> listener) {
        RequestHandle handle = ApiRequests.versionRequest(listener);

        listener.setName("getVersion");
        // Version requests have no menu, so error handling cannot go through a side menu.
        listener.setMenu(null);
        listener.setHandle(handle);
        listener.setMethod(ApiMethod.VERSION);
        listener.execute();
    }

    /**
     * Shared by both product variant entry points; the method carries the product id so results
     * and cache stay per product.
     */
    private static void sendRequest(RequestHandle handle, int productId, ApiCallback apiCallback,
                                    ActivitySideMenu menu, String name, ApiRequest<ProductVariantsResponse> responseHandler) {
        responseHandler.setName(name);
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(new ApiMethod.ProductVariants(productId));
        // Cached variants are keyed only by product id, not by country, currency or language.
        responseHandler.setCachedValue(cache.getProductVariants(productId));
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    /**
     * Loads the list of products without an api callback.
     */
    public static void getAllProducts(ActivitySideMenu menu, ApiRequest<ProductsResponse> listener) {
        getAllProducts(null, menu, listener);
    }

    public static void validateAddress(Address address, ActivitySideMenu menu, ApiRequest<ValidateAddressResponse> responseHandler) {

        RequestHandle handle = ApiRequests.addressValidationRequest(address, responseHandler);

        responseHandler.setName("validateAddress");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.ADDRESS_VALIDATION);
        responseHandler.execute();
    }

    public static void getPriceEstimate(Order order, ActivitySideMenu menu, ApiRequest<PriceEstimateResponse> handler) {


        RequestHandle handle = ApiRequests.priceEstimateRequest(order, handler);

        // The handler name here differs from the method name, unlike the other calls.
        handler.setName("priceEstimate");
        handler.setMenu(menu);
        handler.setHandle(handle);
        handler.setMethod(ApiMethod.PRICE_ESTIMATE);
        handler.execute();
    }

    /**
     * See the api for details.
     *
     * @param request
     *         Request body for api
     * @param apiCallback
     *         An optional api callback, fired after cache loaded successfully (optional) and after request response
     *         received.
     * @param menu
     *         A reference to the sideMenu for error handling.
     * @param responseHandler
     *         The request to send.
     */
    public static void getShippingPrices(ShippingPricesRequest request, ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<ShippingPricesResponse> responseHandler) {

        // Shipping prices are not cached, so every call goes to the network.
        RequestHandle handle = ApiRequests.shippingPricesRequest(request, responseHandler);

        responseHandler.setName("getShippingPrices");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.SHIPPING_PRICES);
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    private static void fetchShipPriceEstimate(int productId, ApiCallback apiCallback, ActivitySideMenu menu, String name, ApiRequest<ShipPriceEstimateResponse> handler) {

        RequestHandle handle = ApiRequests.shipPriceEstimateRequest(productId, menu.getCountry().getCode(), menu.getCurrency().getCode(), menu.getLanguage(), handler);

        handler.setName(name);
        handler.setMenu(menu);
        handler.setHandle(handle);
        handler.setMethod(ApiMethod.SHIP_PRICE_ESTIMATE);
        // Cached estimates are keyed only by product id, regardless of menu locale.
        handler.setCachedValue(cache.getShipPriceEstimate(productId));
        if (apiCallback != null) {
            apiCallback.call(handler);
        } else {
            handler.execute();
        }
    }

    public static void getShipPriceEstimate(int productId, ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<ShipPriceEstimateResponse> handler) {
        fetchShipPriceEstimate(productId, apiCallback, menu, "getShipPriceEstimate", handler);
    }

    /**
     * Loads the list of currencies, with the cached value if there is one.
     */
    public static void getAllCurrencies(ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<CurrenciesResponse> responseHandler) {
        RequestHandle handle = ApiRequests.currenciesRequest(menu.getLanguage(), responseHandler);
        responseHandler.setName("getAllCurrencies");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.CURRENCIES);
        // Currencies are cached once, regardless of the menu language used for the request.
        responseHandler.setCachedValue(cache.getCurrencies());

        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    public static void getOrderDetails(String orderId, ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<OrderDetailsResponse> responseHandler) {
        RequestHandle handle = ApiRequests.orderDetailsRequest(orderId, responseHandler);

        responseHandler.setName("getOrderDetails");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.ORDER_DETAILS);
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    public static void getOrderDetails(String orderId, ActivitySideMenu menu, ApiRequest<OrderDetailsResponse> responseHandler) {
        getOrderDetails(orderId, null, menu, responseHandler);
    }

    public static void getAllCountries(ActivitySideMenu menu, ApiRequest<CountriesResponse> listener) {
        getAllCountries(null, menu, listener);
    }

    /**
     * Placing an order always executes immediately and never uses a cached value.
     */
    public static void placeOrder(Order order, ActivitySideMenu menu, ApiRequest<PlaceOrderResponse> responseHandler) {
        RequestHandle handle = ApiRequests.placeOrderRequest(order, responseHandler);

        responseHandler.setName("placeOrder");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.PLACE_ORDER);
        responseHandler.execute();
    }

    public static void getAllCountries(ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<CountriesResponse> responseHandler) {
        RequestHandle handle = ApiRequests.countriesRequest(menu.getLanguage(), responseHandler);

        responseHandler.setName("getAllCountries");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.COUNTRIES);
        // Countries are cached once, regardless of the menu language used for the request.
        responseHandler.setCachedValue(cache.getCountries());
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }

    /**
     * The response type is the bean Address, not the product variants Address imported above.
     */
    public static void getGooglePlacesDetails(String referenceId, ActivitySideMenu menu, ApiRequest<print.io.beans.Address> responseHandler) {
        RequestHandle handle = ApiRequests.placeDetailsRequest(referenceId, responseHandler);

        responseHandler.setName("getGooglePlacesDetails");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.PLACE_DETAILS);
        responseHandler.execute();
    }

    public static void getUserInfo(ApiCallback apiCallback, ActivitySideMenu menu, ApiRequest<UserInfoResponse> responseHandler) {
        RequestHandle handle = ApiRequests.userInfoRequest(menu.getLanguage(), responseHandler);

        responseHandler.setName("getUserInfo");
        responseHandler.setMenu(menu);
        responseHandler.setHandle(handle);
        responseHandler.setMethod(ApiMethod.USER_INFO);
        // User info is cached once, regardless of the menu language used for the request.
        responseHandler.setCachedValue(cache.getUserInfo());
        if (apiCallback != null) {
            apiCallback.call(responseHandler);
        } else {
            responseHandler.execute();
        }
    }
}
