package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that shows a loading view (a progress bar beside it) while ImageLoader loads its image.
 */
public class MyImageView extends ImageView {

	private View loadingView;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setLoading(boolean loading) {
		// Without a loading view, the loading state is not shown. GONE also frees the space the
		// progress bar took.
		if (loadingView != null) {
			loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}
}
