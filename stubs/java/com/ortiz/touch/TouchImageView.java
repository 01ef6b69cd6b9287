// Stand-in for com.ortiz.touch.TouchImageView (Mike Ortiz's pinch-zoom ImageView library): a plain ImageView, without zoom.
package com.ortiz.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
