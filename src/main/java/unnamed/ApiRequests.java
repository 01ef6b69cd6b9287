/*
 * Builds request URLs and bodies for the print service's HTTP API and for the Google Places
 * autocomplete and details services. Each print-API method starts from buildApiUrl, which reads
 * the shared PIO configuration, then appends its own query parameters. Most methods wrap the URL
 * and a typed callback in a RequestHandle; the order, shipping-price and price-estimate methods
 * also attach a UTF-8 JSON body built from the bean's toJson. Two methods do their own I/O:
 * productReadyEmailTask returns a Runnable that posts through the HttpUtils client, and
 * autocompletePlaces fetches and maps predictions itself through HttpUtils.get.
 */
package unnamed;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.AutocompletePlace;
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

class ApiRequests
{
	/**
	 * Only builds the task; nothing is sent until the caller runs it, so the caller picks the
	 * thread. The trimmed, URL-encoded email and the product id travel in the query string of a
	 * POST that has no body, and I/O failures are printed rather than reported back.
	 */
	public static Runnable productReadyEmailTask( final int productId, final String email)
	{
		return new Runnable() {

			@Override
			public void run() {
				// Stays empty if UTF-8 encoding fails, so the request still goes out with an empty
				// email parameter.
				String encodedEmail = "";
				try {
					encodedEmail = URLEncoder.encode( email.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				HttpPost post = new HttpPost( buildApiUrl( "productreadyemail") +
						"&productId=" + productId +
						"&email=" + encodedEmail);

				// The client comes from HttpUtils and is not closed here.
				AndroidHttpClient client = HttpUtils.getClient();

				try {
					HttpResponse response = client.execute(post);
					// read to its end, so that the connection goes back to the client's pool
					EntityUtils.consume(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Produces the common prefix of every print-API URL: the configured API URL, the fixed path
	 * with the endpoint name, and the recipe ID as the first query parameter. For api = "products"
	 * it yields <apiUrl>v/118/source/android/products/?recipeid=<recipeID>, so the configured URL
	 * needs its trailing slash, and callers add further parameters starting with '&'.
	 */
	public static String buildApiUrl( String api)
	{
		PIOConfig config = PIO.getConfig();

		return String.format( Locale.US, "%sv/118/source/android/%s/?recipeid=%s", config.getApiUrl(), api, config.getRecipeID());
	}

	/**
	 * Queries the Places autocomplete service for input, restricted to one country when
	 * countryCode is non-null, and maps each entry of the "predictions" array to an
	 * AutocompletePlace. Returns null when the request or the top-level parse fails.
	 */
	public static List<AutocompletePlace> autocompletePlaces(String input, String countryCode)
	{
		String url = null;

		try {
			url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=false&key=YOUR_GOOGLE_API_KEY&input=" +
					URLEncoder.encode(input, "UTF-8");

			if( countryCode != null)
				url += "&components=country:" + countryCode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils.HttpResult response = HttpUtils.get(url);

		// Returns null unless valid and success are both true and the read did not time out.
		if (!response.valid || !response.success || response.timedOut)
			return null;

		JsonMapper mapper;
		JsonArray list_json;
		List<AutocompletePlace> results;

		try {
			mapper = new JsonMapper();

			// The body is expected to be a JSON object holding a "predictions" array.
			JsonObject results_json = (JsonObject) new JsonParser().parse(response.body);

			list_json = results_json.getArray("predictions");

			// Sized to the prediction count so the list does not grow while mapping.
			results = new ArrayList<AutocompletePlace>(list_json.size());
		} catch (JsonException e) {
			e.printStackTrace();
			return null;
		}

		// a mapping failure still returns the places mapped so far
		try {
			for (JsonElement entry_json : list_json)
				results.add(mapper.map(entry_json, AutocompletePlace.class));
		} catch (JsonException e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Only productId is numeric; the country, language and currency codes are appended without URL
	 * encoding, so they must already be URL-safe.
	 */
	public static RequestHandle productVariantsRequest( int productId, String countryCode, 
			String currencyCode, String languageCode, ApiRequest<ProductVariantsResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "productvariants") +
				"&productId=" + productId +
				"&countryCode=" + countryCode +
				"&languageCode=" + languageCode +
				"&currencyCode=" + currencyCode, callback);
	}
	
	/**
	 * Same query shape as productVariantsRequest without productId; the codes are appended as
	 * given.
	 */
	public static RequestHandle productsRequest( String countryCode, String currencyCode, String languageCode,
			ApiRequest<ProductsResponse> callback)
	{
			return new RequestHandle( buildApiUrl( "products") +
					"&countryCode=" + countryCode +
					"&languageCode=" + languageCode +
					"&currencyCode=" + currencyCode, callback);
	}
	
	/**
	 * Only the SKU is URL-encoded; the language code is appended as given.
	 */
	public static RequestHandle productBuildInfoRequest( String sku, String languageCode,
			ApiRequest<ProductBuildInfoResponse> callback)
	{
		String url = null;
		
		try {
			url = buildApiUrl( "productbuildinfo") +
					"&sku=" + URLEncoder.encode(sku, "UTF-8") +
					"&languageCode=" + languageCode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return new RequestHandle( url, callback);
	}

	public static RequestHandle userInfoRequest( String languageCode,
			ApiRequest<UserInfoResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "userinfo") +
				"&languageCode=" + languageCode, callback);
	}
	
	/**
	 * The id parameter is fixed to android, matching the source segment in buildApiUrl.
	 */
	public static RequestHandle versionRequest( ApiRequest<VersionResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "version") + "&id=android", callback);
	}

	/**
	 * Every address field goes through URLEncoder, so spaces become '+' and punctuation is
	 * percent-escaped; a line such as "12 Main St" is sent as 12+Main+St.
	 */
	public static RequestHandle addressValidationRequest( Address address,
			ApiRequest<ValidateAddressResponse> callback)
	{
		String url = null;

		try {
			url = buildApiUrl( "addressvalidation") +
				"&line1=" + URLEncoder.encode(address.getLine1(), "UTF-8") +
				"&line2=" + URLEncoder.encode(address.getLine2(), "UTF-8") +
				"&city=" + URLEncoder.encode(address.getCity(), "UTF-8") +
				"&state=" + URLEncoder.encode(address.getState(), "UTF-8") +
				"&postalCode=" + URLEncoder.encode(address.getPostalCode(), "UTF-8") +
				"&countryCode=" + URLEncoder.encode(address.getCountryCode(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return new RequestHandle( url, callback);
	}

	/**
	 * Targets the same "orders" endpoint that orderDetailsRequest reads with an id parameter; here
	 * the order travels as a JSON body, which the three-argument RequestHandle constructor
	 * carries.
	 */
	public static RequestHandle placeOrderRequest( Order order,
			ApiRequest<PlaceOrderResponse> callback)
	{
		String url = buildApiUrl( "orders");

		StringEntity entity = null;
		try {
			// The order is serialized by toJson().toString(); the body is UTF-8 text tagged
			// application/json.
			entity = new StringEntity(order.toJson().toString(), HTTP.UTF_8);
			entity.setContentType("application/json");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		return new RequestHandle( url, callback, entity);
	}
	
	/**
	 * Same body-building steps as placeOrderRequest, applied to the shipping-price request bean.
	 */
	public static RequestHandle shippingPricesRequest( ShippingPricesRequest request,
			ApiRequest<ShippingPricesResponse> callback)
	{
		String url = buildApiUrl( "shippingprices");

		StringEntity entity = null;
		try {
			entity = new StringEntity(request.toJson().toString(), HTTP.UTF_8);
			entity.setContentType("application/json");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		return new RequestHandle( url, callback, entity);
	}
	
	public static RequestHandle shipPriceEstimateRequest( int productId, String countryCode, 
			String currencyCode, String languageCode, ApiRequest<ShipPriceEstimateResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "shippriceestimate") +
				"&productId=" + productId +
				"&countryCode=" + countryCode +
				"&languageCode=" + languageCode +
				"&currencyCode=" + currencyCode, callback);
	}
	
	/**
	 * amount is a String and goes into the query unencoded, so its text, such as "12.50", is sent
	 * exactly as passed.
	 */
	public static RequestHandle currencyConversionRequest( String fromCurrencyCode, 
			String toCurrencyCode, String amount, ApiRequest<ConvertedCurrencyResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "currencyconversion") +
				"&fromCurrencyCode=" + fromCurrencyCode +
				"&toCurrencyCode=" + toCurrencyCode +
				"&amount=" + amount, callback);
	}
	
	/**
	 * Both values are appended as given, under parameter names that start with capitals.
	 */
	public static RequestHandle paymentValidationRequest( String orderId, 
			String payPalKey, ApiRequest<PaymentValidationResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "paymentvalidation") +
				"&OrderId=" + orderId +
				"&PayPalKey=" + payPalKey, callback);
	}
	
	public static RequestHandle countriesRequest( String languageCode,
			ApiRequest<CountriesResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "countries") +
				"&languageCode=" + languageCode, callback);
	}
	
	/**
	 * Sends the same order JSON as placeOrderRequest, but to the priceestimate endpoint.
	 */
	public static RequestHandle priceEstimateRequest( Order order,
			ApiRequest<PriceEstimateResponse> callback)
	{
		String url = buildApiUrl( "priceestimate");

		StringEntity entity = null;
		try {
			entity = new StringEntity(order.toJson().toString(), HTTP.UTF_8);
			entity.setContentType("application/json");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		return new RequestHandle( url, callback, entity);
	}
	
	public static RequestHandle currenciesRequest( String languageCode,
			ApiRequest<CurrenciesResponse> callback)
	{
		return new RequestHandle( buildApiUrl( "currencies") +
				"&languageCode=" + languageCode, callback);
	}
	
	/**
	 * Reads one order from the orders endpoint, with the id URL-encoded.
	 */
	public static RequestHandle orderDetailsRequest( String orderId,
			ApiRequest<OrderDetailsResponse> callback)
	{
		String url = null;
		
		try {
			url = buildApiUrl( "orders") +
					"&id=" + URLEncoder.encode(orderId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return new RequestHandle( url, callback);
	}
	
	/**
	 * Requests Places details for a URL-encoded reference value and delivers the result to a
	 * callback typed on print.io.beans.Address, not the productvariants Address used by
	 * addressValidationRequest.
	 */
	public static RequestHandle placeDetailsRequest( String reference,
			ApiRequest<print.io.beans.Address> callback)
	{
		String url = null;
		
		try {
			url = "https://maps.googleapis.com/maps/api/place/details/json?sensor=false&key=YOUR_GOOGLE_API_KEY&reference=" +
					URLEncoder.encode(reference, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return new RequestHandle( url, callback);
	}
}
