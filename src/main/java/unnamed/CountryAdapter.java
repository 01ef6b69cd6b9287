package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Country;

/**
 * Spinner adapter showing the countries by name.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

	public CountryAdapter(Context context, List<Country> countries) {
		super(context, android.R.layout.simple_spinner_item, countries);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setName(super.getDropDownView(position, convertView, parent), position);
	}

	private View setName(View view, int position) {
		((TextView) view).setText(getItem(position).getName());
		return view;
	}
}
