/*
 * Runs the checkout screen: it takes the cart, shipping info and order items, lets the buyer pay
 * by PayPal or credit card, uploads the order's images, places the order, and then either opens
 * PayPal checkout or goes straight to the completion screen. On resume it fetches countries in one
 * batch, plus shipping prices when there is a single order item, then fills the billing country
 * and shipping method spinners and the price summary. Placing an order runs onClickPlaceOrder, an
 * optional currency conversion to US dollars, submitPayment, awaitUploadAndBuildOrder, placeOrder
 * and processSelectedPayment, in that order. PayPal results come back through onActivityResult and
 * are checked with the server before completion. Work that finishes while the screen is in the
 * background is held in pending flags, and onResume replays it.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import io.card.payment.CreditCard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Country;
import print.io.beans.CountryCode;
import print.io.beans.Currency;
import print.io.beans.CurrencyCode;
import print.io.beans.ShipInfo;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.PayPalPaymentResult;
import print.io.beans.productvariants.PayPalResponse;
import print.io.beans.productvariants.Payment;
import print.io.beans.productvariants.ShipItem;
import print.io.beans.productvariants.ShipOption;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.ConvertedCurrencyResponse;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.piopublic.PaymentOptionType;
import print.io.piopublic.Screen;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsTracker;
import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.BraintreeEncryptor;
import unnamed.CountryAdapter;
import unnamed.ConfirmDialog;
import unnamed.CurrencyFormatter;
import unnamed.DialogFactory;
import unnamed.ExpirationMonthAdapter;
import unnamed.ExpirationYearAdapter;
import unnamed.ImageUploadManager;
import unnamed.InformationDialog;
import unnamed.MessageDialogBase;
import unnamed.PreferencesUtil;
import unnamed.PrintApi;
import unnamed.ShipOptionAdapter;
import unnamed.StatusBarUtil;
import unnamed.StringUtils;
import unnamed.TaggedLogger;
import unnamed.UploadTask;

/**
 * All checkout state lives in instance fields shared by UI callbacks, API callbacks and runnables
 * passed to PreferencesUtil.runInBackground, so the order of those callbacks decides which values
 * the next step sees.
 */
@SuppressLint("HandlerLeak")
public class ActivityPaymentMethod extends ActivitySideMenu {

    private static final TaggedLogger logger = new TaggedLogger(ActivityPaymentMethod.class);

    /**
     * Every payment amount and every PayPal charge uses this currency; a cart in another currency
     * is converted to it in onClickPlaceOrder before submitPayment runs.
     */
    private static final CurrencyCode defaultCurrency = CurrencyCode.USD;

    /**
     * Same list as ImageUploadManager.orderItems, assigned in onCreate; the shipping spinner reads
     * and writes the ship carrier method id of its first item.
     */
    private List<OrderItem> orderItems;

    // Payment options
    private PaymentOptionType selectedPaymentOption;
    /**
     * Copy of the configured options, with PayPal removed when the total is zero; onBackPressed
     * compares its size with the number of PaymentOptionType values.
     */
    private List<PaymentOptionType> paymentOptions;

    // Pricing
    private TextView itemsPriceView;
    private TextView shippingPriceView;
    private TextView taxPriceView;
    private TextView couponSavingsView;
    private TextView orderTotalView;

    // Product Uploads
    private View uploadProgressDialog;
    private TextView uploadProgressText;
    private ProgressBar uploadProgressBar;
    /**
     * continueUploadText and yesNoLayout replace the progress bar when data loads while the upload
     * overlay is up; onClickYes, onClickNo and onClickOk switch them back.
     */
    private TextView continueUploadText;
    private LinearLayout yesNoLayout;

    // Shipping / Billing Address, Order
    private ShipInfo shipInfo;
    /**
     * Both addresses are set in onClickPlaceOrder, shipping from shipInfo and billing as a deep
     * copy of it, and both go into the Order built after the upload.
     */
    private Address shippingAddress;
    private Address billingAddress;
    /**
     * Built by submitPayment; for a card it stays null when no expiry month or year is selected.
     */
    private Payment payment;
    /**
     * Built once the image upload returns its items; processSelectedPayment reads its payment
     * total for the PayPal charge.
     */
    private Order order;

    // Credit Card Inputs
    private EditText fullNameEdit;
    private EditText cardNumberEdit;
    private EditText cvcEdit;
    private Spinner expirationMonthSpinner;
    private Spinner expirationYearSpinner;
    /**
     * Created in setupPaymentOptions only when card payment is offered and an encryption key is
     * configured; submitPayment encrypts the card number, expiry and CVC with it.
     */
    private BraintreeEncryptor encryptor;
    /**
     * Shown while a PayPal payment is being verified; both verification outcomes hide it again.
     */
    private View paymentFinalizedMessage;
    private ScrollView paymentOptionsScroll;

    // Data & Layout Loading
    private List<Country> countries;
    private List<ShipItem> shipItems;
    /**
     * Stops refreshData from fetching again once a complete batch has arrived; onNewIntent clears
     * it.
     */
    private boolean dataFetched;
    /**
     * Set when the upload finished while the screen was not in the foreground; onResume then
     * places the order.
     */
    private boolean pendingPlaceOrder;
    /**
     * Set when an upload failure happened in the background; onResume then reports it through
     * onUploadFailed.
     */
    private boolean pendingUploadError;
    /**
     * The current batch request; onPause and each new refreshData cancel it through
     * PreferencesUtil.cancel.
     */
    private ApiCallback batchCallback;

    // Country Selection
    private Spinner billingCountrySpinner;
    /**
     * Starts as getCountry() and follows the billing spinner; the non-US test before the
     * equivalent-amount notice reads it.
     */
    private Country billingCountry;

    // Currency Selection
    private Currency currency;
    /**
     * The value -1 means no conversion has happened yet and keeps any amount out of the
     * equivalent-amount message; otherwise it holds the order total in US dollars that goes into
     * the Payment.
     */
    private double convertedAmount = -1;
    /**
     * Set the first time the equivalent-amount notice is shown, whether from the spinner or a
     * payment button, so the notice appears at most once per screen instance.
     */
    private boolean countryChangeNotified;

    private TextView selectPaymentMethodText;
    private View paypalLayout;
    private View creditCardLayout;
    /**
     * Id returned by placeOrder; payment validation needs it, and it is passed on to the
     * completion screen.
     */
    private String orderId;

    private Spinner shippingMethodSpinner;
    /**
     * Checked at the start of awaitUploadAndBuildOrder; onClickPlaceOrder and onClickYes set it to
     * false before each attempt.
     */
    private boolean uploadCancelled;

    /**
     * Offers a shipping choice only when exactly one ship item comes back with a non-empty option
     * list, and makes the section visible only in that case. The first selection is the option
     * whose id matches the first order item's carrier method. Every later pick goes through
     * applyShippingOption, so any coupon is checked again before the price changes.
     */
    private void setupShippingMethodSpinner() {
        if (shipItems.size() == 1) {
            List<ShipOption> shipOptions = shipItems.get(0).getShipOptions();
            if (!shipOptions.isEmpty()) {
                findViewById(R.id.layout_shipping_method_type).setVisibility(View.VISIBLE);
                shippingMethodSpinner.setAdapter(new ShipOptionAdapter(this, shipOptions));
                shippingMethodSpinner.setSelection(shipOptions.indexOf(ShipOption.findById(shipOptions, orderItems.get(0).getShipCarrierMethodId())));
                shippingMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                        final ShipOption option = (ShipOption) parent.getAdapter().getItem(position);
                        applyShippingOption(option);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // nothing
                    }

                });
            }
        }
    }

    /**
     * Fills the billing spinner from the fetched countries and selects the entry whose code
     * matches billingCountry; when nothing matches, the spinner keeps its default position.
     */
    private void setupBillingCountrySpinner() {
        CountryAdapter countryAdapter = new CountryAdapter(this, countries);
        billingCountrySpinner.setAdapter(countryAdapter);
        billingCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The country at the picked position becomes the billing country that the payment
                // click handlers test.
                billingCountry = (Country) parent.getAdapter().getItem(position);
                // Picking any non-US billing country shows the equivalent-amount notice, unless it
                // was shown already, and marks it as shown. The click handlers then skip it too.
                if (!CountryCode.US.equalsCode(billingCountry.getCode()) && !countryChangeNotified) {
                    countryChangeNotified = true;
                    // Nothing waits for this notice, so no listener is passed.
                    showEquivalentAmountDialog(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        for (int i = 0; i < countryAdapter.getCount(); i++) {
            if (countryAdapter.getItem(i).getCode().equals(billingCountry.getCode())) {
                billingCountrySpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Runs after the server has accepted the order. PayPal starts SDK checkout for the order's
     * payment total in US dollars, labelled with the configured partner name or a fixed fallback
     * name when that is blank, and the result comes back in onActivityResult. For a card, the
     * encrypted card data already went inside the order, so this path only hides the overlay and
     * opens the completion screen.
     */
    private void processSelectedPayment() {
        switch (selectedPaymentOption) {
            case PAY_PAL:
                String partner = StringUtils.isBlank(getConfig().getPartnerName()) ? "Makeable" : getConfig().getPartnerName();
                startPayPalCheckout(String.valueOf(order.getPayment().getTotal()), defaultCurrency.getCode(),
                        partner, shipInfo.getShipToAddress().getEmail());
                break;
            case CREDIT_CARD:
                uploadProgressDialog.setVisibility(View.GONE);
                openOrderCompleted();
                break;
        }
    }

    /**
     * Reports the cancelled PayPal checkout and hides the overlay so the payment screen can be
     * used again.
     */
    private void onPayPalCancelled() {
        DialogFactory.showErrorMessage(this, getString(R.string.cancelled_pay_pal));
        uploadProgressDialog.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and the finalized notice before moving on to completion.
     */
    private void onVerificationSuccess() {
        uploadProgressDialog.setVisibility(View.GONE);
        paymentFinalizedMessage.setVisibility(View.GONE);
        openOrderCompleted();
    }

    /**
     * After a rejected or exhausted verification, the buyer acknowledges the error and the screen
     * goes back through onBackPressed, which may close the card form instead of leaving.
     */
    private void onVerificationFailed() {
        uploadProgressDialog.setVisibility(View.GONE);
        paymentFinalizedMessage.setVisibility(View.GONE);
        DialogFactory.showErrorMessageWithListener(this, getString(R.string.payment_verification_error_message),
                new InformationDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        onBackPressed();
                    }
                }
        );
    }

    /**
     * Ends checkout: clears the promo code, reports RESULT_OK to the caller, and passes the order
     * id and ship info to the completion screen before finishing this one.
     */
    private void openOrderCompleted() {
        logger.debug("Order ID: " + orderId);
        getConfig().setPromoCode(null);
        setResult(RESULT_OK);
        Intent intent = new Intent(ActivityPaymentMethod.this, ActivityOrderCompleted.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("SHIP_INFO", shipInfo);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts the PayPal SDK service in the production or sandbox environment, chosen by
     * isLiveApplication, with the configured client id and card acceptance inside PayPal turned
     * off; onDestroy stops it, so the service lives as long as the activity.
     */
    private void startPayPalService() {
        Intent intent = new Intent(this, PayPalService.class);
        PayPalConfiguration config = new PayPalConfiguration();
        config = config.environment(getConfig().isLiveApplication() ? PayPalConfiguration.ENVIRONMENT_PRODUCTION : PayPalConfiguration.ENVIRONMENT_SANDBOX).clientId(getConfig().getPayPalClientId()).acceptCreditCards(false);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
    }

    private void stopPayPalService() {
        stopService(new Intent(this, PayPalService.class));
    }

    /**
     * Recomputes the summary from the cart and shipInfo, with tax fixed at zero. The total is
     * items plus shipping minus savings, never below zero. Example: items 20, shipping 5 and
     * savings 30 give a total of 0 and show -25; savings of 4 give 21 and show -4. The formatted
     * total, the savings shown and the coupon code are written back into shipInfo, which the
     * equivalent-amount notice reads and which is passed to the completion screen.
     */
    private void updatePriceViews() {
        double itemsPrice = getCart().getTotal();       // all items
        double shippingPrice = shipInfo.getShippingPrice(); // shipping & handling
        double taxPrice = 0;                      // tax
        double savings = getCart().getDiscountAmount();
        double orderTotal = itemsPrice + shippingPrice + taxPrice;
        orderTotal = Math.max(0, orderTotal - savings);
        // Savings can not exceed the gross total
        double saved = (orderTotal != 0 ? savings : itemsPrice + shippingPrice + taxPrice);
        Currency currency = getCurrency();
        itemsPriceView.setText(CurrencyFormatter.format(currency, itemsPrice));
        shippingPriceView.setText(CurrencyFormatter.format(currency, shippingPrice));
        taxPriceView.setText(CurrencyFormatter.format(currency, taxPrice));
        // The savings row appears only when the discount is non-zero.
        if (savings != 0) {
            couponSavingsView.setText("-" + CurrencyFormatter.format(currency, saved));
            findViewById(R.id.layout_coupon_savings).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_coupon_savings).setVisibility(View.GONE);
        }
        orderTotalView.setText(CurrencyFormatter.format(currency, orderTotal));
        shipInfo.setTotal(CurrencyFormatter.format(currency, orderTotal));
        shipInfo.setDiscount(saved);
        shipInfo.setCouponCode(getCart().getCouponCode());
    }

    /**
     * Flips the card form. Showing it fades it in, enables the inputs and hides the almost-done
     * text and buttons; hiding it fades it out, disables the inputs and shows them again.
     */
    private void toggleCreditCardForm(final View creditCardContainer) {
        boolean shown = creditCardContainer.getVisibility() == View.VISIBLE;

        creditCardContainer.setAnimation(AnimationUtils.loadAnimation(ActivityPaymentMethod.this, (shown ? R.anim.fade_out_credit_card : R.anim.fade_in_credit_card)));
        creditCardContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        PreferencesUtil.setEnabled(!shown, fullNameEdit, cardNumberEdit, cvcEdit, expirationMonthSpinner, expirationYearSpinner);
        PreferencesUtil.setVisible(shown, findViewById(R.id.layout_almost_done), findViewById(R.id.layout_buttons));

        // The scroll to the top is posted so it runs after the layout change from hiding the form
        // has been applied.
        if (shown) {
            paymentOptionsScroll.post(new Runnable() {
                @Override
                public void run() {
                    paymentOptionsScroll.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Switches the overlay text to the verifying message and starts validation with at most three
     * server requests.
     */
    private void verifyPayment(String paymentId) {
        uploadProgressDialog.setVisibility(View.GONE);
        uploadProgressText.setText(getString(R.string.verifying_payment));
        verifyPaymentWithRetries(paymentId, 3);
    }

    /**
     * Each request failure or error calls this again with one try fewer, so failures on tries 3, 2
     * and 1 lead to the call with 0, which reports failure. A missing order id or payment id fails
     * at once, and a response saying the payment is invalid fails without a retry.
     */
    private void verifyPaymentWithRetries(final String paymentId, final int remainingTries) {
        if (orderId == null || paymentId == null || remainingTries <= 0) {
            onVerificationFailed();
        } else {
            // The finalized notice stays visible while requests run; both end paths hide it.
            paymentFinalizedMessage.setVisibility(View.VISIBLE);
            PrintApi.getPaymentValidation(orderId, paymentId, this, new ApiRequest<PaymentValidationResponse>() {
                @Override
                public void onSuccess(PaymentValidationResponse r) {
                    if (r.isValid()) {
                        onVerificationSuccess();
                    } else {
                        onVerificationFailed();
                    }
                }

                @Override
                public void onFailure() {
                    verifyPaymentWithRetries(paymentId, remainingTries - 1);
                }

                @Override
                public void onError() {
                    handleError();
                    verifyPaymentWithRetries(paymentId, remainingTries - 1);
                }
            });
        }
    }

    /**
     * Wraps the amount, currency and label in a sale-intent PayPalPayment and opens the SDK's
     * PaymentActivity. The amount string must parse as a BigDecimal, and the request code used
     * here is the one onActivityResult matches for PayPal.
     */
    private void startPayPalCheckout(String amt, String currencyCode, String partnerName, String email) {
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(amt), currencyCode, partnerName, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(ActivityPaymentMethod.this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, 0xA1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * With a coupon on the cart, a new shipping option can change the discount. A price estimate
     * is therefore fetched for the order items, with only the country and currency filled in,
     * before the option is applied.
     */
    private void applyShippingOption(final ShipOption option) {
        if (!StringUtils.isNotBlank(getCart().getCouponCode())) {
            // No coupon, so no price estimate is needed.
            selectShippingOption(option);
            return;
        }

        // Stays null when building the JSON throws, and then the option is applied without an
        // estimate.
        Order priceEstimateOrder = null;
        try {
            // Country Code
            JSONObject countryCodeJsonObject = new JSONObject();
            countryCodeJsonObject.put("CountryCode", getCountry().getCode());
            Address estimateAddress = new Address(countryCodeJsonObject);

            // Currency Code
            JSONObject currencyJsonObject = new JSONObject();
            currencyJsonObject.put("CurrencyCode", getCurrency().getCode());
            Payment estimatePayment = new Payment(currencyJsonObject);

            priceEstimateOrder = new Order(estimateAddress, null, orderItems, estimatePayment, false, "", getCart().getCouponCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (priceEstimateOrder != null) {
            PrintApi.getPriceEstimate(priceEstimateOrder, this, new ApiRequest<PriceEstimateResponse>() {
                @Override
                public void onSuccess(PriceEstimateResponse priceEstimateResponse) {
                    // There are three outcomes. A free-shipping coupon with an option not named
                    // Standard asks the buyer whether to give up the coupon. Any other applied
                    // coupon takes its discount from the estimate's coupon savings. A coupon that
                    // no longer applies is cleared from both the cart and the config.
                    if (priceEstimateResponse.isHadCouponApply()) {
                        if ("FreeShipping".equalsIgnoreCase(priceEstimateResponse.getCouponInfo().getCouponType())
                                && !"Standard".equalsIgnoreCase(option.getName())) {
                            DialogFactory.showInfoDialog(ActivityPaymentMethod.this, new ConfirmDialog.Listener() {
                                @Override
                                public void onResult(MessageDialogBase dialog, boolean continueProcess) {
                                    if (continueProcess) {
                                        // Reset coupon discount
                                        getCart().setDiscountAmount(0);
                                        getCart().setCouponCode(null);
                                        saveCart();
                                        getConfig().setPromoCode(null);
                                        refreshCart();
                                        selectShippingOption(option);
                                    } else {
                                        // Restore the previous selection
                                        List<ShipOption> shipOptions = shipItems.get(0).getShipOptions();
                                        // selectShippingOption has not run yet for this pick, so
                                        // the first order item still holds the previous carrier
                                        // method, and the spinner goes back to it.
                                        shippingMethodSpinner.setSelection(shipOptions.indexOf(ShipOption.findById(shipOptions, orderItems.get(0).getShipCarrierMethodId())));
                                    }
                                }
                            });
                            // Returning here leaves the option unapplied until the dialog is
                            // answered.
                            return;
                        }

                        // Update coupon discount
                        getCart().setDiscountAmount(priceEstimateResponse.getCouponSavings().getPrice());
                        saveCart();
                    } else {
                        // Reset coupon discount
                        getCart().setDiscountAmount(0);
                        getCart().setCouponCode(null);
                        saveCart();
                        getConfig().setPromoCode(null);
                        refreshCart();
                    }
                    // No change on Coupon or Continue with new Coupon
                    selectShippingOption(option);
                }
            });
        } else {
            selectShippingOption(option);
        }
    }

    /**
     * Builds the notice text. Once a conversion result exists, it appends the formatted local
     * total from shipInfo, an equals sign and the dollar amount, for example "= $18.5". Callers
     * pass the action to continue with as the listener, or null.
     */
    private void showEquivalentAmountDialog(InformationDialog.ResultListener listener) {
        String message = getString(R.string.equivalent_amount);
        if (convertedAmount != -1) {
            message += shipInfo.getTotal() + " = " + "$" + convertedAmount;
        }
        DialogFactory.showErrorDialogWithListener(this, message, getString(R.string.info), listener);
    }

    /**
     * Stores the option's id on the first order item, which goes into the uploaded order, and its
     * price in shipInfo, then redraws the totals.
     */
    private void selectShippingOption(ShipOption option) {
        orderItems.get(0).setShipCarrierMethodId(option.getId());
        shipInfo.setShippingPrice(option.getPrice().getPrice());
        updatePriceViews();
    }

    /**
     * Loads the countries, and the shipping prices when there is a single order item, through one
     * shared batchCallback. It returns at once when data was already fetched, and shows the fetch
     * error dialog when the device is offline.
     */
    private void refreshData() {
        if (dataFetched) {
            return;
        }
        PreferencesUtil.runInBackground(new Runnable() {
            public void run() {
                showProgress();
                PreferencesUtil.cancel(batchCallback);
                if (!isOnline()) {
                    hideProgress();
                    DialogFactory.showFetchErrorDialog(ActivityPaymentMethod.this);
                    return;
                }
                // Country and currency are read again before each fetch, so the shipping price
                // request uses the current currency.
                billingCountry = getCountry();
                currency = getCurrency();
                batchCallback = new ApiCallback(ActivityPaymentMethod.this) {

                    @Override
                    public void onCompleted() {
                        // The success handlers below fill these fields; if one is still null, the
                        // load counts as incomplete and dataFetched stays false, so the next
                        // resume tries again.
                        if (countries == null
                                || (orderItems.size() == 1 && shipItems == null)) {
                            logger.error("Something was not fetched by batch API call.");
                            return;
                        }
                        logger.debug("Data fetched successfully.");
                        dataFetched = true;
                        onDataLoaded();
                    }

                    @Override
                    public void onFailed() {
                        // A failed batch closes the screen.
                        finish();
                    }

                };
                PrintApi.getAllCountries(batchCallback, ActivityPaymentMethod.this, new ApiRequest<CountriesResponse>() {
                    @Override
                    public void onSuccess(CountriesResponse r) {
                        countries = r.getCountries();
                    }
                });
                // Shipping options are requested only for a single order item, which matches the
                // spinner setup in onDataLoaded.
                if (orderItems.size() == 1) {
                    PrintApi.getShippingPrices(ShippingPricesRequest.create(getCart().getItems(),
                            shipInfo.getShipToAddress(), getCurrency().getCode(), getLanguage()),
                            batchCallback, ActivityPaymentMethod.this, new ApiRequest<ShippingPricesResponse>() {
                                @Override
                                public void onSuccess(ShippingPricesResponse r) {
                                    shipItems = r.getResult();
                                }
                            });
                }
                // Both requests were registered against batchCallback before execute is called.
                batchCallback.execute();
                hideProgress();
            }
        });
    }

    /**
     * Runs once the batch data is complete. If the upload overlay is already showing, its progress
     * bar is replaced by the continue prompt with Yes and No buttons.
     */
    private void onDataLoaded() {
        AnalyticsTracker.trackScreen(this, "Select Payment Method");
        setupBillingCountrySpinner();
        if (orderItems.size() == 1) {
            setupShippingMethodSpinner();
        }
        updatePriceViews();
        if (uploadProgressDialog.getVisibility() == View.VISIBLE) {
            uploadProgressBar.setVisibility(View.GONE);
            continueUploadText.setVisibility(View.VISIBLE);
            yesNoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the configured options. With a zero total, PayPal is removed. If nothing is
     * left, the buyer is sent back to the cart after a dialog; otherwise a warning is shown. With
     * both options, the chooser text and both buttons appear. With PayPal only, just its button
     * appears. With cards only, the card form opens directly through onClickCreditCard.
     */
    private void setupPaymentOptions() {
        paymentOptions = new ArrayList<PaymentOptionType>(getConfig().getPaymentOptions());

        // Same formula as in onClickPlaceOrder: items plus shipping minus discount, never below
        // zero, so 10 + 0 - 15 gives 0.
        double orderTotal = Math.max(0, getCart().getTotal() + shipInfo.getShippingPrice() - getCart().getDiscountAmount());
        // remove returns true only if PayPal was configured, so the zero-total messages appear
        // only when an option was actually dropped.
        if (orderTotal == 0 && paymentOptions.remove(PaymentOptionType.PAY_PAL)) {
            if (paymentOptions.size() == 0) {
                DialogFactory.showErrorDialogWithListener(this, getString(R.string.error_paypal_zero_total), getString(R.string.info),
                        new InformationDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                onClickShoppingCart(null);
                            }
                        }
                );
                return;
            }
            DialogFactory.showErrorMessageWithTitle(this, getString(R.string.warning_paypal_zero_total), getString(R.string.info));
        }

        if (PreferencesUtil.isNotEmpty(paymentOptions)) {
            if (paymentOptions.contains(PaymentOptionType.CREDIT_CARD) && getConfig().getBraintreeEncryptionKey() != null) {
                encryptor = new BraintreeEncryptor(getConfig().getBraintreeEncryptionKey());
            }
            if (paymentOptions.contains(PaymentOptionType.CREDIT_CARD) && paymentOptions.contains(PaymentOptionType.PAY_PAL)) {
                selectPaymentMethodText.setVisibility(View.VISIBLE);
                paypalLayout.setVisibility(View.VISIBLE);
                creditCardLayout.setVisibility(View.VISIBLE);
            } else if (paymentOptions.contains(PaymentOptionType.PAY_PAL)) {
                paypalLayout.setVisibility(View.VISIBLE);
            } else if (paymentOptions.contains(PaymentOptionType.CREDIT_CARD)) {
                onClickCreditCard(null);
            }
        }
    }

    private void hideKeyboard() {
        PreferencesUtil.hideKeyboard(this, cvcEdit, cardNumberEdit, paymentFinalizedMessage);
    }

    /**
     * Looks up every view the screen uses and installs the expiry adapters, the touch listener
     * that hides the keyboard, and the card number formatter; onCreate calls it before anything
     * that reads these fields.
     */
    private void bindViews() {
        ImageView vendorLogo = (ImageView) findViewById(R.id.imageview_vendor_logo);
        Integer resource = getConfig().getVendorLogoOnScreen(Screen.PAYMENT);
        if (resource != null) {
            vendorLogo.setImageResource(resource);
            vendorLogo.setVisibility(View.VISIBLE);
        }
        selectPaymentMethodText = (TextView) findViewById(R.id.textview_select_payment_method);
        paypalLayout = findViewById(R.id.linearlayout_paypal);
        creditCardLayout = findViewById(R.id.linearlayout_credit_card);
        paymentFinalizedMessage = findViewById(R.id.payment_finalized_message);

        uploadProgressDialog = findViewById(R.id.dialog_product_upload_progress);
        uploadProgressText = (TextView) uploadProgressDialog.findViewById(R.id.textview_text);
        uploadProgressBar = (ProgressBar) uploadProgressDialog.findViewById(R.id.progressbar_check_out);
        continueUploadText = (TextView) findViewById(R.id.textview_continue_with_upload);
        yesNoLayout = (LinearLayout) findViewById(R.id.layout_yes_no);
        paymentOptionsScroll = (ScrollView) findViewById(R.id.scrollview_payment_options);
        billingCountrySpinner = (Spinner) findViewById(R.id.spinner_billing_country);
        // The buyer cannot change the billing country here; setupBillingCountrySpinner sets the
        // selection in code.
        billingCountrySpinner.setEnabled(false);
        ProgressBar progressBarCheckout = (ProgressBar) findViewById(R.id.progressbar_check_out);
        progressBarCheckout.setIndeterminateDrawable(getResources().getDrawable(R.anim.progress_anim_multicolor));
        shippingMethodSpinner = (Spinner) findViewById(R.id.spinner_shipping_method_type);
        itemsPriceView = (TextView) findViewById(R.id.textview_items_price);
        shippingPriceView = (TextView) findViewById(R.id.textview_shipping_and_handling_price);
        taxPriceView = (TextView) findViewById(R.id.textview_tax_price);
        couponSavingsView = (TextView) findViewById(R.id.textview_coupon_savings);
        orderTotalView = (TextView) findViewById(R.id.textview_order_total_price);
        fullNameEdit = (EditText) findViewById(R.id.edittext_full_name);
        cardNumberEdit = (EditText) findViewById(R.id.edittext_card_number);
        cvcEdit = (EditText) findViewById(R.id.edittext_cvc);
        expirationMonthSpinner = (Spinner) findViewById(R.id.spinner_expiration_month);
        expirationMonthSpinner.setAdapter(new ExpirationMonthAdapter(this));
        expirationYearSpinner = (Spinner) findViewById(R.id.spinner_expiration_year);
        expirationYearSpinner.setAdapter(new ExpirationYearAdapter(this));

        // Hides the keyboard when a touch on an expiry spinner ends; returning false lets the
        // spinner still handle the touch.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        };
        expirationMonthSpinner.setOnTouchListener(touchListener);
        expirationYearSpinner.setOnTouchListener(touchListener);
        // Card number checking is debounced: every edit cancels the pending format task and
        // schedules it again 500 ms later, so only a pause in typing triggers validation and
        // reformatting.
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            Runnable formatTask = new Runnable() {
                @Override
                public void run() {
                    // Separators are stripped first, so the dashed text this task writes reads
                    // back as plain digits.
                    String digits = cardNumberEdit.getText().toString().replaceAll("[^\\d]", "");
                    // Fewer than 12 digits counts as still typing and leaves the field unmarked.
                    if (!StringUtils.isNotEmpty(digits) || digits.length() < 12) {
                        return;
                    }
                    // More than 19 digits, or a failed Luhn check, gives the invalid background
                    // and hides the check mark.
                    if (!passesLuhn(digits) || digits.length() > 19) {
                        cardNumberEdit.setBackgroundResource(R.drawable.edit_text_invalid);
                        findViewById(R.id.imageview_check).setVisibility(View.GONE);
                        return;
                    }

                    // The card library is used here only to format the digits; the expiry and text
                    // arguments are placeholders.
                    CreditCard card = new CreditCard(digits, 0, 0, "", "");
                    String formattedNumber = card.getFormattedCardNumber();
                    findViewById(R.id.imageview_check).setVisibility(View.VISIBLE);
                    cardNumberEdit.setBackgroundColor(Color.WHITE);
                    // Spaces become dashes. The text is written only when it differs, because
                    // setText fires this watcher again; the rescheduled run then finds equal text
                    // and stops instead of looping.
                    if (!cardNumberEdit.getText().toString().equals(formattedNumber.replace(" ", "-"))) {
                        cardNumberEdit.setText(formattedNumber.replace(" ", "-"));
                    }
                }

                // Luhn check from the rightmost digit: every second digit is doubled, and a result
                // above 9 becomes (n % 10) + 1, which equals its digit sum. For "18", the 8 stays
                // and the 1 doubles to 2, giving 10, which passes. A doubled 7 gives 14, which
                // becomes 5.
                boolean passesLuhn(String ccNumber) {
                    int sum = 0;
                    boolean alternate = false;
                    for (int i = ccNumber.length() - 1; i >= 0; i--) {
                        // Only digits reach this method, so parsing one character cannot fail.
                        int n = Integer.parseInt(ccNumber.substring(i, i + 1));
                        if (alternate) {
                            n *= 2;
                            if (n > 9) {
                                n = (n % 10) + 1;
                            }
                        }
                        sum += n;
                        alternate = !alternate;
                    }
                    return sum % 10 == 0;
                }
            };

            public void afterTextChanged(Editable charSequence) {
                String digits = charSequence.toString().replaceAll("[^\\d]", "");
                cardNumberEdit.removeCallbacks(formatTask);
                // An emptied field clears the check mark and the invalid styling at once, without
                // waiting.
                if (StringUtils.isEmpty(digits)) {
                    findViewById(R.id.imageview_check).setVisibility(View.GONE);
                    cardNumberEdit.setBackgroundColor(Color.WHITE);
                } else {
                    cardNumberEdit.postDelayed(formatTask, 500);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Do nothing.
            }

            // Any keystroke removes the invalid background until the next check runs.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                cardNumberEdit.setBackgroundColor(Color.WHITE);
            }
        });
    }

    /**
     * Turns the selected option into a Payment for convertedAmount in US dollars. PayPal needs
     * only the amount and currency. A card adds the encrypted number without spaces or dashes, the
     * expiry as month/two-digit year, and the CVC. With no month or year selected, the card
     * payment stays null.
     */
    private void submitPayment() {
        payment = null;
        switch (selectedPaymentOption) {
            case PAY_PAL:
                payment = new Payment(null, null, null, null, convertedAmount, defaultCurrency.getCode());
                break;
            case CREDIT_CARD:
                String cardNumber = cardNumberEdit.getText().toString();
                String expiryMonth = (String) expirationMonthSpinner.getSelectedItem();
                String expiryYear = (String) expirationYearSpinner.getSelectedItem();
                if (expiryYear != null) {
                    // A four-digit year keeps its last two digits, so YYYY becomes YY and the
                    // expiry reads MM/YY.
                    if (expiryYear.length() > 2) {
                        expiryYear = expiryYear.substring(2);
                    }
                    if (expiryMonth != null) {
                        String cardExpiry = expiryMonth + "/" + expiryYear;
                        String cardCvc = cvcEdit.getText().toString();
                        payment = new Payment(null, encryptor.encrypt(cardNumber.replaceAll("[\\s-]+", "")),
                                encryptor.encrypt(cardExpiry), encryptor.encrypt(cardCvc), convertedAmount, defaultCurrency
                                .getCode());
                    }
                }
                break;
        }

        // Only PayPal is refused at zero dollars, and this happens before any upload starts.
        if (convertedAmount == 0 && PaymentOptionType.PAY_PAL == selectedPaymentOption) {
            DialogFactory.showErrorMessage(this, getString(R.string.dialog_zero_dollar_payment));
            return;
        }
        // The overlay stays up through upload, order placement and payment; each end path hides
        // it.
        uploadProgressDialog.setVisibility(View.VISIBLE);
        awaitUploadAndBuildOrder();
    }


    private void cancelImageUpload() {
        ImageUploadManager.cancelUpload();
    }

    /**
     * Makes sure the shared ImageUploadManager holds an upload task, creating one from the cart
     * items and order items if it has none. It then waits on that task inside a runnable passed to
     * PreferencesUtil.runInBackground. The result list becomes the items of a new Order, followed
     * by placeOrderWhenReady; a null result or any exception goes to onUploadFailed.
     */
    private void awaitUploadAndBuildOrder() {
        if (!uploadCancelled) {
            if (ImageUploadManager.getUploadTask() == null) {
                ImageUploadManager.setUploadTask(new UploadTask(getApplicationContext(), getCart().getItems(), orderItems));
            }
            PreferencesUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final UploadTask upload = ImageUploadManager.getUploadTask();
                    if (uploadCancelled || upload != null) {
                        try {
                            // A running upload shows its progress text now and gets a listener for
                            // later progress, and both of its end paths save the cart. Progress
                            // updates are posted only while the screen is in the foreground.
                            if (!upload.getStatus().equals(AsyncTask.Status.FINISHED)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadProgressText.setText(getString(R.string.uploading_images,
                                                upload.getCurrentIndex() + 1, upload.getImageCount()));
                                    }
                                });
                                upload.setListener(new UploadTask.UploadListener() {
                                    @Override
                                    public void onFinished() {
                                        saveCart();
                                    }

                                    @Override
                                    public void onFailed() {
                                        saveCart();
                                    }

                                    @Override
                                    public void onProgress(final int uploadPosition, final int totalImages) {
                                        if (isInForeground()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    uploadProgressText.setText(getString(R.string.uploading_images,
                                                            uploadPosition + 1, totalImages));
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            // Blocks until the upload is done
                            List<OrderItem> uploadedImages = upload.get();
                            // A null list means the upload produced no items and is treated as a
                            // failure.
                            if (uploadedImages != null) {
                                // The addresses come from onClickPlaceOrder and the payment from
                                // submitPayment; the boolean marks PayPal orders. Currency and SDK
                                // version are sent as metadata.
                                order = new Order(shippingAddress, billingAddress, uploadedImages, payment,
                                        selectedPaymentOption == PaymentOptionType.PAY_PAL, "", getCart().getCouponCode());
                                order.addMetaData("Currency", getCurrency().getCode());
                                order.addMetaData("SDKVersion", "3.1.10");
                                placeOrderWhenReady();
                            } else {
                                onUploadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onUploadFailed();
                        }
                    } else {
                        onUploadFailed();
                    }
                }
            });
        }
    }

    /**
     * While the screen is in front, the progress text and the place-order call run through
     * runOnUiThread; otherwise the flag defers them to onResume.
     */
    private void placeOrderWhenReady() {
        if (isInForeground()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadProgressText.setText(getString(R.string.placing_order));
                    placeOrder();
                }
            });
        } else {
            pendingPlaceOrder = true;
        }
    }

    /**
     * Cancels the shared upload, then reports the failure now, or sets a flag in the background
     * that makes onResume call this method again.
     */
    private void onUploadFailed() {
        cancelImageUpload();
        if (isInForeground()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadProgressDialog.setVisibility(View.GONE);
                    DialogFactory.showErrorMessage(ActivityPaymentMethod.this, getString(R.string.error_uploading_product));
                }
            });
        } else {
            pendingUploadError = true;
        }
    }

    /**
     * Sends the built order. Success without errors records the order id and moves on to payment.
     * A reported error shows the first server message, and failure or error show a generic
     * message; each of these paths hides the overlay. isErrorHandled returns true, so this request
     * handles its own errors.
     */
    private void placeOrder() {
        PrintApi.placeOrder(order, this, new ApiRequest<PlaceOrderResponse>(false) {
            @Override
            public void onSuccess(final PlaceOrderResponse r) {
                // Out of the foreground, the id and payment step are passed to
                // PreferencesUtil.runInBackground instead of running directly.
                if (!r.isHadError()) {
                    if (isInForeground()) {
                        orderId = r.getId();
                        processSelectedPayment();
                    } else {
                        PreferencesUtil.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                orderId = r.getId();
                                processSelectedPayment();
                            }
                        });
                    }
                } else {
                    uploadProgressDialog.setVisibility(View.GONE);
                    DialogFactory.showErrorMessage(ActivityPaymentMethod.this, r.getErrors().get(0).getErrorMessage());
                }
            }

            @Override
            public void onFailure() {
                uploadProgressDialog.setVisibility(View.GONE);
                DialogFactory.showErrorMessage(ActivityPaymentMethod.this, getString(R.string.error_ordering_product));
            }

            @Override
            protected boolean isErrorHandled() {
                return true;
            }

            @Override
            public void onError() {
                handleError();
                uploadProgressDialog.setVisibility(View.GONE);
                DialogFactory.showErrorMessage(ActivityPaymentMethod.this, getString(R.string.error_ordering_product));
            }
        });
    }

    /**
     * Handles two request codes. For the other handled code, an OK result closes this screen with
     * RESULT_OK. The PayPal code is the one set in startPayPalCheckout. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49153) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        if (requestCode != 0xA1) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                // A confirmation leads to server verification of the PayPal payment id; a null id
                // fails verification at once.
                if (confirm != null) {
                    PayPalResponse pp = new PayPalPaymentResult(confirm.toJSONObject()).getResponse();
                    String paymentId = pp != null ? pp.getId() : null;
                    verifyPayment(paymentId);
                }
                String s = "Scan was canceled.";
                // If a card scan result is attached, its redacted number, valid expiry and CVV are
                // copied into the card form. Spinner positions are chosen by matching item ids
                // against the scanned month and year.
                if ((data != null) && data.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                    s = "";
                    s += "Card Number: " + scanResult.getRedactedCardNumber() + "\n";
                    cardNumberEdit.setText(scanResult.getRedactedCardNumber());
                    if (scanResult.isExpiryValid()) {
                        s += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
                        SpinnerAdapter yearlyAdapter = expirationYearSpinner.getAdapter();
                        for (int i = 0; i < yearlyAdapter.getCount(); i++) {
                            long value = yearlyAdapter.getItemId(i);
                            if (value == scanResult.expiryYear) {
                                expirationYearSpinner.setSelection(i);
                            }
                        }
                        SpinnerAdapter monthlyAdapter = expirationMonthSpinner.getAdapter();
                        for (int i = 0; i < monthlyAdapter.getCount(); i++) {
                            long value = monthlyAdapter.getItemId(i);
                            if (value == scanResult.expiryMonth) {
                                expirationMonthSpinner.setSelection(i);
                            }
                        }
                    }
                    if (scanResult.cvv != null) {
                        s += "CVV has " + scanResult.cvv.length() + " digits.\n"; // Don't log CVV
                        cvcEdit.setText(scanResult.cvv);
                    }
                    if (scanResult.zip != null) {
                        s += "Zip: " + scanResult.zip + "\n";
                    }
                }
                logger.debug("onActivityResult - Paypal: " + s);
                break;
            case RESULT_CANCELED:
                onPayPalCancelled();
                break;
            // Invalid extras show the error message the SDK put in the result intent.
            case PaymentActivity.RESULT_EXTRAS_INVALID:
                DialogFactory.showErrorMessage(ActivityPaymentMethod.this, data.getStringExtra("com.paypal.android.ERROR_MESSAGE"));
                break;
        }
    }

    /**
     * When every payment type is configured and the card button is not shown (isShown is false
     * while the view or any ancestor is hidden), back closes the card form instead of leaving.
     * Otherwise it leaves with the reverse slide.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (PreferencesUtil.isNotEmpty(paymentOptions) && paymentOptions.size() == PaymentOptionType.values().length && !creditCardLayout.isShown()) {
            toggleCreditCardForm(findViewById(R.id.layout_credit_card_data_container));
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Selecting card payment opens the form. When the billing country is not the US and the notice
     * has not been shown yet, the equivalent-amount notice comes first. setupPaymentOptions calls
     * this with a null view.
     */
    public void onClickCreditCard(View v) {
        AnalyticsTracker.trackEvent(this, new AnalyticsEvent("Payment Method", "Payment Method Credit Card", "Payment Method Credit Card", 0L));
        selectedPaymentOption = PaymentOptionType.CREDIT_CARD;
        if (!CountryCode.US.equalsCode(billingCountry.getCode()) && !countryChangeNotified) {
            countryChangeNotified = true;
            showEquivalentAmountDialog(new InformationDialog.ResultListener() {
                @Override
                public void onResult(boolean result) {
                    toggleCreditCardForm(findViewById(R.id.layout_credit_card_data_container));
                    findViewById(R.id.layout_almost_done).setVisibility(View.GONE);
                }
            });
        } else {
            toggleCreditCardForm(findViewById(R.id.layout_credit_card_data_container));
            findViewById(R.id.layout_almost_done).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickHelp(View v) {
        hideKeyboard();
        // The help text depends on whether PayPal is the selected option.
        DialogFactory.showHelpMessage(this, getString(PaymentOptionType.PAY_PAL == selectedPaymentOption ? R.string.pop_up_payment : R.string.pop_up_payment_page));
    }

    /**
     * Declines to continue: hides the overlay, restores its progress layout for the next attempt
     * and cancels the shared upload.
     */
    public void onClickNo(View v) {
        uploadProgressDialog.setVisibility(View.GONE);
        uploadProgressBar.setVisibility(View.VISIBLE);
        continueUploadText.setVisibility(View.GONE);
        yesNoLayout.setVisibility(View.GONE);
        cancelImageUpload();
    }

    /**
     * Only restores the progress layout; unlike onClickYes, it does not start
     * awaitUploadAndBuildOrder again.
     */
    public void onClickOk(View v) {
        uploadProgressBar.setVisibility(View.VISIBLE);
        continueUploadText.setVisibility(View.GONE);
        yesNoLayout.setVisibility(View.GONE);
    }

    /**
     * Selects PayPal and places the order at once, behind the one-time equivalent-amount notice
     * for non-US billing countries.
     */
    public void onClickPaypal(final View v) {
        AnalyticsTracker.trackEvent(this, new AnalyticsEvent("Payment Method", "Payment Method PayPal", "Payment Method PayPal", 0L));
        selectedPaymentOption = PaymentOptionType.PAY_PAL;
        if (!CountryCode.US.equalsCode(billingCountry.getCode()) && !countryChangeNotified) {
            countryChangeNotified = true;
            showEquivalentAmountDialog(new InformationDialog.ResultListener() {
                @Override
                public void onResult(boolean result) {
                    onClickPlaceOrder(v);
                }
            });
        } else {
            onClickPlaceOrder(v);
        }
    }

    /**
     * Validates the card fields when the card option is selected, copies the shipping address as
     * the billing address, and works out the dollar total before submitPayment. A cart in another
     * currency is converted through the API; a dollar cart uses the total directly.
     */
    public void onClickPlaceOrder(final View v) {
        uploadCancelled = false;
        // The expiry spinners are parsed before the option is checked, so their selected items
        // must be numeric strings on every path.
        int month = Integer.parseInt((String) expirationMonthSpinner.getSelectedItem());
        int year = Integer.parseInt((String) expirationYearSpinner.getSelectedItem());

        if (selectedPaymentOption == PaymentOptionType.CREDIT_CARD &&
                (fullNameEdit.getText() == null || StringUtils.isBlank(fullNameEdit.getText().toString()))) {
            DialogFactory.showErrorMessage(this, getString(R.string.enter_fullname));
            return;
        }
        if (selectedPaymentOption == PaymentOptionType.CREDIT_CARD &&
                (cvcEdit.getText() == null || StringUtils.isBlank(cvcEdit.getText().toString()))) {
            DialogFactory.showErrorMessage(this, getString(R.string.enter_cvc));
            return;
        }

        // Only the current year is checked. Calendar.MONTH is zero-based, so in March it reads 2
        // and the +1 gives 3; month 2 is then refused and month 3 passes.
        if (selectedPaymentOption == PaymentOptionType.CREDIT_CARD
                && Calendar.getInstance().get(Calendar.YEAR) == year &&
                (Calendar.getInstance().get(Calendar.MONTH) + 1) > month) {
            DialogFactory.showErrorMessage(this, getString(R.string.exp_month_not_valid));
            return;
        }

        shippingAddress = shipInfo.getShipToAddress();
        // The deep copy keeps the billing address a separate object from the ship-to address.
        billingAddress = (Address) PreferencesUtil.deepCopy(shippingAddress);
        double orderTotal = Math.max(0, getCart().getTotal() + shipInfo.getShippingPrice() - getCart().getDiscountAmount());
        // convertedAmount is set before submitPayment on both paths, so the payment and the notice
        // use the dollar figure.
        if (!defaultCurrency.equalsCode(currency.getCode())) {
            PrintApi.convertCurrency(currency.getCode(), defaultCurrency.getCode(),
                    Double.toString(orderTotal), ActivityPaymentMethod.this,
                    new ApiRequest<ConvertedCurrencyResponse>() {
                        @Override
                        public void onSuccess(ConvertedCurrencyResponse r) {
                            convertedAmount = r.getPrice();
                            submitPayment();
                        }
                    }
            );
        } else {
            convertedAmount = orderTotal;
            submitPayment();
        }
    }

    /**
     * The card form's own place-order button; it shows the one-time equivalent-amount notice for
     * non-US billing before placing the order.
     */
    public void onClickPlaceOrderCreditCard(final View v) {
        if (!CountryCode.US.equalsCode(billingCountry.getCode()) && !countryChangeNotified) {
            countryChangeNotified = true;
            showEquivalentAmountDialog(new InformationDialog.ResultListener() {
                                           @Override
                                           public void onResult(boolean result) {
                                               onClickPlaceOrder(v);
                                           }
                                       }
            );
        } else {
            onClickPlaceOrder(v);
        }
    }

    /**
     * Answers yes to the continue prompt: restores the progress layout and waits on the upload
     * again.
     */
    public void onClickYes(View v) {
        uploadProgressBar.setVisibility(View.VISIBLE);
        continueUploadText.setVisibility(View.GONE);
        yesNoLayout.setVisibility(View.GONE);
        uploadCancelled = false;
        awaitUploadAndBuildOrder();
    }

    /**
     * billingCountry, currency and shipInfo are set before bindViews and setupPaymentOptions,
     * because setupPaymentOptions reads shipInfo and may call onClickCreditCard, which needs
     * billingCountry and the views bindViews looks up. The order items come from the shared
     * ImageUploadManager. The PayPal service starts here and stops in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);

        if (getConfig().isHideStatusBar()) {
            StatusBarUtil.hideStatusBar(this);
        }

        billingCountry = getCountry();
        currency = getCurrency();

        Intent intent = getIntent();
        if (intent != null) {
            shipInfo = intent.getParcelableExtra("SHIP_INFO");
        }

        orderItems = ImageUploadManager.orderItems;
        bindViews();
        setupPaymentOptions();
        startPayPalService();
    }

    @Override
    protected void onDestroy() {
        stopPayPalService();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent lets refreshData fetch again on the next resume.
        dataFetched = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the batch while the screen is paused; onResume starts a new one if the data is
        // still missing.
        PreferencesUtil.cancel(batchCallback);
    }

    /**
     * Fetches data if needed, then replays at most one deferred result, and a pending order
     * placement comes before a pending upload error.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();

        if (pendingPlaceOrder) {
            pendingPlaceOrder = false;
            placeOrderWhenReady();
        } else if (pendingUploadError) {
            pendingUploadError = false;
            onUploadFailed();
        }
    }


}
