package unnamed;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import print.io.R;

/**
 * The layout step: a grid of the variant's build options. A tap selects one and, this being the
 * last step, finishes the selection.
 */
public class SummaryStep extends Step {

	private int columns;
	private boolean showNames;

	public SummaryStep(StepsHost host, int columns, boolean showNames) {
		super(host);
		this.columns = columns;
		this.showNames = showNames;
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_custom_step_summary, parent, false);

		TextView titleView = (TextView) view.findViewById(R.id.textview_step_title);
		// The host's index is zero-based; titles count from 1.
		titleView.setText(Html.fromHtml(context.getString(R.string.step_choose_layout, host.getStepIndex(this) + 1)));

		// Each cell gets an equal share of the screen width, e.g. 1080 px over 3 columns is 360 px
		// each; columns must not be 0.
		final ProductBuildAdapter adapter = new ProductBuildAdapter(context, host.getBuildOptions(),
				PreferencesUtil.getScreenWidth(context) / columns, columns, showNames);
		GridView grid = new GridView(context) {
			// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
			// largest size it can carry.
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// inside the steps' scroll view the grid takes the height of all its rows
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		grid.setNumColumns(columns);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				adapter.setSelectedIndex(position);
				// The name is recorded before finishSelection so it goes on with the selection.
				host.onBuildOptionSelected(SummaryStep.this, adapter.getItemAt(position).getName());
				host.finishSelection();
			}
		});
		((ViewGroup) view.findViewById(R.id.linearlayout_step_content)).addView(grid);
		return view;
	}
}
