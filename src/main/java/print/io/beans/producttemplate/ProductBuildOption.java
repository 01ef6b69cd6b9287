package print.io.beans.producttemplate;

import java.util.List;

/**
 * A layout a product variant can be built with: its name, preview picture and spaces.
 */
public class ProductBuildOption {

	private String name;
	private String imageUrl;
	private List<SpaceResponse> spaceResponses;

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns the list itself, so callers share it.
	 */
	public List<SpaceResponse> getSpaceResponses() {
		return spaceResponses;
	}
}
