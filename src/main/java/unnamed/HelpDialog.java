/*
 * Dialog fragment showing help text with an OK button and a watch-video button, reporting clicks
 * and dismissal to a Listener. The enabled flag can be set before the view exists; onCreateView
 * looks up the watch-video button and re-applies the flag, so setButtonsEnabled works whether it
 * is called before or after the view is built.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;

import print.io.R;

public class HelpDialog extends MessageDialogBase implements OnClickListener
{
	public interface Listener
	{
		// boolean - true if dismissed by user in anyway, false if called from this dialog
		public void onDismiss( boolean cancelled );

		public void onWatchVideo();
	}

	private Listener listener;
	private View watchVideoButton;

	private boolean enabled = false;

	@Override
	protected View createView( LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate( R.layout.dialog_help, container);
	}

	public void setListener( Listener listener)
	{
		this.listener = listener;
	}

	public void setButtonsEnabled( boolean enabled)
	{
		this.enabled = enabled;

		if( watchVideoButton != null)
			PreferencesUtil.setEnabled( enabled, watchVideoButton);
	}

	/**
	 * Dismisses first, then reports onDismiss(false), which tells a button close apart from
	 * onCancel's true.
	 */
	private void onOkClicked()
	{
		dismiss();

		if( listener != null)
			listener.onDismiss( false);
	}
	
	/**
	 * Does not dismiss, so the dialog stays open while the listener handles the video.
	 */
	private void onWatchVideoClicked()
	{
		if( listener != null)
			listener.onWatchVideo();
	}

	@Override
	public void onCancel( DialogInterface dialog)
	{
		super.onCancel(dialog);

		if( listener != null)
			listener.onDismiss( true);
	}

	@Override
	public void onClick( View clicked)
	{
		int id = clicked.getId();

		if( id == R.id.button_ok)
			onOkClicked();
		else
		if( id == R.id.button_watch_video)
			onWatchVideoClicked();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		// Kept in a field so later setButtonsEnabled calls can reach the view.
		watchVideoButton = root.findViewById(R.id.button_watch_video);

		root.findViewById( R.id.button_ok).setOnClickListener( this);
		root.findViewById( R.id.button_watch_video).setOnClickListener( this);

		setButtonsEnabled( enabled);

		return root;
	}

}
