package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.ActivitySideMenu;
import print.io.PIO;
import print.io.TestSupport;
import print.io.beans.CartItem;
import print.io.beans.Product;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.Payment;
import print.io.beans.productvariants.ShippingPricesRequest;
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

@RunWith(RobolectricTestRunner.class)
public class PrintApiTest {

    interface Awaited {
        boolean done();
    }

    static class Probe<T> extends ApiRequest<T> implements Awaited {
        T result;
        boolean failed;
        boolean errored;

        @Override
        public void onSuccess(T response) {
            result = response;
        }

        @Override
        public void onFailure() {
            failed = true;
            super.onFailure();
        }

        @Override
        public void onError() {
            errored = true;
            super.onError();
        }

        public boolean done() {
            return result != null || failed || errored;
        }
    }

    class Batch extends ApiCallback implements Awaited {
        String outcome = "";

        Batch() {
            super(menu);
        }

        @Override
        public void onCompleted() {
            outcome += "completed";
        }

        @Override
        public void onFailed() {
            outcome += "failed";
        }

        public boolean done() {
            return !outcome.isEmpty();
        }
    }

    private ActivitySideMenu menu;

    @Before
    public void setUp() {
        menu = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
        TestSupport.config(menu);
        PrintApi.clearCache();
    }

    /** Idles the main looper until each has answered, then a while longer for what they posted. */
    private static void waitFor(Awaited... all) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (Awaited a : all) {
                done &= a.done();
            }
            if (done) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("no answer");
    }

    private static Address address() throws Exception {
        return new Address(new JSONObject("{\"Line1\":\"1 Main St\",\"Line2\":\"\",\"City\":\"Springfield\","
                + "\"State\":\"IL\",\"PostalCode\":\"62701\",\"CountryCode\":\"US\",\"Email\":\"a@b.c\"}"));
    }

    private static Order order(String sku, Payment payment, boolean payPal, String coupon) throws Exception {
        OrderItem item = new OrderItem();
        item.setSku(sku);
        item.setQuantity(2);
        item.setShipCarrierMethodId(1);
        return new Order(address(), null, Arrays.asList(item), payment, payPal, "", coupon);
    }

    @Test
    public void productsVariantsAndBuildInfo() throws Exception {
        Probe<ProductsResponse> products = new Probe<ProductsResponse>();
        Probe<ProductVariantsResponse> variants = new Probe<ProductVariantsResponse>();
        Probe<ProductBuildInfoResponse> build = new Probe<ProductBuildInfoResponse>();
        PrintApi.getAllProducts(menu, products);
        PrintApi.getProductVariants(1, null, menu, variants);
        PrintApi.getProductBuildInfo("PR-4x6-G-10", menu, build);
        Probe<ProductVariantsResponse> saved = new Probe<ProductVariantsResponse>();
        assertFalse(PrintApi.getProductVariantsForSavedLocale(menu, 3, null, saved));
        PreferencesUtil.getPreferences(menu).edit().putString("COUNTRY", "{\"Code\":\"DE\"}")
                .putString("CURRENCY", "{\"Code\":\"EUR\"}").commit();
        assertTrue(PrintApi.getProductVariantsForSavedLocale(menu, 3, null, saved));
        waitFor(products, variants, build, saved);
        assertEquals(35.45, saved.result.getProductVariants().get(0).getPriceInfo().getPrice(), 0.001);
        assertEquals("Prints", Product.findById(products.result.getProducts(), 1).getName());
        assertEquals("PR-4x6-G-10", variants.result.getProductVariants().get(0).getSku());
        assertEquals(4, variants.result.getProductOptions().size());
        assertEquals("2 Photos", build.result.getOptions().get(1).getName());
    }

    @Test
    public void addressPriceAndShippingEstimates() throws Exception {
        Probe<ValidateAddressResponse> valid = new Probe<ValidateAddressResponse>();
        Probe<PriceEstimateResponse> estimate = new Probe<PriceEstimateResponse>();
        Probe<ShippingPricesResponse> shipping = new Probe<ShippingPricesResponse>();
        Probe<ShipPriceEstimateResponse> shipEstimate = new Probe<ShipPriceEstimateResponse>();
        PrintApi.validateAddress(address(), menu, valid);
        PrintApi.getPriceEstimate(order("PR-4x6-G-10", null, true, "SAVE5"), menu, estimate);
        CartItem item = new CartItem(3, "CW-8x10-075", "Canvas", 30, 1, null);
        PrintApi.getShippingPrices(ShippingPricesRequest.create(Arrays.asList(item), address(), "USD", "en"), null, menu, shipping);
        PrintApi.getShipPriceEstimate(3, null, menu, shipEstimate);
        waitFor(valid, estimate, shipping, shipEstimate);
        assertTrue(valid.result.isValid());
        assertTrue(estimate.result.isHadCouponApply());
        assertEquals(5.0, estimate.result.getCouponSavings().getPrice(), 0.001);
        assertEquals(24.99, shipping.result.getResult().get(0).getShipOptions().get(1).getPrice().getPrice(), 0.001);
        assertEquals(9.99, shipEstimate.result.getShipOptions().get(0).getPrice().getPrice(), 0.001);
    }

    @Test
    public void currenciesCountriesUserInfoAndVersion() throws Exception {
        Probe<CurrenciesResponse> currencies = new Probe<CurrenciesResponse>();
        Probe<CountriesResponse> countries = new Probe<CountriesResponse>();
        Probe<UserInfoResponse> user = new Probe<UserInfoResponse>();
        Probe<VersionResponse> version = new Probe<VersionResponse>();
        PrintApi.getAllCurrencies(null, menu, currencies);
        PrintApi.getAllCountries(menu, countries);
        PrintApi.getUserInfo(null, menu, user);
        PrintApi.getVersion(version);
        waitFor(currencies, countries, user, version);
        // each answer reaches its callback parsed
        assertFalse(currencies.result.getCurrencies().isEmpty());
        assertFalse(countries.result.getCountries().isEmpty());
        assertNotNull(user.result.getName());
        assertNotNull(version.result.getVersion());
    }

    /** A refused order is an answer too: its errors reach onSuccess. */
    @Test
    public void placeOrderThenValidateAndDetailIt() throws Exception {
        Probe<PlaceOrderResponse> placed = new Probe<PlaceOrderResponse>();
        Probe<PlaceOrderResponse> refused = new Probe<PlaceOrderResponse>();
        PrintApi.placeOrder(order("PR-4x6-G-10", new Payment(null, null, null, null, 19.97, "USD"), true, null), menu, placed);
        PrintApi.placeOrder(order("PR-4x6-G-10", new Payment(null, "x", "y", "z", 19.97, "USD"), false, null), menu, refused);
        waitFor(placed, refused);
        assertFalse(placed.result.isHadError());
        assertTrue(refused.result.isHadError());
        assertEquals("The card data is missing or cannot be read.", refused.result.getErrors().get(0).getErrorMessage());

        Probe<PaymentValidationResponse> validation = new Probe<PaymentValidationResponse>();
        Probe<OrderDetailsResponse> details = new Probe<OrderDetailsResponse>();
        PrintApi.getPaymentValidation(placed.result.getId(), "PAY-1", menu, validation);
        PrintApi.getOrderDetails(placed.result.getId(), menu, details);
        waitFor(validation, details);
        assertTrue(validation.result.isValid());
        assertEquals("Received", details.result.getStatus());
        assertEquals("PR-4x6-G-10", details.result.getItems().get(0).getSku());
    }

    @Test
    public void storeResponseReachesTheServer() throws Exception {
        // three in a row: each must give its connection back to the pool (2 a host)
        for (int id = 7; id < 10; id++) {
            PrintApi.storeResponse(id, " a@b.c ");
        }
        for (int i = 0; i < 250 && TestSupport.server().getProductReadyEmails().size() < 3; i++) {
            Thread.sleep(20);
        }
        assertTrue(TestSupport.server().getProductReadyEmails().containsAll(Arrays.asList("7 a@b.c", "9 a@b.c")));
    }

    /** The cached answer comes without a request (the server is gone by then) until clearCache. */
    @Test
    public void cacheAnswersUntilClearedThenNoServerIsAnError() throws Exception {
        Probe<CountriesResponse> first = new Probe<CountriesResponse>();
        PrintApi.getAllCountries(menu, first);
        waitFor(first);
        PIO.getConfig().setApiUrl("http://127.0.0.1:1/");
        Probe<CountriesResponse> cached = new Probe<CountriesResponse>();
        PrintApi.getAllCountries(menu, cached);
        waitFor(cached);
        assertSame(first.result, cached.result);

        PrintApi.clearCache();
        Probe<CountriesResponse> unreachable = new Probe<CountriesResponse>();
        PrintApi.getAllCountries(menu, unreachable);
        waitFor(unreachable);
        assertTrue(unreachable.errored);
        menu.getSupportFragmentManager().executePendingTransactions();
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag(ActivitySideMenu.class.getName()) instanceof TryAgainDialog);
    }

    @Test
    public void batchCompletesAfterEveryRequestAlsoOneAddedWhileRunning() throws Exception {
        final Probe<CountriesResponse> countries = new Probe<CountriesResponse>();
        final Probe<ProductBuildInfoResponse> build = new Probe<ProductBuildInfoResponse>();
        final Batch batch = new Batch() {
            @Override
            public void onCompleted() {
                outcome += countries.done() && build.done() ? "completed" : "early";
            }
        };
        PrintApi.getAllCountries(batch, menu, countries);
        PrintApi.getProductVariants(1, batch, menu, new Probe<ProductVariantsResponse>() {
            @Override
            public void onSuccess(ProductVariantsResponse response) {
                PrintApi.getProductBuildInfo(response.getProductVariants().get(0).getSku(), batch, menu, build);
            }
        });
        batch.execute();
        waitFor(batch);
        assertEquals("completed", batch.outcome);
        assertNotNull(build.result);
    }

    /** An answer the server refuses (404 here) reaches onFailure; the batch fails once. */
    @Test
    public void failingRequestsFailTheBatchOnce() throws Exception {
        Batch batch = new Batch();
        Probe<CountriesResponse> countries = new Probe<CountriesResponse>();
        Probe<UserInfoResponse> user = new Probe<UserInfoResponse>();
        Probe<CurrenciesResponse> currencies = new Probe<CurrenciesResponse>();
        PrintApi.getAllCountries(batch, menu, countries);
        PIO.getConfig().setApiUrl(TestSupport.server().getApiUrl() + "missing/");
        PrintApi.getUserInfo(batch, menu, user);
        PrintApi.getAllCurrencies(batch, menu, currencies);
        batch.execute();
        waitFor(countries, user, currencies);
        assertTrue(user.failed && currencies.failed);
        assertEquals("failed", batch.outcome);
    }

    @Test
    public void cancelledBatchStaysQuiet() throws Exception {
        Batch batch = new Batch();
        Probe<CountriesResponse> countries = new Probe<CountriesResponse>();
        PrintApi.getAllCountries(batch, menu, countries);
        batch.execute();
        PreferencesUtil.cancel(batch);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(countries.result);
        assertEquals("", batch.outcome);
    }
}
