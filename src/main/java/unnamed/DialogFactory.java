/*
 * Creates, configures and shows the app's dialog fragments in one call each, returning the dialog
 * to the caller. Each show method builds a dialog, sets message, title or listener as needed, and
 * shows it on the activity's support fragment manager, tagged with the activity's class name. Many
 * methods are thin variants that fill in defaults and delegate: the error-message family ends in
 * showErrorDialogWithListener, the delete and replace dialogs in showDimensionDialog, and the
 * help-message variants in showHelpDialog.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;

import print.io.R;
import print.io.piopublic.Dimension;

public class DialogFactory {

	/**
	 * Setters run before show(), while the fragment has no view yet; HelpDialog stores the enabled
	 * flag and applies it when its view is created.
	 */
	public static HelpDialog showHelpDialog(FragmentActivity fragmentActivity,
			String message, String title, boolean enabled,
			HelpDialog.Listener listener) {
		HelpDialog dialog = new HelpDialog();

		dialog.setMessage(message);
		dialog.setTitle(title);
		dialog.setButtonsEnabled(enabled);
		dialog.setListener(listener);
		// Every dialog here uses the activity's class name as its fragment tag, so dialogs shown
		// from one activity share the same tag.
		dialog.show(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getClass()
				.getName());

		return dialog;
	}
	
	public static TryAgainDialog showTryAgainDialog(FragmentActivity fragmentActivity,
			String message, TryAgainDialog.TryAgainListener listener) {
		TryAgainDialog dialog = new TryAgainDialog();

		dialog.setMessage(message);
		dialog.setListener(listener);
		dialog.show(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getClass()
				.getName());

		return dialog;
	}

	/**
	 * internetError picks the message: true shows the internet-connection error string, false the
	 * server-not-responding one.
	 */
	public static TryAgainDialog showConnectionErrorDialog(FragmentActivity activity,
			boolean internetError, TryAgainDialog.TryAgainListener listener) {
		TryAgainDialog dialog = new TryAgainDialog();

		dialog.setMessage(activity.getString(internetError ? R.string.internet_connection_error
				: R.string.server_not_respondiong));

		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(), activity.getClass()
				.getName());

		return dialog;
	}
	
	public static CoasterTypeDialog showCoasterTypeDialog(
			FragmentActivity fragmentActivity,
			CoasterTypeDialog.Listener listener) {
		CoasterTypeDialog dialog = new CoasterTypeDialog();
		dialog.setListener(listener);
		dialog.show(fragmentActivity.getSupportFragmentManager(),
				fragmentActivity.getClass().getName());
		return dialog;
	}

	public static SpannedDialog showSpannedDialog(
			FragmentActivity fragmentActivity, Spanned message, String title,
			ConfirmDialog.Listener listener) {
		SpannedDialog dialog = new SpannedDialog();

		dialog.setMessage(message);
		dialog.setTitle(title);
		dialog.setListener(listener);
		dialog.show(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getClass()
				.getName());

		return dialog;
	}
	
	public static SimpleDialog showSimpleDialog(FragmentActivity fragmentActivity,
			SimpleDialog.Listener listener) {
		SimpleDialog dialog = new SimpleDialog();

		dialog.setListener(listener);
		dialog.show(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getClass()
				.getName());

		return dialog;
	}

	public static ConfirmDialog showConfirmDialog(FragmentActivity fragmentActivity,
			String message, ConfirmDialog.Listener listener) {
		ConfirmDialog dialog = new ConfirmDialog();

		dialog.setMessage(message);
		dialog.setListener(listener);
		dialog.show(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getClass()
				.getName());

		return dialog;
	}

	/**
	 * Private helper behind showDeleteDialog and showReplaceDialog; type is the action word read
	 * from string resources.
	 */
	private static DimensionActionDialog showDimensionDialog(
			FragmentActivity activity, String type, Dimension product,
			DimensionActionDialog.Listener listener) {

		DimensionActionDialog dialog = new DimensionActionDialog(listener,type,product);
		dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
		return dialog;
	}
	
	public static DimensionActionDialog showDeleteDialog(FragmentActivity activity,
			Dimension product, DimensionActionDialog.Listener listener) {
		return showDimensionDialog(activity, activity.getString(R.string.delete),
				product, listener);
	}

	public static InfoDialog showInfoDialog(FragmentActivity activity,
			ConfirmDialog.Listener listener) {
		
		InfoDialog dialog = new InfoDialog();
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
		return dialog;
	}
	
	public static NoticeDialog showNoticeDialog(FragmentActivity activity,
			ConfirmDialog.Listener listener) {
		NoticeDialog dialog = new NoticeDialog();
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
		return dialog;
	}
	

	/**
	 * Delegates with a null listener.
	 */
	public static SpannedMessageDialog showSpannedMessage(FragmentActivity activity,
			Spanned message) {
		return showSpannedMessageWithListener(activity, message, null);
	}

	public static SpannedMessageDialog showSpannedMessageWithListener(FragmentActivity activity,
			Spanned message, SpannedMessageDialog.Listener listener) {
		SpannedMessageDialog dialog = new SpannedMessageDialog(message, listener);

		dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
		return dialog;
	}

	/**
	 * Shows the generic please-try-again message with no listener, by way of showRetryErrorDialog.
	 */
	public static InformationDialog showErrorDialog(FragmentActivity activity) {
		return showRetryErrorDialog(activity, null);
	}

	/**
	 * Message only: title and listener are passed as null.
	 */
	public static InformationDialog showErrorMessage(FragmentActivity activity, String message) {
		return showErrorDialogWithListener(activity, message, null, null);
	}
	

	public static InformationDialog showErrorMessageWithTitle(FragmentActivity activity, String message, String title) {
		return showErrorDialogWithListener(activity, message, title, null);
	}
	
	/**
	 * Common end point of the error-message methods; a null title or listener is passed straight
	 * to the dialog's setters.
	 */
	public static InformationDialog showErrorDialogWithListener(FragmentActivity activity, String message, String title, InformationDialog.ResultListener listener) {
		InformationDialog dialog = new InformationDialog();

		dialog.setMessage(message);
		dialog.setTitle(title);
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
		return dialog;
	}
	
	public static InformationDialog showErrorMessageWithListener(FragmentActivity activity, String message,
			InformationDialog.ResultListener listener) {
		return showErrorDialogWithListener(activity, message, null, listener);
	}
	
	/**
	 * Like showErrorDialogWithListener, but the message comes from R.string.please_try_again and
	 * no title is set.
	 */
	public static InformationDialog showRetryErrorDialog(FragmentActivity activity, InformationDialog.ResultListener listener) {

		InformationDialog dialog = new InformationDialog();

		dialog.setMessage(activity.getString(R.string.please_try_again));
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(),activity.getClass().getName());
		return dialog;
	}
	
	public static DuplicateDialog showColorDialog(FragmentActivity activity,
			int maxCount, int colorCount, int greenCount,
			DuplicateDialog.DuplicateListener listener) {
		DuplicateDialog dialog = new DuplicateDialog(maxCount, colorCount, greenCount);
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(),
				activity.getClass().getName());

		return dialog;
	}

	/**
	 * Whatever the user answers, the listener finishes the activity, since the ok flag is ignored;
	 * the activity is final so the anonymous listener can capture it.
	 */
	public static InformationDialog showFetchErrorDialog(final FragmentActivity activity) {
		InformationDialog dialog = new InformationDialog();

		dialog.setMessage(activity.getString(R.string.error_fetching_api_data));
		dialog.setListener(new InformationDialog.ResultListener() {

			@Override
			public void onResult(boolean ok) {
				activity.finish();
			}
		});

		dialog.show(activity.getSupportFragmentManager(), activity.getClass()
				.getName());

		return dialog;
	}
	
	public static DimensionActionDialog showReplaceDialog(FragmentActivity activity,
			Dimension product, DimensionActionDialog.Listener listener) {
		return showDimensionDialog(activity,
				activity.getString(R.string.replace), product, listener);
	}


	/**
	 * Help text only: no title, no listener, and the watch-video button starts disabled because
	 * enabled is false.
	 */
	public static HelpDialog showHelpMessage(FragmentActivity activity, String string) {
		return showHelpDialog(activity, string, null, false, null);
	}
	
	/**
	 * Same as showHelpMessage with a title added.
	 */
	public static HelpDialog showHelpMessageWithTitle(FragmentActivity activity, String message, String title) {
		return showHelpDialog(activity, message, title, false, null);
	}
	


}
