package print.io.beans;

import java.io.Serializable;

/**
 * A photo picked from any photo source. Its unique id names its cached copy ("<uniqueId>.jpg"),
 * and two photos with the same id are the same photo.
 */
public class GenericPhoto implements Serializable {

	private String uniqueId;

	public GenericPhoto(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public boolean equals(Object o) {
		// A photo with a null id equals no photo, not even itself, while its hash is 0.
		return o instanceof GenericPhoto && uniqueId != null && uniqueId.equals(((GenericPhoto) o).uniqueId);
	}

	@Override
	public int hashCode() {
		return uniqueId == null ? 0 : uniqueId.hashCode();
	}
}
