package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import print.io.beans.productvariants.ShipOption;

/**
 * Spinner adapter showing the shipping options by name (their toString).
 */
public class ShipOptionAdapter extends ArrayAdapter<ShipOption> {

	public ShipOptionAdapter(Context context, List<ShipOption> options) {
		super(context, android.R.layout.simple_spinner_item, options);
		// The closed spinner uses the simple item layout; the open list uses the platform's
		// drop-down rows.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
