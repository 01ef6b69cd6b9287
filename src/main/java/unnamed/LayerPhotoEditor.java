/*
 * Opens an image editor dialog for one layer of a customized product when that layer is selected.
 * It looks up the layer by id and loads its photo from the app's photos folder at half the screen
 * width. Once the photo loads, it shows LayerImageEditorDialog. Edits are copied back into the
 * layer's container and trigger a redraw, while closing recycles the bitmap and refreshes the
 * view. The fields hold the view, layer and activity of the latest selection for use by the
 * callbacks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import print.io.ActivitySideMenu;
import print.io.Constants;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.CustomizeProductView;

public class LayerPhotoEditor implements CustomizeProductView.LayerSelectionListener {

    private CustomizeProductView customizeView;
    private Layer layer;
    private FragmentActivity activity;

    @Override
    public void showLayerPhotoEditor(CustomizeProductView customizeProductView, String layerId) {
        this.customizeView = customizeProductView;
        activity = customizeView.getFragmentActivity();
        layer = customizeView.getSpace().getLayerById(layerId);
        // Nothing is shown when the id matches no layer, when the layer has a resolution warning,
        // or when it has no image container.
        if (layer != null && !layer.hasResolutionWarning(false)) {
            LayerImageContainer lic = layer.getContainer();
            if (lic != null) {
                String photoPath = activity.getExternalFilesDir(Constants.Folders.PHOTOS).getAbsolutePath() + File.separatorChar + lic.photoData.getUniqueId() + ".jpg";
                // Half the screen width is the target size, so a width of 1080 pixels gives 540.
                int size = PreferencesUtil.getScreenWidth(activity) / 2;
                ImageLoader.loadBitmap(activity, photoPath, size, new BitmapLoadListener() {
                    Bitmap bitmap;

                    @Override
                    public void onBitmapLoaded(LoadedBitmap lb) {
                        if (lb != null) {
                            bitmap = lb.getBitmap();
                            // The lock icon shows only when the activity is an ActivitySideMenu
                            // whose isActive returns exactly FALSE; a null result leaves it
                            // hidden.
                            Boolean showLockIcon = false;
                            if (activity instanceof ActivitySideMenu) {
                                Boolean active = ((ActivitySideMenu) activity).isActive();
                                showLockIcon =  Boolean.FALSE.equals(active);
                            }
                            LayerImageEditorDialog lieDialog = new LayerImageEditorDialog(showLockIcon);
                            lieDialog.setChangeListener(new LayerImageEditorDialog.ChangeListener() {
                                @Override
                                public void onClosed() {
                                    PreferencesUtil.recycleBitmap(bitmap);
                                    customizeView.refresh();
                                }

                                @Override
                                public void onLayerImageUpdated(LayerImageContainer container) {
                                    // Updates are copied into the layer's existing container, so
                                    // references to that container stay valid.
                                    layer.getContainer().copyFrom(container);
                                    customizeView.postInvalidate();
                                }
                            });
                            lieDialog.setup(layer, bitmap, lb.getScaleFactor(), customizeView.getGlobalScale(), false, customizeView.getSelectedColor());
                            lieDialog.show(activity.getSupportFragmentManager(), null);
                        }
                    }
                });
            }
        }
    }
}
