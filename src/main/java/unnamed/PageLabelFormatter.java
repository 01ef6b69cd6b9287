/*
 * Turns a photobook page position into a label: position 0 is the front cover, position pageCount
 * - 1 is the back cover, and each position p between them covers two pages.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import print.io.R;

public class PageLabelFormatter {

	private int pageCount;
	private Resources resources;

	public PageLabelFormatter(Context context, int pageCount) {
		resources = context.getResources();
		this.pageCount = pageCount;
	}
	
	public String getPageLabel(int position) {
		if (position == 0) {
			return resources.getString(R.string.photobooks_front_cover);
		}
		else if (position == pageCount - 1) {
			return resources.getString(R.string.photobooks_back_cover);
		}
		else {
			// Each inner position is a spread: position 1 gives pages 1 and 2, and position 3
			// gives pages 5 and 6.
			return resources.getString(R.string.photobooks_pages_numbers, 
					position * 2 - 1, 
					position * 2);
		}
	}
}
