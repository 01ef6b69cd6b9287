/*
 * Pager adapter that shows a product preview first, then one page for each image in items, so
 * getCount is items.size() + 1. Page 0 shows a cached image sized to 80% of the screen width. If
 * that file is missing, page 0 shows a progress bar and starts a ProductImageTask, whose
 * LoadListener later displays the cached file on the UI thread. Other pages load items[position -
 * 1] at half the screen width. One loadTask field holds the current task, and cancelLoading stops
 * it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.imageloader.MyImageView;

public class ProductDetailsPagerAdapter extends PagerAdapter {

	private ActivitySideMenu activity;
	private List<String> items;
	private LayoutInflater inflater;
	private LoadedBitmap loadTask;
	private ProductImageSource variantSource;
	private String title;
	private View.OnClickListener clickListener;
	private int imageQuality;
	private int imageSize;
	private String imagePath;
	private int thumbSize;

	public ProductDetailsPagerAdapter(ActivitySideMenu activity, List<String> items, View.OnClickListener clickListener,
									  int imageQuality, ProductImageSource variantSource, String title) {
		this.activity = activity;
		this.items = items;
		this.variantSource = variantSource;
		this.title = title;
		this.clickListener = clickListener;
		this.imageQuality = imageQuality;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Base path for this title's cached image; the sized file paths are built from it.
		imagePath = StorageHelper.getImagePath(activity, title);
		
		int screenWidth = PreferencesUtil.getScreenWidth(activity);
		// On a 1080 px wide screen, previews are 864 px and thumbnails 540 px.
		imageSize = (int) (screenWidth * 0.8f);
		thumbSize = screenWidth / 2;
	}

	/**
	 * Callback for the preview task; it stores the task in the adapter's loadTask field, where
	 * cancelLoading can reach it.
	 */
	class LoadListener implements ProductImageTask.Listener {

		private MyImageView imageView;
		
		LoadListener(MyImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void loadThumbnail(final int quality) {
			// Runs on the UI thread because it changes the image view. The path uses the quality
			// the task passes in, not imageQuality.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String imageLocalPath = StorageHelper.getSizedImagePath(imagePath, imageSize, imageSize, quality);
					ImageLoader.displayImage(activity, imageLocalPath, imageView, 0,
							imageSize, null);
				}
			});
		}

		@Override
		public LoadedBitmap getLoadTask() {
			return loadTask;
		}

		@Override
		public void setLoadTask(LoadedBitmap loadTask) {
			// Only one task is tracked; a newer task replaces the reference to an older one.
			ProductDetailsPagerAdapter.this.loadTask = loadTask;
		}
		
	}
	
	public void cancelLoading() {
		PreferencesUtil.cancelTask(loadTask);
		// The field is cleared so a later call does not try to cancel the same task again.
		loadTask = null;
	}

	@Override
	public int getCount() {
		return 1 + items.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = inflater.inflate(R.layout.view_pager_item_product_details, 
				(ViewPager)container, false);
		view.setOnClickListener(clickListener);
		
		MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_product_details);
		View progressBar = view.findViewById(R.id.progress);
		imageView.setLoadingView(progressBar);

		if (position == 0) { // local image
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			String imageLocalPath = StorageHelper.getSizedImagePath(imagePath, imageSize, imageSize, imageQuality);
			// A cached file with exactly this size and quality is shown at once, and no task runs.
			if (StorageHelper.fileExists(imageLocalPath)) {
				ImageLoader.displayImage(activity, imageLocalPath, imageView, 0,
						imageSize, null);
			}
			else {
				progressBar.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(null);
				
				// Besides imageSize, the task also receives a third of the screen width as
				// previewSize.
				int previewSize = PreferencesUtil.getScreenWidth(activity) / 3;
				LoadListener listener = new LoadListener(imageView);
				PreferencesUtil.runTask
					(new ProductImageTask(activity, listener, variantSource, 
						imageQuality, imageSize, imagePath, previewSize, title));
			}
		}else{
			// Positions shift by one because page 0 is the preview.
			ImageLoader.displayImage(activity, items.get(position -1), imageView, 0,
				thumbSize, null);
		}
		((ViewPager)container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, as returned by instantiateItem.
		if (view == object)
			return true;
		return false;
	}
}
