/*
 * Handles HTTP access: blocking GET and JSON POST calls over HttpURLConnection that put the
 * outcome into an HttpResult, a helper that adds Bundle entries to a URL as query parameters, and
 * a background GET that goes through one shared AndroidHttpClient. Each blocking call opens and
 * disconnects its own connection, so those calls share no state. Only fetchAsync uses the shared
 * client, which getClient builds on first use. A 200 body is checked with
 * ResponseValidator.hasError before it counts as valid.
 */
package unnamed;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Shared by every fetchAsync call. It is volatile so that a client created inside getClient is
	 * seen by other threads without taking the lock.
	 */
	private static volatile AndroidHttpClient client;
	
	/**
	 * Holds the outcome of one blocking request. success means a response or a timeout was
	 * reached. statusCode stays 0 when no response code was read, and body stays null when no body
	 * was read.
	 */
	public static class HttpResult {
		public final boolean success;
		public final boolean timedOut;
		public final boolean valid;
		public final int statusCode;
		public final String body;
		
		public HttpResult(boolean success, boolean timedOut, boolean valid, int statusCode, String body) {
			this.success = success;
			this.timedOut = timedOut;
			this.valid = valid;
			this.statusCode = statusCode;
			this.body = body;
		}
	}
	
	/**
	 * Builds the client once under the class lock and checks again inside the lock, so two threads
	 * racing here do not both create one. The connect and socket timeouts are 20 * 1000 = 20 000
	 * ms.
	 */
	public static AndroidHttpClient getClient() {
		if (client == null) {
			synchronized(HttpUtils.class) {
				if (client == null) {
					client = AndroidHttpClient.newInstance("Android");
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
					HttpConnectionParams.setSoTimeout(client.getParams(), 20 * 1000);
				}
			}
		}
	    return client;
    }
	
	public static HttpResult get(String url) {
		return getWithTimeout(url, 20 * 1000);
	}
	
	/**
	 * The flags start false and are filled in as far as the request gets. A malformed URL, or an
	 * I/O error before the response code arrives, returns all false with status 0. timeout is in
	 * milliseconds and applies to connecting and to each read.
	 */
	public static HttpResult getWithTimeout(String url, int timeout) {
		HttpURLConnection connection = null;
		int statusCode = 0;
		boolean success = false;
		boolean timedOut = false;
		boolean valid = false;
		String body = null;
		
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			statusCode = connection.getResponseCode();
			
			//Once a response code arrived, later errors no longer clear success
			success = true;
			// Only a 200 answer whose body the validator accepts ends up valid; other codes
			// leave it false.
			valid = (statusCode == HttpStatus.SC_OK);
			
			// HttpURLConnection throws IOException here for error statuses such as 404. Because
			// success is already set, such a call returns success true, valid false and a null
			// body.
			InputStream inputStream = connection.getInputStream();
			body = StreamUtils.readStream(inputStream);
			if (ResponseValidator.hasError(body)) {
				valid = false;
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			//Handle this as a special case
			success = true;
			// A timeout reports success and timedOut both true with valid false, so callers have
			// to check timedOut first. This catch must come before the IOException catch because
			// SocketTimeoutException is a subclass of it.
			timedOut = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return new HttpResult(success, timedOut, valid, statusCode, body);
	}
	
	public static HttpResult postJson(String url, HttpEntity entity) { 
		return postJsonWithTimeout(url, entity, 20 * 1000);
	}
	
	/**
	 * Sends the entity's content as UTF-8 JSON and reads the reply. success is set only after
	 * getInputStream returns, so an error status such as 404 gives success false while statusCode
	 * still holds the code.
	 */
	public static HttpResult postJsonWithTimeout(String url, HttpEntity entity, int timeout) {
		HttpURLConnection connection = null;
		int statusCode = 0;
		boolean success = false;
		boolean timedOut = false;
		boolean valid = false;
		String body = null;
		
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			
			connection.connect();
			
			BufferedOutputStream output = new BufferedOutputStream(connection.getOutputStream());
			// The entity is read as UTF-8 text and encoded again as UTF-8 bytes before it is
			// written to the request.
			String json = StreamUtils.readStream(entity.getContent(), "UTF-8");
			byte[] jsonBytes = json.getBytes("UTF-8");
			output.write(jsonBytes);
			output.flush();
			output.close();
			
			statusCode = connection.getResponseCode();
			
			InputStream inputStream = connection.getInputStream();
			
			//Once the response stream is open, later errors no longer clear success
			success = true;
			valid = (statusCode == HttpStatus.SC_OK);
			
			body = StreamUtils.readStream(inputStream);
			if (ResponseValidator.hasError(body)) {
				valid = false;
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			//Handle this as a special case
			success = true;
			timedOut = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return new HttpResult(success, timedOut, valid, statusCode, body);
	}
	
	public static String appendParams(String url, Bundle params) {
		if (params == null || params.isEmpty()) return url;
		StringBuilder stringBuilder = new StringBuilder();
		
		int questionMarkIndex = url.indexOf("?");
		// True when the next parameter needs no "&", either because there is no "?" yet or because
		// the "?" is the last character.
		boolean firstCharIsQuestionMark = questionMarkIndex == -1 ||
				url.length() - questionMarkIndex - 1 == 0;
		// If every value turns out null, a URL without "?" still ends with the "?" added here.
		if (questionMarkIndex == -1) {
			stringBuilder.append("?");
		}
		
		Set<String> keys = params.keySet();
		
		// Parameters are added in the order the Bundle's keySet iterates them.
		for(String key : keys) {
		  String paramString;
        try {
            Object val = params.get(key);
            if (val !=null) {
              // Only values are URL-encoded; keys are appended as given. Values that are not
              // strings are sent as their text.
              paramString  = key+"="+URLEncoder.encode(String.valueOf(val), "UTF-8");
            } else {
              // A null value is left out.
              continue;
            }
        } catch (UnsupportedEncodingException e) {
            // This should never happen
            throw new RuntimeException("Error encoding parameter", e);
        }

		if (firstCharIsQuestionMark) {
			firstCharIsQuestionMark = false;
			stringBuilder.append(paramString);
		} else {
			stringBuilder.append("&").append(paramString);
		}
		}
		
		return url+stringBuilder.toString();
	}
	
	/**
	 * Starts a new thread on each call and calls listener on that thread, not the main thread, so
	 * UI work in the listener has to be posted back to the main thread.
	 */
	public static void fetchAsync(final String url, final Bundle params, final FlickrResponseListener listener) {
		new Thread() {
			private boolean success = false;
			private String body = null;
			
			public void run() {
				HttpGet get = new HttpGet(appendParams(url, params));
				AndroidHttpClient httpClient = HttpUtils.getClient();
				try {
					HttpResponse response = httpClient.execute(get);
					HttpEntity entity = response.getEntity();
					// success means only that a response came back, whatever its HTTP status. An
					// exception from execute or toString leaves success false and body null for
					// the listener.
					success = true;
					body = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (listener != null) {
					listener.onResponse(success, body);
				}
			}
		}.start();
	}
}
