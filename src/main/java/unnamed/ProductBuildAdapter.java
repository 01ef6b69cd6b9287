/*
 * Grid adapter for product build options. Each cell shows the option's image with a progress
 * indicator, a caption, and a highlight when it is the selected index. The constructor fixes the
 * cell width at screen width divided by columns and the image height at 240 / columns in dp.
 * ProductViewHolder applies both sizes when created and fills the cell in bind.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import print.io.PIO;
import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.imageloader.MyImageView;

public class ProductBuildAdapter extends BaseItemAdapter<ProductBuildOption> {

	private int thumbnailSize;
	private Resources resources;
	private boolean showNames;
	/**
	 * In the unit used by PreferencesUtil.dpToPx, not pixels.
	 */
	private final int minHeight = 60;
	public ProductBuildAdapter(Context context, List<ProductBuildOption> options, int thumbnailSize, int columns, boolean showNames) {
		super(context, options);
		this.thumbnailSize = thumbnailSize;
		this.showNames = showNames;
		this.resources = context.getResources();
		columnWidth = PreferencesUtil.getScreenWidth(context) / columns;
		// Example: with 3 columns the image height is dpToPx of 80; integer division drops
		// remainders, so 7 columns give 34.
		itemHeight = PreferencesUtil.dpToPx(context, 240 / columns);
	}

	private int columnWidth;
	private int itemHeight;
	
	@Override
	protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_custom_step_product_layout, parent, false);
	}
		
	/**
	 * -1 means no cell is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	
	class ProductViewHolder implements ViewHolder {

		public MyImageView image;
		public TextView countText;
		public ProgressBar progressBar;
		public View itemView;

		public ProductViewHolder(View convertView) {
			this.itemView = convertView;
			// Each recycled cell is forced to the column width, while its height follows the
			// content.
			itemView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			image = (MyImageView) convertView.findViewById(R.id.imageview_phone_case);
			image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));
			countText = (TextView) convertView.findViewById(R.id.textview_phone_photos_count);
			progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
		}

		@Override
		public void bind(int position) {
			image.setLoadingView(progressBar);
			ProductBuildOption item = (ProductBuildOption) getItem(position);
			// The first cell can show an image passed in through the config instead of the
			// option's own image. This happens only when that feature is on, at least one image
			// URI is set and the option's image URL path names one of the four listed product
			// kinds; all other cases load the option's image.
			if (PIO.getConfig().isPassedImageThumb() && position == 0){
				if(!PreferencesUtil.isNotEmpty(PIO.getConfig().getImageUris())){
					ImageLoaderUtils.loadImage(context, item.getImageUrl(), image, thumbnailSize, columnWidth,null);
				} else {
					String path = UrlUtils.getPath(item.getImageUrl());
					if(path.contains("canvaswraps") || path.contains("framedprints") || path.contains("acrylicprints")||path.contains("metalprints")){
						String passedImagePath = PIO.getConfig().getImageUris().get(0);
						ImageLoaderUtils.loadImage(context, passedImagePath, image, thumbnailSize, columnWidth,null);
					}else{
						ImageLoaderUtils.loadImage(context, item.getImageUrl(), image, thumbnailSize, columnWidth,null);
					}
				}
			}else{
				ImageLoaderUtils.loadImage(context, item.getImageUrl(), image, thumbnailSize, columnWidth,null);
			}
			if (showNames) {
				countText.setText(item.getName());
			} else {
				// Without names, the caption is a plural photo count taken from the first space
				// response, so options must have at least one.
				int imageLayersCount = item.getSpaceResponses().get(0).getImageLayersCount();
				countText.setText(resources.getQuantityString(
						R.plurals.Photos, imageLayersCount, imageLayersCount));
			}
			// Recycled views may carry an old highlight, so every bind sets the background one way
			// or the other.
			if (position == selectedIndex){
				PreferencesUtil.applyBackground(itemView, R.drawable.bg_selection_global);
			}else {
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		return new ProductViewHolder(view);
	}
	/**
	 * Redraws every cell so the previous highlight is cleared and the new one is shown.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

}
