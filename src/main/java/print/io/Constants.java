package print.io;

/**
 * Names of the SDK's folders and the product ids its screens treat specially.
 */
public class Constants {

	public static class Directories {
		public static final String CACHE_DIR = "cache";
	}

	public static class Folders {
		public static final String PHOTOS = "photos";
	}

	/** Product ids, among those of {@link print.io.piopublic.ProductType}. */
	public static class ProductType {
		public static final int THICK_PRINTS = 2;
		public static final int COASTERS = 9;
		public static final int STONE_COASTERS = 10;
		public static final int MAGNETGRAM = 11;
		public static final int MINIBOOKS = 12;
	}
}
