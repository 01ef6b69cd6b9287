/*
 * Holds the host app's SDK settings as plain fields with getters and setters, none of which check
 * or copy what they are given. Defaults cover what the host app may leave unset: Flickr's address,
 * every payment option, ALWAYS_SHOW and empty lists and map. PIO writes the whole object with Java
 * serialization, so every value put in must be serializable or the save fails, which PIO only
 * prints.
 */
package print.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import print.io.piopublic.LayoutStepStrategy;
import print.io.piopublic.PaymentOptionType;
import print.io.piopublic.Screen;

/**
 * The settings the host app gives the SDK through {@link PIO#setConfig}. Serializable, so a copy
 * survives a process restart.
 */
public class PIOConfig implements Serializable {

	/**
	 * Ties the saved copy to this class shape: a copy written under another value fails to read in
	 * getRestoredPIOConfig, whose catch leaves the config null.
	 */
	private static final long serialVersionUID = 1L;

	private String apiUrl;
	private String recipeID;
	/**
	 * Kept when the host app never calls setFlickrApiUrl.
	 */
	private String flickrApiUrl = "https://api.flickr.com/services/rest/";
	private boolean passedImageThumb;
	/**
	 * A list passed to setImageUris is kept as is, so the caller's later changes to it show here.
	 */
	private List<String> imageUris = new ArrayList<String>();
	private String partnerName;
	private String promoCode;
	private boolean liveApplication;
	private String payPalClientId;
	/**
	 * Starts with every PaymentOptionType in declaration order, copied into an ArrayList because
	 * the list from Arrays.asList cannot grow or shrink.
	 */
	private List<PaymentOptionType> paymentOptions = new ArrayList<PaymentOptionType>(Arrays.asList(PaymentOptionType.values()));
	private String braintreeEncryptionKey;
	/**
	 * A missing screen gives a null logo; setting a null map makes getVendorLogoOnScreen throw
	 * NullPointerException.
	 */
	private Map<Screen, Integer> vendorLogoOnScreen = new HashMap<Screen, Integer>();
	private boolean hideStatusBar;
	/**
	 * Kept when the host app never calls setLayoutStepStrategy.
	 */
	private LayoutStepStrategy layoutStepStrategy = LayoutStepStrategy.ALWAYS_SHOW;
	/**
	 * Null or empty makes PIOActivity.startNextStep throw, since it is used as the class name of
	 * the next activity.
	 */
	private String hostAppActivity;
	private List<Screen> screensWithCountrySelection = new ArrayList<Screen>();
	private boolean changeableCountry;
	private boolean cancelOptionsButtonVisibile;

	/** The print API address, ending with '/'. */
	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		// Stored as given: no '/' is added, so the caller passes it already ending with one.
		this.apiUrl = apiUrl;
	}

	public String getRecipeID() {
		return recipeID;
	}

	public void setRecipeID(String recipeID) {
		this.recipeID = recipeID;
	}

	/** Flickr's REST address; Flickr's own unless set. */
	public String getFlickrApiUrl() {
		return flickrApiUrl;
	}

	public void setFlickrApiUrl(String flickrApiUrl) {
		this.flickrApiUrl = flickrApiUrl;
	}

	public boolean isPassedImageThumb() {
		return passedImageThumb;
	}

	public void setPassedImageThumb(boolean passedImageThumb) {
		this.passedImageThumb = passedImageThumb;
	}

	public List<String> getImageUris() {
		return imageUris;
	}

	public void setImageUris(List<String> imageUris) {
		// Replaces the default list; passing null leaves no list at all.
		this.imageUris = imageUris;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public boolean isLiveApplication() {
		return liveApplication;
	}

	public void setLiveApplication(boolean liveApplication) {
		this.liveApplication = liveApplication;
	}

	public String getPayPalClientId() {
		return payPalClientId;
	}

	public void setPayPalClientId(String payPalClientId) {
		this.payPalClientId = payPalClientId;
	}

	public List<PaymentOptionType> getPaymentOptions() {
		return paymentOptions;
	}

	public void setPaymentOptions(List<PaymentOptionType> paymentOptions) {
		// Replaces the all-options default, so only the options in the given list remain.
		this.paymentOptions = paymentOptions;
	}

	/** Base64 X.509 RSA public key the card data is encrypted with. */
	public String getBraintreeEncryptionKey() {
		return braintreeEncryptionKey;
	}

	public void setBraintreeEncryptionKey(String braintreeEncryptionKey) {
		this.braintreeEncryptionKey = braintreeEncryptionKey;
	}

	/** The drawable id of the vendor logo shown on the screen, or null for none. */
	public Integer getVendorLogoOnScreen(Screen screen) {
		return vendorLogoOnScreen.get(screen);
	}

	public void setVendorLogoOnScreen(Map<Screen, Integer> vendorLogoOnScreen) {
		// Replaces the whole map; logos are not merged with earlier ones.
		this.vendorLogoOnScreen = vendorLogoOnScreen;
	}

	public boolean isHideStatusBar() {
		return hideStatusBar;
	}

	public void setHideStatusBar(boolean hideStatusBar) {
		this.hideStatusBar = hideStatusBar;
	}

	public LayoutStepStrategy getLayoutStepStrategy() {
		return layoutStepStrategy;
	}

	public void setLayoutStepStrategy(LayoutStepStrategy layoutStepStrategy) {
		this.layoutStepStrategy = layoutStepStrategy;
	}

	/** Fully qualified class name of the host app activity that takes over after the options. */
	public String getHostAppActivity() {
		return hostAppActivity;
	}

	public void setHostAppActivity(String hostAppActivity) {
		// Must be a fully qualified activity class name inside the host app, as
		// Intent.setClassName expects with the activity as package context.
		this.hostAppActivity = hostAppActivity;
	}

	public List<Screen> getScreensWithCountrySelection() {
		return screensWithCountrySelection;
	}

	public void setScreensWithCountrySelection(List<Screen> screensWithCountrySelection) {
		// Replaces the empty default list with the one given.
		this.screensWithCountrySelection = screensWithCountrySelection;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public boolean isCancelOptionsButtonVisibile() {
		return cancelOptionsButtonVisibile;
	}

	public void setCancelOptionsButtonVisibile(boolean cancelOptionsButtonVisibile) {
		this.cancelOptionsButtonVisibile = cancelOptionsButtonVisibile;
	}
}
