package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter of the expiry months "01".."12"; an item's id is its month number.
 */
public class ExpirationMonthAdapter extends ArrayAdapter<String> {

	public ExpirationMonthAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int month = 1; month <= 12; month++) {
			// Two digits with a leading zero, e.g. 3 becomes "03".
			add(String.format("%02d", month));
		}
	}

	@Override
	public long getItemId(int position) {
		// "03" parses to 3, so ids run 1 to 12 while positions run 0 to 11.
		return Integer.parseInt(getItem(position));
	}
}
