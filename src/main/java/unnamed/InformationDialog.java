/*
 * Shows an informational message with an OK button. It reports to an optional listener whether it
 * closed by OK (cancelled false) or by being cancelled (cancelled true). createView supplies the
 * layout, and onCreateView hooks the OK button in the view the base returns.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

public class InformationDialog extends MessageDialogBase implements View.OnClickListener {

    public static interface ResultListener {
        void onResult(boolean cancelled);
    }

    private ResultListener listener;

    private void onOkClicked() {
        // OK dismisses without going through onCancel, so the listener hears false once rather
        // than true.
        dismiss();
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.dialog_information, viewGroup);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onResult(true);
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            onOkClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(inflater, viewGroup, bundle);
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        return view;
    }
}
