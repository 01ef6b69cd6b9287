/*
 * Shows a dialog with an email field, a close icon and a send button. onCreateView wires both
 * controls to onClick, which dismisses the dialog on close or passes the typed text to the
 * listener on send.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import print.io.R;

public class ComingSoonDialog extends BaseDialogFragment implements View.OnClickListener {

    public static interface EmailSubmitListener {
        void onEmailSubmitted(String email);
    }

    private EditText emailField;
    private EmailSubmitListener listener;

    public void setListener(EmailSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageview_close) {
            dismiss();
        } else if (id == R.id.button_send) {
            if (listener != null) {
                // Sending does not dismiss the dialog, and the text is passed exactly as typed,
                // even when empty. With no listener set, the tap does nothing.
                listener.onEmailSubmitted(emailField.getText().toString());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_coming_soon, viewGroup);
        emailField = (EditText) view.findViewById(R.id.edittext_enter_your_email);
        view.findViewById(R.id.imageview_close).setOnClickListener(this);
        view.findViewById(R.id.button_send).setOnClickListener(this);
        return view;
    }
}
