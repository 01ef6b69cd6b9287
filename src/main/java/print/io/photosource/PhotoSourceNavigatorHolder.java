package print.io.photosource;

import android.app.Activity;

import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator.LoadMediaResult;
import print.io.photosource.defaultgenericimpl.items.Folder;

/**
 * The screen that holds a photo source navigator: it gives the navigator its activity and receives
 * each loaded page on the main thread.
 */
public interface PhotoSourceNavigatorHolder {

	/**
	 * The navigator reads this once, in its constructor, so it must be available by then.
	 */
	Activity getActivity();

	/**
	 * A page of the folder (null for the root) has loaded: its items, whether more pages follow, or a
	 * message when it failed.
	 */
	void onMediaLoaded(Folder folder, int offset, LoadMediaResult result);
}
