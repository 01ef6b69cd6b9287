package unnamed;

/**
 * Lets a step show or hide loading, expose its content, and report success through a callback.
 */
public interface StepController {
	
	interface ResultCallback {
		void onResult(boolean success);
	}

	void setListener(ResultCallback listener);
	
	void showLoading();
	
	void hideLoading();
	
	ContentHolder getContentView();
}
