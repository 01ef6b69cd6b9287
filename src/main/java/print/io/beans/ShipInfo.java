package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import print.io.beans.productvariants.Address;

/**
 * Where the order ships to and what it costs, handed from the cart to the payment screen and on to
 * the order completed screen.
 */
public class ShipInfo implements Parcelable {

	/**
	 * This is the productvariants Address, which is Serializable, so it can be written with
	 * writeSerializable.
	 */
	private Address shipToAddress;
	private double shippingPrice;
	private String total;
	private double discount;
	private String couponCode;

	/**
	 * total, discount and couponCode stay null or 0 until they are set.
	 */
	public ShipInfo(Address shipToAddress, double shippingPrice) {
		this.shipToAddress = shipToAddress;
		this.shippingPrice = shippingPrice;
	}

	private ShipInfo(Parcel in) {
		// Fields must be read in exactly the order writeToParcel writes them. Changing one method
		// means changing the other to match.
		shipToAddress = (Address) in.readSerializable();
		shippingPrice = in.readDouble();
		total = in.readString();
		discount = in.readDouble();
		couponCode = in.readString();
	}

	public static final Creator<ShipInfo> CREATOR = new Creator<ShipInfo>() {
		@Override
		public ShipInfo createFromParcel(Parcel in) {
			return new ShipInfo(in);
		}

		@Override
		public ShipInfo[] newArray(int size) {
			return new ShipInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is mirrored by the Parcel constructor.
		dest.writeSerializable(shipToAddress);
		dest.writeDouble(shippingPrice);
		dest.writeString(total);
		dest.writeDouble(discount);
		dest.writeString(couponCode);
	}

	public Address getShipToAddress() {
		return shipToAddress;
	}

	public double getShippingPrice() {
		return shippingPrice;
	}

	public void setShippingPrice(double shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	/**
	 * @return the formatted order total, as last shown on the payment screen.
	 */
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
}
