package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Stand-in for card.io's io.card.payment.CreditCard (the card.io build on Maven Central has neither
 * the public zip field nor the 5-argument constructor the payment screen uses): the number grouped
 * for display (4-6-rest for 14/15-digit Amex and Diners numbers, groups of 4 otherwise), its
 * redacted form, the expiry check, Parcelable.
 */
public class CreditCard implements Parcelable {

    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;
    public String cvv;
    public String zip;

    public CreditCard(String number, int month, int year, String cvv, String zip) {
        this.cardNumber = number;
        this.expiryMonth = month;
        this.expiryYear = year;
        this.cvv = cvv;
        this.zip = zip;
    }

    public String getFormattedCardNumber() {
        return format(cardNumber);
    }

    /** Every digit but the last four becomes a bullet, grouped like the number. */
    public String getRedactedCardNumber() {
        if (cardNumber == null) {
            return "";
        }
        int hidden = Math.max(0, cardNumber.length() - 4);
        return format(new String(new char[hidden]).replace('\0', '\u2022') + cardNumber.substring(hidden));
    }

    /** Valid when the month is 1..12 and the card has not expired before this month. */
    public boolean isExpiryValid() {
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return expiryMonth >= 1 && expiryMonth <= 12 && expiryYear * 12 + expiryMonth >= thisMonth;
    }

    private String format(String number) {
        if (number == null) {
            return null;
        }
        int length = number.length();
        int[] groups = (length == 15 && (cardNumber.startsWith("34") || cardNumber.startsWith("37")))
                || (length == 14 && cardNumber.startsWith("3")) ? new int[]{4, 6, length - 10} : null;
        StringBuilder out = new StringBuilder();
        for (int i = 0, g = 0; i < length; g++) {
            int end = Math.min(length, i + (groups != null ? groups[g] : 4));
            out.append(out.length() > 0 ? " " : "").append(number, i, end);
            i = end;
        }
        return out.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvv);
        dest.writeString(zip);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
