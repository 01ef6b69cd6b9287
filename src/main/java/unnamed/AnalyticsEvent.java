package unnamed;

/**
 * One user action for AnalyticsTracker: category, action, label and a value.
 */
public class AnalyticsEvent {

	private final String category;
	private final String action;
	private final String label;
	private final long value;

	public AnalyticsEvent(String category, String action, String label, long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		// Builds the log text. A null label prints as "null", e.g. "cart / add / null / 1".
		return category + " / " + action + " / " + label + " / " + value;
	}
}
