/*
 * Runs the flow of a host app against the stubs server. It sets the config with PIO, walks the
 * options screen of product 1 by picking the first item of each step, and reads the intent that
 * screen hands on. It then stores a one-item cart for that SKU in preferences, sets
 * ImageUploadManager's static order items, opens the payment screen with a ShipInfo, fills in a
 * card and places the order. It prints each stage together with the server's order count. The cart
 * preference and the order items are set before the payment screen is built.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.beans.Cart;
import print.io.beans.CartItem;
import print.io.beans.ShipInfo;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.OrderItem;
import print.io.piopublic.PaymentOptionType;
import print.io.stubs.PrintApiServer;
import unnamed.ImageUploadManager;
import unnamed.Step;
import unnamed.PreferencesUtil;

/**
 * A host app's part, run by the README (not part of the test suite): sets the config with PIO, opens the options
 * screen for a product of the stubs server's catalogue, then the payment screen with a saved cart, and prints what
 * the screens did.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PrintApiServer server = TestSupport.server();
		PIOConfig config = new PIOConfig();
		config.setApiUrl(server.getApiUrl());
		config.setRecipeID("example-recipe");
		config.setBraintreeEncryptionKey(PrintApiServer.PUBLIC_KEY);
		config.setPaymentOptions(new ArrayList<PaymentOptionType>(Arrays.asList(PaymentOptionType.CREDIT_CARD)));
		config.setHostAppActivity("com.example.host.MainActivity");
		// Both screens below are built after this call, so they run against this config.
		PIO.setConfig(context, config);
		System.out.println("print API stand-in at " + server.getApiUrl());

		// options of product 1 (prints): the first value of every step, then the first layout
		Intent options = new Intent(context, ActivityProductOptions.class).putExtra("PRODUCT_ID", 1);
		ActivityProductOptions optionsScreen = Robolectric.buildActivity(ActivityProductOptions.class, options).setup().get();
		ActivityProductOptionsTest.settle(optionsScreen);
		// peek does not consume the intent, so the loop stops once the handoff exists and the get
		// after the loop can still read it. There is no bound; the loop picks item 0 until
		// something is started for a result.
		while (shadowOf(optionsScreen).peekNextStartedActivityForResult() == null) {
			Step step = ActivityProductOptionsTest.lastStep(optionsScreen);
			System.out.println("options screen shows step " + optionsScreen.steps.size() + ": " + step.getClass().getSimpleName());
			ActivityProductOptionsTest.pick(optionsScreen, 0);
		}
		Intent next = shadowOf(optionsScreen).getNextStartedActivityForResult().intent;
		System.out.println("options screen hands on to " + next.getComponent().getClassName() + ": PRODUCT_ID="
				+ next.getIntExtra("PRODUCT_ID", 0) + ", PRODUCT_VARIANT_SKU=" + next.getStringExtra("PRODUCT_VARIANT_SKU")
				+ ", PRODUCT_BUILD_OPTION_NAMES=" + next.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));

		// the host's cart for that variant, with one photo
		String sku = next.getStringExtra("PRODUCT_VARIANT_SKU");
		// A three-byte temp file serves as the photo path in the cart item.
		java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// fromJson(null) yields a cart whose item list accepts the new item.
		Cart cart = Cart.fromJson(null);
		cart.getItems().add(new CartItem(1, sku, "Prints", 9.99, 2, new ArrayList<String>(Arrays.asList(photo.getPath()))));
		// The cart goes into shared preferences under CART before the payment screen is built.
		PreferencesUtil.getPreferences(context).edit().putString("CART", cart.toJson()).commit();
		OrderItem item = new OrderItem();
		item.setSku(sku);
		item.setQuantity(2);
		// A static field that holds one order item with the same SKU and quantity 2.
		ImageUploadManager.orderItems = new ArrayList<OrderItem>(Arrays.asList(item));
		Address address = new Address(new JSONObject().put("FirstName", "Ann").put("Line1", "1 Main St").put("City", "Austin")
				.put("PostalCode", "73301").put("CountryCode", "US").put("Email", "ann@example.com"));
		Intent payment = new Intent(context, ActivityPaymentMethod.class).putExtra("SHIP_INFO", new ShipInfo(address, 4.99));
		ActivityPaymentMethod paymentScreen = Robolectric.buildActivity(ActivityPaymentMethod.class, payment).setup().get();
		ActivityPaymentMethodTest.settle();
		System.out.println("payment screen shows items " + text(paymentScreen, R.id.textview_items_price) + ", shipping "
				+ text(paymentScreen, R.id.textview_shipping_and_handling_price) + ", total "
				+ text(paymentScreen, R.id.textview_order_total_price));

		// An expiry year one after the current one keeps the card date in the future whenever this
		// runs.
		ActivityPaymentMethodTest.fillCard(paymentScreen, "Ann Lee", "4111111111111111", "123", Calendar.getInstance().get(Calendar.YEAR) + 1);
		paymentScreen.onClickPlaceOrderCreditCard(null);
		ActivityPaymentMethodTest.settle();
		// Placing the order starts an activity carrying ORDER_ID, and the server's order list is
		// printed next to it.
		Intent completed = shadowOf(paymentScreen).getNextStartedActivity();
		System.out.println("payment screen placed order " + completed.getStringExtra("ORDER_ID") + " and opened "
				+ completed.getComponent().getClassName() + "; the server holds " + server.getOrders().size() + " order(s)");
	}

	static String text(ActivityPaymentMethod activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
