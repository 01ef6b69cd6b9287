/*
 * Keeps placed orders as a JSON array in the file PIOOrders.json, read and written through
 * StorageHelper. addOrder loads the list, appends the order and rewrites the whole file. The last
 * element is therefore the order added most recently, which getLastOrder returns.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.OrderInfo;

public class OrderStorage {

	/**
	 * Returns null when the file is empty or missing; an entry that cannot be read is skipped.
	 */
	public static List<OrderInfo> loadOrders(Context context) {
		String json = StorageHelper.readFile(context, "PIOOrders.json");
		if (StringUtils.isNotEmpty(json)) {
			// If the array itself cannot be parsed, orders stays null and null is returned, the
			// same as for a missing file. A later addOrder then starts a new list and overwrites
			// the file.
			List<OrderInfo> orders = null;
			try {
				JSONArray array = new JSONArray(json);
				orders = new ArrayList<OrderInfo>(array.length());
				// A bad entry is logged and skipped, so a file with 3 entries, one of them
				// malformed, yields 2 orders.
				for(int i=0; i<array.length(); i++) {
					try {
						JSONObject item = array.getJSONObject(i);
						OrderInfo order = new OrderInfo(item);
						orders.add(order);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orders;
		}
		return null;
	}
	
	public static void addOrder(Context context, OrderInfo order) {
		List<OrderInfo> orders = loadOrders(context);
		if (orders == null) {
			orders = new ArrayList<OrderInfo>(1);
		}
		orders.add(order);
		saveOrders(context, orders);
	}

	public static OrderInfo getLastOrder(Context activity) {
		List<OrderInfo> orders = loadOrders(activity);
		if (orders == null || orders.isEmpty())
			return null;
		else
			return orders.get(orders.size() - 1);
	}

	/**
	 * Each order's toJson string is parsed back into a JSONObject so the array holds objects, not
	 * strings. One parse failure stops the write before writeFile, leaving the file unchanged.
	 */
	private static void saveOrders(Context context, List<OrderInfo> orders) {
		try {
			JSONArray array = new JSONArray();
			for(OrderInfo order : orders) {
				array.put(new JSONObject(order.toJson()));
			}
			StorageHelper.writeFile(context, "PIOOrders.json", array.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
