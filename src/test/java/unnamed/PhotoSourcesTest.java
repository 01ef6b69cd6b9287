/*
 * Tests the Flickr and Instagram photo-source navigators and the default photo-source grid
 * adapter. A holder hands the navigators the activity and keeps the last LoadMediaResult. The load
 * helper clears that result, calls loadMedia, and polls until a new result arrives, then returns
 * its items. The ids helper reduces each photo to the id at the start of its image URL's file
 * name, so results can be compared as one string. Flickr tests check album listing, filtering and
 * paging; a failure test points Flickr at a closed port.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.R;
import print.io.TestSupport;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceAdapter;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator.LoadMediaResult;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.flickr.FlickrPhotoSource;
import print.io.photosource.impl.instagram.InstagramPhotoSource;

/** Flickr (against the stubs server's Flickr route) and Instagram navigators, and the photo source grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest {

	private Activity activity;
	private LoadMediaResult result;
	/**
	 * Ignores the folder and offset and keeps only the latest result; the tests run one load at a
	 * time, so nothing overwrites it early.
	 */
	private PhotoSourceNavigatorHolder holder = new PhotoSourceNavigatorHolder() {
		@Override
		public Activity getActivity() {
			return activity;
		}

		@Override
		public void onMediaLoaded(Folder folder, int offset, LoadMediaResult loaded) {
			result = loaded;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.config(activity);
	}

	private List<? extends Item> load(DefaultPhotoSourceNavigator<?> navigator, Folder folder, int page, int limit) throws Exception {
		// Clearing the result first makes the wait below see only this call's answer, not the
		// previous one.
		result = null;
		navigator.loadMedia(folder, page, limit);
		PhotoAdaptersTest.await(() -> result != null);
		// The items can be null, as they are for a failed request.
		return result.getItems();
	}

	private static String ids(List<? extends Item> photos) {
		String ids = "";
		for (Item photo : photos) {
			ids += " " + ((Photo) photo).getImageUrl().split("/")[4].split("_")[0];
		}
		return ids.trim();
	}

	@Test
	public void flickrListsPhotosetsAndTheirPhotos() throws Exception {
		FlickrNavigator navigator = new FlickrNavigator(new FlickrPhotoSource("key", "secret"), holder);
		List<? extends Item> root = load(navigator, null, 0, 20);
		// The root holds the photostream first, then the photosets.
		assertEquals(4, root.size());
		assertEquals("Photostream", ((Album) root.get(0)).getTitle());
		PhotosetAlbum summer = (PhotosetAlbum) root.get(1);
		assertEquals("Summer", summer.getTitle());
		assertEquals(4, summer.getPhotosCount());
		assertEquals("http://farm66.staticflickr.com/65535/51001_a1f3c9_m.jpg", summer.getThumbnailUrl());
		assertFalse(result.hasMoreMedia());

		// the gif is dropped, upper-case JPEG is kept
		List<? extends Item> photos = load(navigator, summer, 0, 20);
		// Three of the set's four photos remain after filtering.
		assertEquals("51001 51002 51004", ids(photos));
		assertEquals(3000, ((Photo) photos.get(0)).getHeight());
	}

	@Test
	public void flickrPhotostreamPagesTheUsersPhotos() throws Exception {
		FlickrNavigator navigator = new FlickrNavigator(new FlickrPhotoSource("key", "secret"), holder);
		Folder photostream = (Folder) load(navigator, null, 0, 20).get(0);
		// a full page (gif counted) asks for more; the photo without a format is dropped
		assertEquals("51001 51002", ids(load(navigator, photostream, 0, 3)));
		// Paging uses a limit of 3, so page 0 is full and more media is reported.
		assertTrue(result.hasMoreMedia());
		assertEquals("51004 51005", ids(load(navigator, photostream, 1, 3)));
		assertTrue(result.hasMoreMedia());
		assertEquals("51007", ids(load(navigator, photostream, 2, 3)));
		// The last page comes back short of the limit of 3, so no more media is reported.
		assertFalse(result.hasMoreMedia());
	}

	@Test
	public void failedRequestsGivePleaseTryAgain() throws Exception {
		// Binding port 0 and closing the socket yields a local port with nothing listening, so the
		// request fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		TestSupport.config(activity).setFlickrApiUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		// A failed request gives null items and the please-try-again message.
		assertNull(load(new FlickrNavigator(new FlickrPhotoSource("key", "secret"), holder), null, 0, 20));
		assertEquals(activity.getString(R.string.please_try_again), result.getMessage());

		// Instagram's fixed host cannot be reached here
		assertNull(load(new InstagramNavigator(new InstagramPhotoSource("client", "app://back"), holder), null, 0, 20));
		assertEquals(activity.getString(R.string.please_try_again), result.getMessage());
	}

	@Test
	public void gridShowsFoldersAndAlbums() {
		DefaultPhotoSourceAdapter<FlickrPhotoSource> adapter = new DefaultPhotoSourceAdapter<FlickrPhotoSource>(activity);
		// A Dropbox folder and a Flickr photoset in one grid exercise two cell layouts.
		adapter.addItems(Arrays.asList(new DropboxFolderItem("Trips", "/Trips"), new PhotosetAlbum("1", "Summer", null, 4)));
		FrameLayout parent = new FrameLayout(activity);

		View dropbox = adapter.getView(0, null, parent);
		assertEquals("Trips", PhotoAdaptersTest.text(dropbox, R.id.textview_dropbox_folder_name));
		// A folder cell shows the adapter's shared folder drawable; its overlay and index label
		// stay invisible.
		assertSame(adapter.getFolderDrawable(), ((ImageView) dropbox.findViewById(R.id.imageview_image)).getDrawable());
		assertEquals(View.INVISIBLE, PhotoAdaptersTest.shown(dropbox, R.id.overlay_translucent));
		assertEquals(View.INVISIBLE, PhotoAdaptersTest.shown(dropbox, R.id.textview_image_index));

		// a folder cell is not reused for an album
		View album = adapter.getView(1, dropbox, parent);
		// A different object back means the folder cell was not recycled for the album.
		assertNotSame(dropbox, album);
		assertEquals("Summer", PhotoAdaptersTest.text(album, R.id.textview_name));
		// An album with no thumbnail URL also shows the folder drawable.
		assertSame(adapter.getFolderDrawable(), ((ImageView) album.findViewById(R.id.imageview_image)).getDrawable());
		assertEquals(View.INVISIBLE, PhotoAdaptersTest.shown(album, R.id.overlay_translucent));
	}
}
