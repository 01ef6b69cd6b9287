package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import print.io.piopublic.PaymentOptionType;
import print.io.stubs.PrintApiServer;

/** The stubs print API server for tests, and a PIOConfig pointing at it. */
public class TestSupport {

	/**
	 * One server is shared by every test in the JVM.
	 */
	private static PrintApiServer server;

	/** Starts the server on a free port the first time. */
	public static synchronized PrintApiServer server() {
		if (server == null) {
			// Port 0 lets the system choose a free port. Method-level synchronization keeps two
			// callers from starting two servers.
			server = PrintApiServer.start(0);
		}
		return server;
	}

	/** A config for the server with both payment options, set with PIO.setConfig. */
	public static PIOConfig config(Context context) {
		// Each call builds a new config and replaces the one PIO holds.
		PIOConfig config = new PIOConfig();
		config.setApiUrl(server().getApiUrl());
		config.setRecipeID("test-recipe");
		config.setBraintreeEncryptionKey(PrintApiServer.PUBLIC_KEY);
		config.setPaymentOptions(new ArrayList<PaymentOptionType>(Arrays.asList(PaymentOptionType.PAY_PAL, PaymentOptionType.CREDIT_CARD)));
		config.setFlickrApiUrl(server().getApiUrl() + "flickr/");
		PIO.setConfig(context, config);
		return config;
	}
}
