package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One step of the options screen: makes its view and reports its choice to the host.
 */
public abstract class Step {

	protected StepsHost host;
	protected Context context;
	protected LayoutInflater inflater;

	public Step(StepsHost host) {
		this.host = host;
		// The host must already have its activity; the inflater is taken from it once, here.
		this.context = host.getActivity();
		this.inflater = LayoutInflater.from(context);
	}

	public abstract View createView(ViewGroup parent);

	/**
	 * Called each time the step's view is put on screen: forward when the step was just added,
	 * not when its level is shown again.
	 */
	public void onStepShown(boolean forward) {
	}
}
