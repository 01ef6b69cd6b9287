package print.io.beans.productvariants;

/**
 * One value of a product option, e.g. name "Size", value "4x6" (in inches) with its cm value and
 * picture. Options are equal when name and value are.
 */
public class Option {

	private String name;
	private String value;
	private String cmValue;
	private String imageUrl;

	public String getValue() {
		return value;
	}

	public String getCmValue() {
		return cmValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Option)) {
			return false;
		}
		Option other = (Option) o;
		// cmValue and imageUrl play no part in equality.
		return same(name, other.name) && same(value, other.value);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// The hash uses the same two fields as equals, so equal options hash alike.
		return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}
