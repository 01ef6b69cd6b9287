package print.io.beans.response;

import java.util.List;

import print.io.beans.producttemplate.ProductBuildOption;

/**
 * Answer of the api's "productbuildinfo": the layouts of a SKU.
 */
public class ProductBuildInfoResponse {

	/**
	 * Stays null unless the answer sets it.
	 */
	private List<ProductBuildOption> options;

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
