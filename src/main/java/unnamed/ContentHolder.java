package unnamed;

import android.view.View;

/**
 * What a step controller shows: the view holding its content.
 */
public interface ContentHolder {
	View getView();
}
