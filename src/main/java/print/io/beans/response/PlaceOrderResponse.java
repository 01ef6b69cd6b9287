package print.io.beans.response;

import java.util.List;

/**
 * Answer of the api's "orders" with an order: the new order's id, or the errors that refused it.
 */
public class PlaceOrderResponse {

	/**
	 * Read id when this is false and errors when it is true. The other one may be null.
	 */
	private boolean hadError;
	private String id;
	private List<OrderError> errors;

	public boolean isHadError() {
		return hadError;
	}

	public String getId() {
		return id;
	}

	public List<OrderError> getErrors() {
		return errors;
	}
}
