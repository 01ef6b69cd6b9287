/*
 * Fullscreen color chooser whose whole content is one custom view. Touching or dragging picks a
 * color from a horizontal hue gradient and a vertical dark-to-light ramp, fills the view with it
 * and prints its hex code. Lifting the finger reports the color through onColorPicked. The same
 * listener gets onDismissed both when the dialog is dismissed in code and when it is cancelled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ColorPickerDialog extends FullscreenPrintDialog {

	private Listener listener;
	private int color;

	public ColorPickerDialog(Listener listener, int color) {
		this.listener = listener;
		this.color = color;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The listener is called with no null check, so the constructor must be given a non-null
		// listener.
		listener.onDismissed();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		listener.onDismissed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A fresh palette view is built on each onCreateView, starting from the color given to the
		// constructor.
		return new ColorPalette(getActivity(), listener, color);
	}

	static class ColorPalette extends View {

		private int color;
		/**
		 * Rows are used as the red, green and blue channels, in that order, because blendPalette's
		 * result goes straight into Color.argb. The seven columns form six blocks between
		 * neighbouring columns, one block per sixth of the view width.
		 */
		private int[][] palette = { { 0xbf, 0xbf, 0x3f, 0x3f, 0x3f, 0xbf, 0xbf }, { 0x3f, 0xbf, 0xbf, 0xbf, 0x3f, 0x3f, 0x3f }, { 0x3f, 0x3f, 0x3f, 0xbf, 0xbf, 0xbf, 0x3f } };
		private Listener listener;
		private Paint paint;
		private Rect textBounds;

		ColorPalette(Context context, Listener listener, int color) {
			super(context);
			this.paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setFakeBoldText(true);
			int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			paint.setTextSize(textSize);
			this.textBounds = new Rect();
			this.listener = listener;
			this.color = color;
			invalidate();
		}

		// linear interpolation between two adjacent palette columns
		private int[] blendPalette(int x, int blockSize, int blockIndex) {
			int result[] = new int[3];
			for(int i = 0; i < result.length; i++) {
				if(palette[i][blockIndex] == palette[i][blockIndex + 1]) {
					result[i] = palette[i][blockIndex];
				} else {
					// Example: with blockSize 100 and x 150, blockIndex is 1; for row 0 the value
					// goes from 0xbf to 0x3f, so 191 + 50 * (63 - 191) / 100 = 191 - 64 = 127.
					result[i] = palette[i][blockIndex] + (x - blockIndex * blockSize) * (palette[i][blockIndex + 1] - palette[i][blockIndex]) / blockSize;
				}
			}
			return result;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(color);
			// Drops the alpha byte of the eight-digit hex; alpha is set to ff first, so the hex always
			// has eight digits and the getTextBounds call below measures exactly seven characters.
			String hexColor = "#" + Integer.toHexString(color | 0xff000000).substring(2);
			paint.getTextBounds(hexColor, 0, 7, textBounds);
			canvas.drawText(hexColor, (getWidth() - textBounds.width()) / 2, (getHeight() + textBounds.height()) / 2, paint);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if(x >= 0 && x < getWidth()) {
					// Each of the six blocks spans one sixth of the width, and x picks the block
					// and its position inside it.
					int blockSize = getWidth() / 6, blockIndex = (int) x / blockSize;
					// When the width is not a multiple of six, x near the right edge can give
					// block 6 (width 605, blockSize 100, x 604), which would read past the last
					// palette column in blendPalette, so the touch is ignored.
					if(blockIndex >= 6 || blockIndex < 0) return true;
					int colors[] = blendPalette((int) x, blockSize, blockIndex);
					int result[] = new int[3];
					if(y >= 0 && y < getHeight()) {
						if(y <= getHeight() / 2) {
							// The top half scales the blended color from black at y 0 up to full
							// strength at mid-height.
							for(int i = 0; i < colors.length; i++) result[i] = colors[i] * (int) y / (getHeight() / 2);
						} else {
							// The bottom half moves each channel toward 0xff. Example: with height
							// 400, channel 127 and y 300, the result is 127 + 128 * 100 / 200 =
							// 191.
							for(int i = 0; i < colors.length; i++) result[i] = colors[i] + (0xff - colors[i]) * ((int) y - getHeight() / 2) / (getHeight() / 2);
						}
						color = Color.argb(0xff, result[0], result[1], result[2]);
						invalidate();
					} else {
						return true;
					}
				} else {
					return true;
				}
				break;
			// On release, the color from the last accepted down or move event is reported, even if
			// the finger lifted outside the view.
			case MotionEvent.ACTION_UP:
				listener.onColorPicked(color);
				break;
			}
			return true;
		}

	}

	public interface Listener {

		public void onColorPicked(int color);

		public void onDismissed();

	}

}
