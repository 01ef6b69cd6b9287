/*
 * Presents a dialog telling the user how many images are selected out of how many are required,
 * with two actions: add more images or duplicate. The constructor captures the product type and
 * the counts. onCreateView fills the title and picks the duplicate icon from them. Either action
 * dismisses the dialog before calling the matching listener method.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.Constants;
import print.io.R;

/**
 * Dialog displayed when the user hasn't chosen enough photos, giving them the
 * option to add more images or to duplicate photos.
 */

public class DuplicateDialog extends BaseDialogFragment implements View.OnClickListener {

    public static interface DuplicateListener {
        public void onAddMoreImages();
        public void onDuplicate();
    }

    private DuplicateListener listener;

    private int productType;
    private int requiredCount;
    private int selectedCount;

    /**
     * The counts are used only for the title text and the icon choice; nothing here checks that
     * selectedCount is below requiredCount.
     */
    public DuplicateDialog(int productType, int selectedCount, int requiredCount) {
        super();
        this.productType = productType;
        this.selectedCount = selectedCount;
        this.requiredCount = requiredCount;
    }

    /**
     * Chooses the top drawable of the duplicate action by product type. Magnetgram picks its icon
     * by required count, so requiredCount 6 gives the six-slot icon, while any count other than 4,
     * 6 or 9 leaves the drawable unchanged. Any type not listed falls through to the tinybooks
     * icon.
     */
    private void setIconForProductType(TextView textView) {
        if (productType == Constants.ProductType.THICK_PRINTS) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_thick_prints_duplicate, 0, 0);
        } else if (productType == Constants.ProductType.COASTERS) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_coasters_4_duplicate, 0, 0);
        } else if (productType == Constants.ProductType.STONE_COASTERS) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stone_coasters_duplicate, 0, 0);
        } else if (productType == Constants.ProductType.MINIBOOKS) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_minibooks_duplicate, 0, 0);
        } else if (productType == Constants.ProductType.MAGNETGRAM) {
            if (requiredCount == 4) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_4_duplicate, 0, 0);
            } else if (requiredCount == 6) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_6_duplicate, 0, 0);
            } else if (requiredCount == 9) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_9_duplicate, 0, 0);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tinybooks_duplicate, 0, 0);
        }
    }

    public void setListener(DuplicateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.textview_add_more_images) {
            // Dismissing first closes the dialog before the listener reacts, and it still closes
            // when no listener is set.
            dismiss();
            if (listener != null) {
                listener.onAddMoreImages();
            }
        } else if (id == R.id.textview_duplicate) {
            dismiss();
            if (listener != null) {
                listener.onDuplicate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_books_less_photos, viewGroup);
        view.findViewById(R.id.textview_add_more_images).setOnClickListener(this);
        view.findViewById(R.id.textview_duplicate).setOnClickListener(this);
        TextView textView = (TextView)view.findViewById(R.id.textview_title);
        // The title string is formatted with the selected count first and the required count
        // second, for example 3 and 10.
        textView.setText(getString(R.string.selected_images, selectedCount, requiredCount));
        setIconForProductType((TextView)view.findViewById(R.id.textview_duplicate));
        return view;
    }
}
