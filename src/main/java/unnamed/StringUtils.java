package unnamed;

/**
 * Null-safe string checks (the shape of commons-lang's StringUtils).
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(CharSequence str) {
		// trim strips only characters up to U+0020, so a no-break space alone is not blank.
		return str == null || str.toString().trim().isEmpty();
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	public static String lowerCase(String str) {
		// Lowercases in the default locale.
		return str == null ? null : str.toLowerCase();
	}
}
