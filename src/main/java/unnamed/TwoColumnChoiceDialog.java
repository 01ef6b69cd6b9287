/*
 * Shows items in two side-by-side columns, builds each item view with a caller-supplied
 * ViewFactory, and reports a tap or a cancel to a SelectionListener. Both setItems and
 * onCreateView call renderItems, which draws only once the columns and the inflater exist, so
 * items can be set before or after the view is created. The dialog keeps its instance across
 * configuration changes, so its items and listeners stay in place.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import print.io.R;

public class TwoColumnChoiceDialog<T> extends BaseDialogFragment implements OnClickListener {
	/**
	 * createItemView builds the row for one item and createView builds the divider placed between
	 * rows. If either returns null, that view is skipped.
	 */
	public interface ViewFactory<T> {
		public View createItemView(LayoutInflater inflater, ViewGroup parent, T item);
		public View createView(LayoutInflater inflater, ViewGroup parent);
	}
	
	public interface SelectionListener<T> {
		public void onDialogCancelled(BaseDialogFragment dialog);
		/**
		 * which is negative for the left column and zero or more for the right, as encoded by
		 * renderItems.
		 */
		public void onItemSelected(BaseDialogFragment dialog, int which, T item);
	}
	
	private ViewFactory<T> viewFactory;
	private SelectionListener<T> selectionListener;
	
	private LinearLayout leftColumn;
	private LinearLayout rightColumn;
	private List<T> leftItems;
	private List<T> rightItems;
	private LayoutInflater inflater;
	
	public TwoColumnChoiceDialog() {}
	
	public void setViewFactory(ViewFactory<T> viewFactory) {
		this.viewFactory = viewFactory;
	}
	
	public void setSelectionListener(SelectionListener<T> selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * setViewFactory must be called first once the view exists, because renderItems calls the
	 * factory without checking it for null.
	 */
	public void setItems(List<T> leftItems, List<T> rightItems) {
		this.leftItems = leftItems;
		this.rightItems = rightItems;
		renderItems();
	}
	
	private void renderItems() {
		// Nothing is drawn until onCreateView has stored the inflater and the columns;
		// onCreateView then draws whatever items are already set.
		if (leftColumn != null && inflater != null) {
			leftColumn.removeAllViews();
			
			if (leftItems != null) {
				for (int i = 0; i < leftItems.size(); i++) {
					final T item = leftItems.get(i);
					// Left items get negative positions so one index covers both columns. Left
					// index 0 becomes -1 and index 2 becomes -3, and a listener gets the index
					// back as -1 - which.
					final int position = -1 - i;
					View itemView = viewFactory.createItemView(inflater, leftColumn, item);
					if (itemView != null) {
						itemView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (selectionListener != null) {
									selectionListener.onItemSelected(TwoColumnChoiceDialog.this, position, item);
								}
							}
						});
						
						leftColumn.addView(itemView);
						
						// A divider follows each item except the last. When an item view comes
						// back null, its divider is skipped as well.
						if (i < leftItems.size() - 1) {
							//create divider view
							View divider = viewFactory.createView(inflater, leftColumn);
							if (divider != null) {
								leftColumn.addView(divider);
							}
						}
					}
				}
			}
		}
		
		if (rightColumn != null && inflater != null) {
			rightColumn.removeAllViews();
			
			if (rightItems != null) {
				for (int i = 0; i < rightItems.size(); i++) {
					final T item = rightItems.get(i);
					// Right items keep their plain index, so 0 means the first right item.
					final int position = i;
					View itemView = viewFactory.createItemView(inflater, rightColumn, item);
					if (itemView != null) {
						itemView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (selectionListener != null) {
									selectionListener.onItemSelected(TwoColumnChoiceDialog.this, position, item);
								}
							}
						});
						
						rightColumn.addView(itemView);
						
						if (i < rightItems.size() - 1) {
							//create divider view
							View divider = viewFactory.createView(inflater, rightColumn);
							if (divider != null) {
								rightColumn.addView(divider);
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		//Notify listener of the cancellation
		if (selectionListener != null) {
			selectionListener.onDialogCancelled(this);
		}
	}

	@Override
	public void onClick(View v) {
		//No default functionality
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // STYLE_NO_FRAME removes the default dialog frame and leaves the look to the given theme.
	    setStyle(STYLE_NO_FRAME, R.style.ThemePrintIODialogTwoColumns);
	    setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.dialog_single_choice_two_columns, container);
		
		leftColumn = (LinearLayout) view.findViewById(R.id.layout_content_items_left);
		rightColumn = (LinearLayout) view.findViewById(R.id.layout_content_items_right);
		
		// Draws any items set before this view existed, including when a retained instance gets a
		// new view.
		renderItems();
		
		return view;
	}
}
