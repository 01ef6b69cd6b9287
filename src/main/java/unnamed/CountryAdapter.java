package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import print.io.beans.Country;

/**
 * Spinner adapter showing the countries by name (their toString).
 */
public class CountryAdapter extends ArrayAdapter<Country> {

	public CountryAdapter(Context context, List<Country> countries) {
		// Each row shows the country's toString. The adapter uses the given list as its data.
		super(context, android.R.layout.simple_spinner_item, countries);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
