/*
 * Drives ActivityPaymentMethod under Robolectric. Each test writes a cart and an order item into
 * the SDK's shared state and opens the screen with a shipping address. It then fills fields and
 * clicks, and checks texts, dialogs and the orders the stubs server received. settle is called
 * after every action, because prices, uploads and orders finish on other threads and in delayed
 * main-looper tasks. Dialog helpers find the dialog fragment tagged with the activity's class
 * name. PayPal goes through the test's PaymentActivity, whose result is handed back to the screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import print.io.beans.Cart;
import print.io.beans.CartItem;
import print.io.beans.OrderInfo;
import print.io.beans.ShipInfo;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.OrderItem;
import print.io.piopublic.PaymentOptionType;
import unnamed.ImageUploadManager;
import unnamed.OrderStorage;
import unnamed.PreferencesUtil;

/** The payment screen against the stubs server: card and PayPal paths to the order-completed screen, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPaymentMethodTest {

	/**
	 * Passes the Luhn check; the same number with a last digit of 2, used below, fails it.
	 */
	static final String GOOD_CARD = "4111111111111111";

	Context context = RuntimeEnvironment.getApplication();
	PIOConfig config;
	/**
	 * Set by open and read by tests that pause, resume or rebuild the screen.
	 */
	ActivityController<ActivityPaymentMethod> controller;
	/**
	 * Kept so a test can delete the photo file before the upload.
	 */
	File photo;

	@Before
	public void setUp() {
		config = TestSupport.config(context);
		// ImageUploadManager holds static state that outlives a test, so any upload is cancelled
		// before each one.
		ImageUploadManager.cancelUpload();
	}

	/** The host's part for a one-mug cart (with a photo file) and the given payment options. */
	ActivityPaymentMethod start(double price, String coupon, PaymentOptionType... options) throws Exception {
		// Set before opening, because the tests check the layout right after setup.
		config.setPaymentOptions(new ArrayList<PaymentOptionType>(Arrays.asList(options)));
		photo = photoFile();
		return open(new CartItem(14, "MUG-11", "Mug", price, 1, new ArrayList<String>(Arrays.asList(photo.getPath()))), coupon);
	}

	static File photoFile() throws IOException {
		// Each call gives a new temporary name, which the canvas test uses to tell its two uploads
		// apart.
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file;
	}

	/** Saves a cart of the item, hands over its order item and opens the screen with SHIP_INFO. */
	ActivityPaymentMethod open(CartItem cartItem, String coupon) throws Exception {
		Cart cart = Cart.fromJson(null);
		cart.getItems().add(cartItem);
		cart.setCouponCode(coupon);
		// commit writes synchronously, so the cart is stored before the screen is created.
		PreferencesUtil.getPreferences(context).edit().putString("CART", cart.toJson()).commit();
		OrderItem item = new OrderItem();
		item.setSku(cartItem.getSku());
		item.setQuantity(1);
		item.setShipCarrierMethodId(1);
		// The order item is handed over through the static field. Its SKU matches the cart item,
		// and it holds ship carrier method 1 before any choice on the screen.
		ImageUploadManager.orderItems = new ArrayList<OrderItem>(Collections.singletonList(item));
		Address address = new Address(new JSONObject().put("FirstName", "Ann").put("Line1", "1 Main St").put("City", "Austin")
				.put("PostalCode", "73301").put("CountryCode", "US").put("Email", "ann@example.com"));
		double price = cartItem.getPrice();
		// Shipping is 4.99 unless the item is free, so a zero price gives a zero total, which the
		// PayPal zero-total tests need.
		Intent intent = new Intent(context, ActivityPaymentMethod.class).putExtra("SHIP_INFO", new ShipInfo(address, price == 0 ? 0 : 4.99));
		// setup takes the activity through create, start and resume; settle then lets its requests
		// finish.
		controller = Robolectric.buildActivity(ActivityPaymentMethod.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper (and its delayed tasks) until no SDK code runs on another thread: requests, upload, order. */
	static void settle() {
		// Each round advances the main looper's clock by 600 ms and runs what is due, then sleeps
		// 20 ms of real time for the other threads. It stops after three quiet rounds in a row, or
		// after 500 rounds, about ten seconds of sleep, so a stuck thread cannot hang the test.
		for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			quiet = sdkRunsInBackground() ? 0 : quiet + 1;
		}
		// A last idle runs tasks that the final round posted for the current time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean sdkRunsInBackground() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The current thread is skipped because the test class is itself in print.io, so its
			// own frames would always count.
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
				String name = frame.getClassName();
				// Threads of the stubs server do not count as SDK work.
				if ((name.startsWith("unnamed.") || name.startsWith("print.io.")) && !name.startsWith("print.io.stubs.")) {
					return true;
				}
			}
		}
		return false;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last. */
	static String dialogMessage(FragmentActivity activity) {
		// Null when no dialog with that tag is attached.
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
		return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString();
	}

	static void click(FragmentActivity activity, int buttonId) {
		// Throws NullPointerException when no dialog is present, so tests call it only where a
		// dialog is expected.
		activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName()).getView().findViewById(buttonId).performClick();
		settle();
	}

	/**
	 * Position 0 of the year spinner is taken as the current year, so year + 1 selects position 1.
	 * settle lets the number field apply its formatting.
	 */
	static void fillCard(ActivityPaymentMethod activity, String name, String number, String cvc, int year) {
		((EditText) activity.findViewById(R.id.edittext_full_name)).setText(name);
		((EditText) activity.findViewById(R.id.edittext_card_number)).setText(number);
		((EditText) activity.findViewById(R.id.edittext_cvc)).setText(cvc);
		((Spinner) activity.findViewById(R.id.spinner_expiration_year)).setSelection(year - Calendar.getInstance().get(Calendar.YEAR));
		settle();
	}

	@Test
	public void creditCardOrderIsPlacedAndCompleted() throws Exception {
		// 14.00 for the item plus 4.99 shipping from ShipInfo makes 18.99.
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		assertEquals("$14.00", text(activity, R.id.textview_items_price));
		assertEquals("$18.99", text(activity, R.id.textview_order_total_price));
		// one item: its shipping methods; with no coupon a choice only changes the shipping price
		Spinner methods = (Spinner) activity.findViewById(R.id.spinner_shipping_method_type);
		assertEquals(2, methods.getCount());
		methods.setSelection(1);
		settle();
		// The method at position 1 costs 14.99, so the total is 14.00 + 14.99 = 28.99.
		assertEquals("$14.99", text(activity, R.id.textview_shipping_and_handling_price));
		assertEquals("$28.99", text(activity, R.id.textview_order_total_price));
		// credit card alone: its form is open at once
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_credit_card_data_container).getVisibility());
		fillCard(activity, "Ann Lee", GOOD_CARD, "123", Calendar.getInstance().get(Calendar.YEAR) + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityOrderCompleted.class.getName(), next.getComponent().getClassName());
		String orderId = next.getStringExtra("ORDER_ID");
		JsonObject order = TestSupport.server().getOrders().get(orderId);
		// The image URL sent must come from the upload, under the API URL's images/ path, not from
		// the local photo path.
		assertTrue(order.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Images").get(0).getAsString()
				.startsWith(config.getApiUrl() + "images/"));
		// Spinner position 1 was sent as ship carrier method 2, replacing the 1 set in open.
		assertEquals(2, order.getAsJsonArray("Items").get(0).getAsJsonObject().get("ShipCarrierMethodId").getAsInt());
		assertTrue(activity.isFinishing());

		// Built from the very intent the payment screen started, so it reads the order ID passed
		// in ORDER_ID.
		ActivityOrderCompleted completed = Robolectric.buildActivity(ActivityOrderCompleted.class, next).setup().get();
		assertTrue(text(completed, R.id.textview_order_id).contains(orderId));
		assertTrue(text(completed, R.id.textview_order_email).contains("ann@example.com"));
		OrderInfo stored = OrderStorage.getLastOrder(completed);
		assertEquals(orderId, stored.getOrderId());
		// The stored order keeps the total as shown, with the chosen shipping included.
		assertEquals("$28.99", stored.getTotal());
	}

	@Test
	public void nonUsBillingCountryIsNoticedOnceAndTheTotalConverted() throws Exception {
		// Country and currency are stored as JSON in the SDK preferences before the screen opens,
		// so amounts are shown in pounds.
		PreferencesUtil.getPreferences(context).edit().putString("COUNTRY", "{\"Code\":\"GB\",\"Name\":\"United Kingdom\"}")
				.putString("CURRENCY", "{\"Code\":\"GBP\",\"Name\":\"British Pound\",\"Symbol\":\"£\"}").commit();
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		assertEquals("£17.99", text(activity, R.id.textview_order_total_price));
		// A country other than the US brings the equivalent-amount notice as soon as the screen
		// opens.
		assertEquals(activity.getString(R.string.equivalent_amount), dialogMessage(activity));
		// its OK opens the card form; no second notice is left behind, and placing the order shows none
		click(activity, R.id.button_ok);
		assertNull(dialogMessage(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_credit_card_data_container).getVisibility());
		fillCard(activity, "Ann Lee", GOOD_CARD, "123", Calendar.getInstance().get(Calendar.YEAR) + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		String orderId = shadowOf(activity).getNextStartedActivity().getStringExtra("ORDER_ID");
		JsonObject payment = TestSupport.server().getOrders().get(orderId).getAsJsonObject("Payment");
		// £17.99 converted by the server at 1.25 USD/GBP
		assertEquals(22.49, payment.get("Total").getAsDouble(), 0.001);
		// The payment reaches the server in US dollars although the screen showed pounds.
		assertEquals("USD", payment.get("CurrencyCode").getAsString());
	}

	/** Runs the PayPal stand-in on the checkout the screen started and hands its answer back. */
	static void payPal(ActivityPaymentMethod activity) {
		// This call takes the PayPal start from the for-result list. The extra
		// getNextStartedActivity drops it from the list of all starts too, so a later
		// getNextStartedActivity in a test sees the completion screen.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity(); // the same start, in the list of all starts
		assertEquals(PaymentActivity.class.getName(), request.getComponent().getClassName());
		// The test's PaymentActivity runs with the request intent, and its result code and intent
		// are delivered to the screen as an activity result.
		PaymentActivity payPal = Robolectric.buildActivity(PaymentActivity.class, request).setup().get();
		shadowOf(activity).receiveResult(request, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
		settle();
	}

	@Test
	public void payPalPaymentIsVerifiedAndCompleted() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.PAY_PAL);
		// The confirmation is queued before the click, so the answer carries payment PAY-7 rather
		// than a cancel.
		PaymentActivity.setNextConfirmation(new PaymentConfirmation("PAY-7"));
		activity.findViewById(R.id.linearlayout_paypal).performClick();
		settle();
		payPal(activity);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityOrderCompleted.class.getName(), next.getComponent().getClassName());
		// The order the stubs server received is marked as paid through PayPal.
		assertTrue(TestSupport.server().getOrders().get(next.getStringExtra("ORDER_ID")).get("IsPayPal").getAsBoolean());
	}

	@Test
	public void payPalCancelShowsMessageAndFailedVerificationIsTriedThreeTimes() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.PAY_PAL);
		// No confirmation is queued, so the result comes back as a cancel.
		activity.onClickPaypal(null);
		settle();
		payPal(activity);
		assertEquals(activity.getString(R.string.cancelled_pay_pal), dialogMessage(activity));

		final AtomicInteger tries = new AtomicInteger();
		// Port 0 takes a free port. Every request is counted and gets status 500 with no body,
		// since -1 means no response length.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				tries.incrementAndGet();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		refusing.start();
		try {
			// This checkout has a confirmation, so the order is placed and the flow goes on to
			// verification.
			PaymentActivity.setNextConfirmation(new PaymentConfirmation("PAY-8"));
			activity.onClickPaypal(null);
			settle();
			// the order is placed; the validation server then refuses every answer
			config.setApiUrl("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
			payPal(activity);
		} finally {
			// Stopped even when an assertion above fails, so the port is freed.
			refusing.stop(0);
		}
		// Exactly three verification tries reached the refusing server before the error appeared.
		assertEquals(3, tries.get());
		assertEquals(activity.getString(R.string.payment_verification_error_message), dialogMessage(activity));
		click(activity, R.id.button_ok);
		// OK on the error finishes the screen without starting the completion screen.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cardNumberIsCheckedWithLuhnAndFormatted() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		EditText number = (EditText) activity.findViewById(R.id.edittext_card_number);
		View check = activity.findViewById(R.id.imageview_check);
		// Written with spaces and failing the Luhn check: no check mark, a background that is not
		// a plain colour, and the text left as typed.
		number.setText("4111 1111 1111 1112");
		settle();
		assertEquals(View.GONE, check.getVisibility());
		assertFalse(number.getBackground() instanceof ColorDrawable);
		assertEquals("4111 1111 1111 1112", number.getText().toString());

		number.setText(GOOD_CARD);
		settle();
		// A passing 16-digit number is regrouped in fours with hyphens and gets the check mark and
		// a white background.
		assertEquals("4111-1111-1111-1111", number.getText().toString());
		assertEquals(View.VISIBLE, check.getVisibility());
		assertEquals(Color.WHITE, ((ColorDrawable) number.getBackground()).getColor());

		// fewer than 12 digits: still being typed, left alone
		number.setText("4111");
		settle();
		assertEquals("4111", number.getText().toString());
		// clearing the field drops the check mark at once
		number.setText("");
		assertEquals(View.GONE, check.getVisibility());
	}

	@Test
	public void missingNameCvcAndExpiredMonthAreRefused() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A name of one space counts as missing.
		fillCard(activity, " ", GOOD_CARD, "123", year + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		assertEquals(activity.getString(R.string.enter_fullname), dialogMessage(activity));

		fillCard(activity, "Ann Lee", GOOD_CARD, "", year + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		assertEquals(activity.getString(R.string.enter_cvc), dialogMessage(activity));

		// Calendar months start at 0 for January. Taking spinner position 0 as January, that month
		// in the current year is in the past only when this is not January, so the case is skipped
		// in January.
		if (Calendar.getInstance().get(Calendar.MONTH) > 0) {
			fillCard(activity, "Ann Lee", GOOD_CARD, "123", year);
			((Spinner) activity.findViewById(R.id.spinner_expiration_month)).setSelection(0);
			settle();
			activity.onClickPlaceOrderCreditCard(null);
			settle();
			assertEquals(activity.getString(R.string.exp_month_not_valid), dialogMessage(activity));
		}
		// After the refusals the upload progress view stays hidden and no other screen has been
		// started.
		assertEquals(View.GONE, activity.findViewById(R.id.dialog_product_upload_progress).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void serverRefusingTheCardShowsItsMessage() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		// the field only flags a failed Luhn check; the server refuses the card
		fillCard(activity, "Ann Lee", "4111111111111112", "123", Calendar.getInstance().get(Calendar.YEAR) + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		// The dialog shows the server's own message text, not a string resource.
		assertEquals("The card number is not valid.", dialogMessage(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.dialog_product_upload_progress).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nextCartAfterARefusedOrderIsSentWithItsOwnItemsAndPhotos() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A two-digit CVC gets past the screen's own checks, and the server refuses it with its
		// message.
		fillCard(activity, "Ann Lee", GOOD_CARD, "12", year + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		assertEquals("The security code is not valid.", dialogMessage(activity));
		click(activity, R.id.button_ok);
		// Back finishes this screen; the next open builds a fresh one over the same static state.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// the host's next cart: one canvas with two photos of its own
		File first = photoFile();
		File second = photoFile();
		// open rewrites both the stored cart and the static order items for the new cart.
		activity = open(new CartItem(3, "CW-8x10-075", "Canvas", 30, 1, new ArrayList<String>(Arrays.asList(first.getPath(), second.getPath()))), null);
		fillCard(activity, "Ann Lee", GOOD_CARD, "123", year + 1);
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		JsonArray items = TestSupport.server().getOrders().get(shadowOf(activity).getNextStartedActivity().getStringExtra("ORDER_ID"))
				.getAsJsonArray("Items");
		// Only the canvas is in the order; the refused mug's item was not carried over.
		assertEquals(1, items.size());
		assertEquals("CW-8x10-075", items.get(0).getAsJsonObject().get("Sku").getAsString());
		JsonArray images = items.get(0).getAsJsonObject().getAsJsonArray("Images");
		assertEquals(2, images.size());
		// Each URL ends with an underscore and its own file's name, in the order of the item's
		// paths, so the photos are neither swapped nor taken from the mug.
		assertTrue(images.get(0).getAsString().endsWith("_" + first.getName()));
		assertTrue(images.get(1).getAsString().endsWith("_" + second.getName()));
	}

	@Test
	public void zeroTotalRemovesPayPalWithWarning() throws Exception {
		// Price 0 makes shipping 0 in open, so the total is zero: PayPal is removed with a warning
		// and the card form is open.
		ActivityPaymentMethod activity = start(0, null, PaymentOptionType.PAY_PAL, PaymentOptionType.CREDIT_CARD);
		assertEquals(activity.getString(R.string.warning_paypal_zero_total), dialogMessage(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_paypal).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_credit_card_data_container).getVisibility());
	}

	@Test
	public void zeroTotalWithOnlyPayPalSendsTheUserBack() throws Exception {
		// With PayPal the only option and nothing to pay, the screen explains why and closes on
		// OK.
		ActivityPaymentMethod activity = start(0, null, PaymentOptionType.PAY_PAL);
		assertEquals(activity.getString(R.string.error_paypal_zero_total), dialogMessage(activity));
		click(activity, R.id.button_ok);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void freeShippingCouponIsKeptOrDroppedForAnotherMethod() throws Exception {
		// The coupon is stored with the cart in open.
		ActivityPaymentMethod activity = start(14, "FREESHIP", PaymentOptionType.CREDIT_CARD);
		Spinner methods = (Spinner) activity.findViewById(R.id.spinner_shipping_method_type);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_shipping_method_type).getVisibility());
		// Standard is free with the coupon
		assertEquals("-$4.99", text(activity, R.id.textview_coupon_savings));
		// 14.00 + 4.99 shipping − 4.99 savings = 14.00.
		assertEquals("$14.00", text(activity, R.id.textview_order_total_price));

		methods.setSelection(1);
		settle();
		// Choosing another method asks whether to drop the coupon, which covers free shipping
		// only.
		assertEquals(activity.getString(R.string.coupon_free_shipping_only), dialogMessage(activity));
		// No puts the spinner back to position 0 and keeps both the coupon and the total.
		click(activity, R.id.button_no);
		assertEquals(0, methods.getSelectedItemPosition());
		assertEquals("FREESHIP", activity.getCart().getCouponCode());
		assertEquals("$14.00", text(activity, R.id.textview_order_total_price));

		// The same choice again, answered Yes: the coupon is dropped and the full 14.99 shipping
		// is charged, 28.99 in all.
		methods.setSelection(1);
		settle();
		click(activity, R.id.button_yes);
		assertNull(activity.getCart().getCouponCode());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_coupon_savings).getVisibility());
		assertEquals("$14.99", text(activity, R.id.textview_shipping_and_handling_price));
		assertEquals("$28.99", text(activity, R.id.textview_order_total_price));
	}

	@Test
	public void uploadUnderWayWhenTheDataArrivesAsksToContinue() throws Exception {
		start(14, null, PaymentOptionType.CREDIT_CARD);
		// A second screen is built from the same intent and left short of resume, so the upload
		// view can be made visible first, as if an upload were under way when the data arrives.
		controller = Robolectric.buildActivity(ActivityPaymentMethod.class, controller.getIntent()).create().start();
		ActivityPaymentMethod activity = controller.get();
		View upload = activity.findViewById(R.id.dialog_product_upload_progress);
		upload.setVisibility(View.VISIBLE);
		controller.resume();
		settle();
		View question = activity.findViewById(R.id.layout_yes_no);
		// Resuming with the upload view showing asks whether to continue and hides the checkout
		// progress bar.
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar_check_out).getVisibility());
		// OK hides the question and shows the progress bar; No then hides the upload view.
		activity.onClickOk(null);
		assertEquals(View.GONE, question.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_check_out).getVisibility());
		activity.onClickNo(null);
		assertEquals(View.GONE, upload.getVisibility());
	}

	@Test
	public void uploadFailureInTheBackgroundIsShownOnResume() throws Exception {
		ActivityPaymentMethod activity = start(14, null, PaymentOptionType.CREDIT_CARD);
		fillCard(activity, "Ann Lee", GOOD_CARD, "123", Calendar.getInstance().get(Calendar.YEAR) + 1);
		// Deleting the photo makes its upload fail.
		assertTrue(photo.delete());
		// Paused before the order is placed, so the failure cannot be shown yet.
		controller.pause();
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		assertNull(dialogMessage(activity));
		controller.resume();
		settle();
		// On resume the failure is shown, the upload view is hidden and no upload task is kept.
		assertEquals(activity.getString(R.string.error_uploading_product), dialogMessage(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.dialog_product_upload_progress).getVisibility());
		assertNull(ImageUploadManager.getUploadTask());
		// in the foreground the failure is shown at once
		click(activity, R.id.button_ok);
		// A second try in the foreground shows the same error with no pause in between.
		activity.onClickPlaceOrderCreditCard(null);
		settle();
		assertEquals(activity.getString(R.string.error_uploading_product), dialogMessage(activity));
	}
}
