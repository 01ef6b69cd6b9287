package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import print.io.beans.OrderInfo;
import print.io.beans.ShipInfo;

import unnamed.ImageUploadManager;
import unnamed.OrderStorage;

/**
 * Shown once an order is placed (started by the payment screen with ORDER_ID and SHIP_INFO): shows
 * the order id and the e-mail the confirmation goes to, and keeps the order in OrderStorage.
 */
public class ActivityOrderCompleted extends ActivitySideMenu {

    /**
     * The starting intent must carry ORDER_ID and a SHIP_INFO with a ship-to address, because the
     * address is read below without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);

        String orderId = getIntent().getStringExtra("ORDER_ID");
        ShipInfo shipInfo = getIntent().getParcelableExtra("SHIP_INFO");
        ((TextView) findViewById(R.id.textview_order_id)).setText(getString(R.string.order_number, orderId));
        ((TextView) findViewById(R.id.textview_order_email)).setText(getString(R.string.order_confirmation_email,
                shipInfo.getShipToAddress().getEmail()));

        // A recreated screen (rotation) already stored its order
        if (savedInstanceState == null) {
            // Keeps the formatted total that ShipInfo carries, which is the text last shown on the
            // payment screen.
            OrderStorage.addOrder(this, new OrderInfo(orderId, shipInfo));
            // The order's upload is done with: the next order uploads its own images
            ImageUploadManager.cancelUpload();
        }
    }

    /**
     * Done only closes this screen; the order is already stored.
     */
    public void onClickDone(View v) {
        finish();
    }
}
