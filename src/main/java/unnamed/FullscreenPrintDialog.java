package unnamed;

import print.io.PIO;
import print.io.R;

public abstract class FullscreenPrintDialog extends BaseDialogFragment {

    /**
     * {@inheritDoc}
     * <p/>
     * Note: Subclasses wanting to use the fullscreen dialog style should subclass this.
     */
    @Override
    protected int getStyle() {
        // Picks the fullscreen style with or without the status bar from the restored config.
        return PIO.getRestoredPIOConfig(getActivity()).isHideStatusBar() ? R.style.ThemePrintIODialogFullscreenNoStatusBar : R.style.ThemePrintIODialogFullscreen;
    }
}
