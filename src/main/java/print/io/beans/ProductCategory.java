package print.io.beans;

/**
 * A named group of products, listed by ProductCategoryAdapter.
 */
public class ProductCategory {

	private String name;

	/**
	 * The name is set only through this constructor.
	 */
	public ProductCategory(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
