package print.io.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stand-in for the print API (the print service's own server, which cannot be had here). Answers the
 * SDK's calls under /v/118/source/android/<api>/ from catalogue.json (countries, currencies and their
 * rates to USD, ship options, coupons, user info, version) and products.json (products, variants with
 * USD prices, options, layouts) beside it, and from what it receives: orders it checks and stores
 * (card data decrypted with the private key matching PUBLIC_KEY), uploaded images it serves under
 * /images/. Flickr's REST API is answered under /flickr/ by FlickrRoute. Files are read from
 * stubs/server/print/io/stubs/, so run it from the project root:
 * java -cp target/test-classes:<dependencies> print.io.stubs.PrintApiServer [port]
 */
public class PrintApiServer {

	/** Base64 X.509 RSA public key the SDK encrypts card data with (PIOConfig.setBraintreeEncryptionKey). */
	public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4Rf/a8eaG+0+P+CU7DiJHNGluHuhq5hGcz6Yb+eoRdP53XQEHUtvuICR8wTCfnEL0ZbRaSMwomdeyoSXV7/LV5tWeqtossgOso5Evn7X7theCKgHJMfUUyoBFfIIBtZWhxNOWMgVVmQ0TZhWsdTOjU9pr+Rhv4I3ejzE6QD+BmXcAIa2XytTqPWuQp9bE4vQhaGJLGmElRlW+F9UrrqK7vhDYngwGPiA2rJPRHz2wx+uO8o//AS8fvCt7LgmxPix4JZOvA5xFiv8Q9whTNFni0zbsYw+CC9ekHOPBLI7dW9eJFeogZwD2hEKWMMCQ9pbKV7ZzE4XAP+6rtb2rpB0cQIDAQAB";

	private static final String DIR = "stubs/server/print/io/stubs/";
	private static final String API = "/v/118/source/android/";

	private final HttpServer http;
	private final JsonObject catalogue;
	private final JsonObject products;
	private final PrivateKey privateKey;
	private final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final List<String> productReadyEmails = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger lastId = new AtomicInteger(1000);

	/**
	 * Starts a server on 127.0.0.1; port 0 takes a free port.
	 */
	public static PrintApiServer start(int port) {
		try {
			return new PrintApiServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("Print API stand-in did not start", e);
		}
	}

	public static void main(String[] args) {
		PrintApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Print API stand-in at " + server.getApiUrl());
	}

	private PrintApiServer(int port) throws Exception {
		catalogue = JsonParser.parseString(read("catalogue.json")).getAsJsonObject();
		products = JsonParser.parseString(read("products.json")).getAsJsonObject();
		byte[] key = Base64.getMimeDecoder().decode(read("private-key.txt"));
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(API, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String api = exchange.getRequestURI().getPath().substring(API.length()).replace("/", "");
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				byte[] body = readAll(exchange.getRequestBody());
				JsonElement answer = answer(api, exchange.getRequestMethod(), query, body);
				if (answer == null) {
					send(exchange, 404, "application/json", error("Unknown api: " + api).toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		http.createContext("/images/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] image = images.get(exchange.getRequestURI().getPath().substring("/images/".length()));
				send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
			}
		});
		http.createContext("/flickr/", new FlickrRoute());
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "print-api-stand-in");
				thread.setDaemon(true);
				return thread;
			}
		}));
		http.start();
	}

	public String getApiUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The placed orders by id, as received (without card data). */
	public Map<String, JsonObject> getOrders() {
		return orders;
	}

	/** "<productId> <email>" of each product-ready e-mail asked for. */
	public List<String> getProductReadyEmails() {
		return productReadyEmails;
	}

	private JsonElement answer(String api, String method, Map<String, String> q, byte[] body) {
		JsonObject o = new JsonObject();
		if (api.equals("products")) {
			o.add("Products", products.get("Products"));
		} else if (api.equals("productvariants")) {
			return variants(q.get("productId"), q.get("currencyCode"));
		} else if (api.equals("productbuildinfo")) {
			JsonElement options = products.getAsJsonObject("BuildOptions").get(q.get("sku"));
			o.add("Options", options != null ? options : new JsonArray());
		} else if (api.equals("currencyconversion")) {
			o.addProperty("Price", round(convert(Double.parseDouble(q.get("amount")), q.get("fromCurrencyCode"), q.get("toCurrencyCode"))));
		} else if (api.equals("paymentvalidation")) {
			o.addProperty("Valid", q.get("OrderId") != null && orders.containsKey(q.get("OrderId")) && !isBlank(q.get("PayPalKey")));
		} else if (api.equals("version")) {
			return catalogue.get("Version");
		} else if (api.equals("userinfo")) {
			return catalogue.get("UserInfo");
		} else if (api.equals("addressvalidation")) {
			o.addProperty("Valid", !isBlank(q.get("line1")) && !isBlank(q.get("city")) && !isBlank(q.get("postalCode"))
					&& find(catalogue.getAsJsonArray("Countries"), "Code", q.get("countryCode")) != null);
		} else if (api.equals("priceestimate")) {
			return estimate(json(body));
		} else if (api.equals("shippingprices")) {
			JsonObject request = json(body);
			JsonArray result = new JsonArray();
			for (JsonElement item : request.getAsJsonArray("Items")) {
				String sku = string(item.getAsJsonObject(), "Sku");
				JsonObject shipItem = new JsonObject();
				shipItem.add("ShipOptions", shipOptions(productOfSku(sku), string(request, "CurrencyCode")));
				result.add(shipItem);
			}
			o.add("Result", result);
		} else if (api.equals("shippriceestimate")) {
			o.add("ShipOptions", shipOptions(q.get("productId"), q.get("currencyCode")));
		} else if (api.equals("currencies")) {
			o.add("Currencies", catalogue.get("Currencies"));
		} else if (api.equals("countries")) {
			o.add("Countries", catalogue.get("Countries"));
		} else if (api.equals("orders") && method.equals("POST")) {
			return placeOrder(json(body));
		} else if (api.equals("orders")) {
			JsonObject order = orders.get(String.valueOf(q.get("id")));
			if (order == null) {
				return error("No order " + q.get("id"));
			}
			o = order.deepCopy();
			o.addProperty("Status", "Received");
		} else if (api.equals("productreadyemail")) {
			productReadyEmails.add(q.get("productId") + " " + q.get("email"));
		} else if (api.equals("upload")) {
			String name = lastId.incrementAndGet() + "_" + String.valueOf(q.get("fileName")).replaceAll("[^A-Za-z0-9._-]", "_");
			images.put(name, body);
			o.addProperty("Url", getApiUrl() + "images/" + name);
		} else {
			return null;
		}
		return o;
	}

	/** The product's variants with prices in the currency, and its options. */
	private JsonObject variants(String productId, String currencyCode) {
		JsonElement entry = products.getAsJsonObject("ProductVariants").get(productId);
		JsonObject o = entry != null ? entry.getAsJsonObject().deepCopy() : new JsonObject();
		if (entry == null) {
			o.add("ProductVariants", new JsonArray());
			o.add("ProductOptions", new JsonArray());
		}
		for (JsonElement variant : o.getAsJsonArray("ProductVariants")) {
			JsonObject v = variant.getAsJsonObject();
			v.add("PriceInfo", price(v.getAsJsonObject("PriceInfo").get("Price").getAsDouble(), currencyCode));
		}
		return o;
	}

	private JsonArray shipOptions(String productId, String currencyCode) {
		JsonArray options = new JsonArray();
		for (JsonElement option : shipOptionsOf(productId)) {
			JsonObject o = option.getAsJsonObject().deepCopy();
			o.add("Price", price(o.get("Price").getAsDouble(), currencyCode));
			options.add(o);
		}
		return options;
	}

	private JsonArray shipOptionsOf(String productId) {
		JsonObject all = catalogue.getAsJsonObject("ShipOptions");
		return all.has(productId) ? all.getAsJsonArray(productId) : all.getAsJsonArray("Default");
	}

	/**
	 * Whether the order's coupon applies and what it saves: a FreeShipping coupon saves the "Standard"
	 * shipping, an Amount coupon its amount (up to the items' price).
	 */
	private JsonObject estimate(JsonObject order) {
		String currencyCode = currencyOf(order);
		double items = 0, standardShipping = 0;
		for (JsonElement element : order.getAsJsonArray("Items")) {
			JsonObject item = element.getAsJsonObject();
			String sku = string(item, "Sku");
			items += variantPrice(sku) * Math.max(1, item.has("Quantity") ? item.get("Quantity").getAsInt() : 1);
			JsonObject option = find(shipOptionsOf(productOfSku(sku)), "Id", string(item, "ShipCarrierMethodId"));
			if (option != null && "Standard".equalsIgnoreCase(string(option, "Name"))) {
				standardShipping += option.get("Price").getAsDouble();
			}
		}
		JsonObject coupon = find(catalogue.getAsJsonArray("Coupons"), "Code", string(order, "CouponCode"));
		double savings = 0;
		if (coupon != null) {
			savings = "FreeShipping".equals(string(coupon, "CouponType")) ? standardShipping
					: Math.min(items, coupon.get("Amount").getAsDouble());
		}
		JsonObject o = new JsonObject();
		o.addProperty("HadCouponApply", coupon != null);
		if (coupon != null) {
			JsonObject info = new JsonObject();
			info.addProperty("CouponType", string(coupon, "CouponType"));
			o.add("CouponInfo", info);
			o.add("CouponSavings", price(savings, currencyCode));
		}
		return o;
	}

	/**
	 * Stores the order and answers its new id, unless it names unknown products or, paid by card,
	 * its card data does not decrypt to a number passing the Luhn check, an expiry not past and a CVV.
	 */
	private JsonObject placeOrder(JsonObject order) {
		List<String> errors = new ArrayList<String>();
		JsonArray items = order.getAsJsonArray("Items");
		if (items == null || items.size() == 0) {
			errors.add("The order has no items.");
		} else {
			for (JsonElement item : items) {
				if (productOfSku(string(item.getAsJsonObject(), "Sku")) == null) {
					errors.add("Unknown product " + string(item.getAsJsonObject(), "Sku") + ".");
				}
			}
		}
		JsonObject payment = order.getAsJsonObject("Payment");
		boolean payPal = order.has("IsPayPal") && order.get("IsPayPal").getAsBoolean();
		if (!payPal) {
			String card = decrypt(payment, "EncryptedCardNumber");
			String expiry = decrypt(payment, "EncryptedExpirationDate");
			String cvv = decrypt(payment, "EncryptedCvv");
			if (card == null || expiry == null || cvv == null) {
				errors.add("The card data is missing or cannot be read.");
			} else {
				if (!card.matches("\\d{12,19}") || !passesLuhn(card)) {
					errors.add("The card number is not valid.");
				}
				if (!expiry.matches("(0[1-9]|1[0-2])/\\d\\d") || YearMonth.of(2000 + Integer.parseInt(expiry.substring(3)),
						Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now())) {
					errors.add("The card has expired.");
				}
				if (!cvv.matches("\\d{3,4}")) {
					errors.add("The security code is not valid.");
				}
			}
		}
		if (!errors.isEmpty()) {
			return error(errors.toArray(new String[0]));
		}
		String id = String.valueOf(lastId.incrementAndGet());
		// the card data is not kept; the paid amount and its currency are
		for (String key : new String[] { "EncryptedCardNumber", "EncryptedExpirationDate", "EncryptedCvv" }) {
			if (payment != null) {
				payment.remove(key);
			}
		}
		orders.put(id, order);
		JsonObject o = new JsonObject();
		o.addProperty("HadError", false);
		o.addProperty("Id", id);
		return o;
	}

	private String decrypt(JsonObject payment, String key) {
		String value = payment == null ? null : string(payment, key);
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean passesLuhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
		}
		return sum % 10 == 0;
	}

	private String currencyOf(JsonObject order) {
		JsonObject payment = order.getAsJsonObject("Payment");
		JsonObject meta = order.getAsJsonObject("MetaData");
		String code = payment != null ? string(payment, "CurrencyCode") : null;
		return code != null ? code : meta != null ? string(meta, "Currency") : "USD";
	}

	/** Product id (as text) whose variants include the SKU, null for an unknown SKU. */
	private String productOfSku(String sku) {
		for (Map.Entry<String, JsonElement> entry : products.getAsJsonObject("ProductVariants").entrySet()) {
			if (find(entry.getValue().getAsJsonObject().getAsJsonArray("ProductVariants"), "Sku", sku) != null) {
				return entry.getKey();
			}
		}
		return null;
	}

	private double variantPrice(String sku) {
		String productId = productOfSku(sku);
		if (productId == null) {
			return 0;
		}
		JsonObject variants = products.getAsJsonObject("ProductVariants").getAsJsonObject(productId);
		return find(variants.getAsJsonArray("ProductVariants"), "Sku", sku).getAsJsonObject("PriceInfo").get("Price").getAsDouble();
	}

	/** A USD amount in the currency: {"Price": 9.18, "FormattedPrice": "€9.18"}. */
	private JsonObject price(double usd, String currencyCode) {
		JsonObject currency = currency(currencyCode);
		double amount = round(usd / currency.get("RateToUsd").getAsDouble());
		JsonObject o = new JsonObject();
		o.addProperty("Price", amount);
		o.addProperty("FormattedPrice", string(currency, "Symbol") + String.format(Locale.US, "%.2f", amount));
		return o;
	}

	private double convert(double amount, String from, String to) {
		return amount * currency(from).get("RateToUsd").getAsDouble() / currency(to).get("RateToUsd").getAsDouble();
	}

	/** The currency with the code; USD (the first) for an unknown code. */
	private JsonObject currency(String code) {
		JsonArray currencies = catalogue.getAsJsonArray("Currencies");
		JsonObject currency = find(currencies, "Code", code);
		return currency != null ? currency : currencies.get(0).getAsJsonObject();
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			JsonObject o = element.getAsJsonObject();
			if (value != null && value.equalsIgnoreCase(string(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static String string(JsonObject o, String key) {
		JsonElement value = o.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static JsonObject error(String... messages) {
		JsonObject o = new JsonObject();
		o.addProperty("HadError", true);
		JsonArray errors = new JsonArray();
		for (String message : messages) {
			JsonObject error = new JsonObject();
			error.addProperty("ErrorMessage", message);
			errors.add(error);
		}
		o.add("Errors", errors);
		return o;
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject json(byte[] body) {
		return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(DIR + file)), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
