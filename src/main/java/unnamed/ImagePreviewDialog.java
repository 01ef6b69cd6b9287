/*
 * Shows a list of image URLs in a full-screen swipeable pager that opens at startIndex, with a row
 * of dot indicators when there is more than one image. onCreateView inflates the layout, keeps the
 * inflater and calls setupPager, which builds the dots, attaches the adapter and installs the
 * page-change handler. The adapter loads each page's bitmap through ImageLoader and swaps the
 * progress view for the image on the UI thread. Page selections are sent to analytics and to an
 * optional PageChangeListener, and refreshAdapter reloads the first page's image.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ortiz.touch.TouchImageView;

import java.util.List;

import print.io.R;

public class ImagePreviewDialog extends FullscreenPrintDialog {
	public interface PageChangeListener {
		public void onPageChosen(int position);
	}
	
	/**
	 * Its size sets both the page count and the number of dots.
	 */
	private List<String> imageUrls;
	private int startIndex;
	private LayoutInflater inflater;
	
	private PageChangeListener pageChangeListener;
	
	private ViewGroup indicatorContainer;
	private ViewPager viewPager;
	
	public ImagePreviewDialog(List<String> imageUrls, int startIndex) {
		this.imageUrls = imageUrls;
		this.startIndex = startIndex;
	}
	
	private void setupPager() {
		// Clearing first keeps dots from piling up if the pager is set up again.
		indicatorContainer.removeAllViews();
		
		//Add indicator dots
		if (imageUrls.size() > 1) {
			// With a single image no dots are drawn, and the selection loop below then finds no
			// children.
			for (int i = 0; i < imageUrls.size(); i++) {
				View dot = inflater.inflate(R.layout.item_indicator, indicatorContainer, false);
				ImageView indicatorView = (ImageView) dot.findViewById(R.id.imageview_indicator);
				// Dot 0 starts out selected whatever startIndex is. After that, the dots change
				// only in onPageSelected.
				int backgroundResource = (i == 0) ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default;
				indicatorView.setBackgroundResource(backgroundResource);
				indicatorContainer.addView(dot);
			}
		}
		
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				// Each page selection logs the same swipe event with the value 0.
				AnalyticsTracker.trackEvent(getActivity(), 
						new AnalyticsEvent("Product Details", 
								"Product Details (Image Preview) - Swipe Image", 
								"Product Details (Image Preview) - Swipe Image", 
								0L));
				
				// Resets every dot's background so that only the dot at the chosen position is
				// highlighted.
				for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
					ImageView indicatorView = (ImageView) indicatorContainer.getChildAt(i).findViewById(R.id.imageview_indicator);
					int indicatorBackgroundResid = (i == position) 
							? R.drawable.icon_dot_indicator_selected
							: R.drawable.icon_dot_indicator_default;
							
					indicatorView.setBackgroundResource(indicatorBackgroundResid);
				}
				
				if (pageChangeListener != null) {
					pageChangeListener.onPageChosen(position);
				}
			}
		});
		
		viewPager.setCurrentItem(startIndex);
	}
	
	/**
	 * Works only after onCreateView has run and the pager has created page 0, since that is when
	 * firstPage is set.
	 */
	public void refreshAdapter() {
		ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();
		adapter.reloadFirstImage();
	}
	
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.dialog_image_preview, container);
		indicatorContainer = (ViewGroup) root.findViewById(R.id.linearlayout_images_dot_indicators);
		viewPager = (ViewPager) root.findViewById(R.id.viewpager_images);
		
		setupPager();
		
		return root;
	}
	
	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * The view for position 0, stored when the pager creates it so that reloadFirstImage can
		 * load into it again.
		 */
		View firstPage;
		
		private ImagePagerAdapter() {}
		
		/**
		 * View changes are posted with runOnUiThread. A missing bitmap, or a fragment that is no
		 * longer added, drops the result and leaves the progress view showing; the isAdded check
		 * keeps getActivity from being used after the fragment is detached.
		 */
		private void loadImage(final View page, String url) {
			ImageLoader.loadBitmap(getActivity(), url, 0, new BitmapLoadListener() {
				@Override
				public void onBitmapLoaded(final LoadedBitmap loadedBitmap) {
					if (loadedBitmap != null && loadedBitmap.getBitmap() != null && isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								page.findViewById(R.id.progress).setVisibility(View.GONE);
								TouchImageView img = (TouchImageView) page.findViewById(R.id.touchimageview_image);
								img.setImageBitmap(loadedBitmap.getBitmap());
								img.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			});
		} 
		
		
		public void reloadFirstImage() {
			loadImage(firstPage, imageUrls.get(0));
		}
	    
		@Override
	    public void destroyItem(View container, int position, Object object) {
		    ((ViewPager) container).removeView((View) object);
	    }
	    
		@Override
        public int getCount() {
	        return imageUrls.size();
        }
		
		@Override
	    public Object instantiateItem(View container, int position) {
			// Each page is inflated unattached, then added to the container and returned as the
			// key that isViewFromObject compares by identity.
			View page = inflater.inflate(R.layout.item_dialog_image_preview, (ViewPager) container, false);
			
			if (position == 0) {
				firstPage = page;
			}
			
			loadImage(page, imageUrls.get(position));
			((ViewPager) container).addView(page);
			return page;
	    }
	    
		@Override
	    public boolean isViewFromObject(View view, Object object) {
		    return view == object;
	    }
	};
}
