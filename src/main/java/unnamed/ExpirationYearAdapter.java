package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Calendar;

/**
 * Spinner adapter of the expiry years, four digits, from this year on; an item's id is its year.
 */
public class ExpirationYearAdapter extends ArrayAdapter<String> {

	private static final int YEARS = 20;

	public ExpirationYearAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The first year comes from the device clock, and 20 years follow from it, the current one
		// included.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < YEARS; i++) {
			add(String.valueOf(year + i));
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the year itself, not the position. For example, the fifth item is this year
		// plus four.
		return Integer.parseInt(getItem(position));
	}
}
