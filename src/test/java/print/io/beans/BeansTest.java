package print.io.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import unnamed.JsonMapper;

/** The beans' rules and their JSON as the server and the preferences hold it. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	private static final String VARIANTS = "{\"ProductVariants\":["
			+ "{\"Sku\":\"S-4x6-G\",\"Options\":[{\"Name\":\"Size\",\"Value\":\"4x6\"},{\"Name\":\"Paper\",\"Value\":\"Glossy\"}]},"
			+ "{\"Sku\":\"S-4x6-M\",\"Options\":[{\"Name\":\"Size\",\"Value\":\"4x6\"},{\"Name\":\"Paper\",\"Value\":\"Matte\"}]},"
			+ "{\"Sku\":\"S-5x7-G\",\"Options\":[{\"Name\":\"Size\",\"Value\":\"5x7\"},{\"Name\":\"Paper\",\"Value\":\"Glossy\"}]}],"
			+ "\"ProductOptions\":[{\"Name\":\"Size\",\"Values\":[{\"Name\":\"Size\",\"Value\":\"4x6\"},{\"Name\":\"Size\",\"Value\":\"5x7\"}]},"
			+ "{\"Name\":\"Paper\",\"Values\":[{\"Name\":\"Paper\",\"Value\":\"Glossy\"},{\"Name\":\"Paper\",\"Value\":\"Matte\"}]}]}";

	@Test
	public void filtersVariantsHavingEverySelectedOption() throws Exception {
		ProductVariantsResponse r = new JsonMapper().fromJson(VARIANTS, ProductVariantsResponse.class);
		List<ProductOption> options = r.getProductOptions();
		// the options' values are other objects than the variants' options: they match by name and value
		Option size4x6 = ProductOption.findByName(options, "Size").getValues().get(0);
		Option glossy = ProductOption.findByName(options, "Paper").getValues().get(0);

		assertEquals(Arrays.asList("S-4x6-G", "S-4x6-M"), skus(ProductVariant.filterProductVariants(r.getProductVariants(), Arrays.asList(size4x6))));
		assertEquals(Arrays.asList("S-4x6-G"), skus(ProductVariant.filterProductVariants(r.getProductVariants(), Arrays.asList(glossy, size4x6))));
		assertEquals(3, ProductVariant.filterProductVariants(r.getProductVariants(), Collections.<Option>emptyList()).size());
		assertNull(ProductOption.findByName(options, "Colour"));
	}

	@Test
	public void cartSavesAndTotalsItsItemsAndReadsBadJsonAsEmpty() {
		Cart cart = Cart.fromJson(null);
		cart.getItems().add(new CartItem(1, "S-4x6-G", "Prints", 4.99, 2, new ArrayList<String>(Arrays.asList("/a.jpg"))));
		cart.getItems().add(new CartItem(3, "CW-8x10", "Canvas", 39.0, 1, new ArrayList<String>()));
		cart.setCouponCode("SAVE5");

		Cart saved = Cart.fromJson(cart.toJson());
		assertEquals(48.98, saved.getTotal(), 0.001);
		assertEquals("SAVE5", saved.getCouponCode());
		assertEquals(Arrays.asList("/a.jpg"), saved.getItems().get(0).getImagePaths());

		assertTrue(Cart.fromJson("{not json").getItems().isEmpty());
		assertTrue(Cart.fromJson("{\"Items\":null}").getItems().isEmpty());
		assertNull(Country.fromJson(""));
		assertNull(Currency.fromJson("{not json"));
		assertEquals("US", Country.fromJson("{\"Code\":\"US\",\"Name\":\"United States\"}").getCode());
	}

	@Test
	public void shipInfoGoesThroughAParcel() throws Exception {
		ShipInfo info = new ShipInfo(new Address(new JSONObject("{\"Email\":\"a@b.c\",\"City\":\"Austin\"}")), 4.99);
		info.setTotal("$9.98");
		info.setDiscount(1.5);
		info.setCouponCode("SAVE5");

		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ShipInfo copy = ShipInfo.CREATOR.createFromParcel(parcel);

		assertEquals("Austin", copy.getShipToAddress().getCity());
		assertEquals(4.99, copy.getShippingPrice(), 0);
		assertEquals("$9.98", copy.getTotal());
		assertEquals(1.5, copy.getDiscount(), 0);
		assertEquals("SAVE5", copy.getCouponCode());
	}

	private static List<String> skus(List<ProductVariant> variants) {
		List<String> skus = new ArrayList<String>();
		for (ProductVariant variant : variants) {
			skus.add(variant.getSku());
		}
		return skus;
	}
}
