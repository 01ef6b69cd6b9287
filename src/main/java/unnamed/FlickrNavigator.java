/*
 * Browses a Flickr account as folders and photos. onLoadMedia picks one of three loaders by parent
 * folder: the root gives the user's photosets plus a Photostream entry, a PhotosetAlbum gives that
 * set's photos, and any other folder gives the photostream. Each loader starts an asynchronous
 * Flickr call with the source's consumer key and secret. Its listener parses the JSON reply into
 * items, a has-more flag and an optional retry message, and the loader then returns the result
 * from waitOnResult. parseAlbum and parsePhoto turn single JSON entries into items and drop the
 * ones they cannot use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.flickr.Flickr;
import print.io.photosource.impl.flickr.FlickrPhotoSource;

public class FlickrNavigator extends DefaultPhotoSourceNavigator<FlickrPhotoSource> {
    /**
     * Checked against the lowercased originalformat of each photo, so photos in any other format,
     * or with no format, are skipped by parsePhoto.
     */
    private static final List<String> supportedExtensions = Arrays.asList("jpg", "jpeg", "png", "bmp");

    /**
     * The inherited activity used below for Flickr calls and string lookups comes from the base
     * navigator.
     */
    public FlickrNavigator(FlickrPhotoSource photoSource, PhotoSourceNavigatorHolder holder) {
        super(photoSource, holder);
    }

    /**
     * The offset is treated as a zero-based page index and sent to Flickr as page + 1, so offset 0
     * asks for page 1, holding up to limit photosets.
     */
    private LoadMediaResult loadPhotosets(final int page, final int limit) {
        final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
        Flickr.getPhotosets(page + 1, limit, activity, new FlickrResponseListener() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    int itemsCount = 0;
                    ArrayList<Folder> items = new ArrayList<Folder>();
                    // The first page also gets a Photostream entry with a null id, which
                    // onLoadMedia sends to loadPhotos since it is not a PhotosetAlbum.
                    if (page == 0) {
                        items.add(new Album(null,"Photostream"));
                    }
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // A reply whose stat is not "ok" adds no photosets and sets no message, so
                        // the caller gets only what was gathered before that point.
                        if ("ok".equals(mainObject.optString("stat"))) {
                            JSONObject photosetsObject = mainObject.optJSONObject("photosets");
                            if (photosetsObject != null) {
                                JSONArray photosetsArray = photosetsObject.optJSONArray("photoset");
                                if (photosetsArray != null) {
                                    // itemsCount is the raw array length, not the number parsed,
                                    // so has-more stays true for a full page even when some
                                    // entries fail to parse.
                                    itemsCount = photosetsArray.length();
                                    for (int i = 0; i < itemsCount; i++) {
                                        JSONObject photoset = photosetsArray.optJSONObject(i);
                                        if (photoset != null) {
                                            PhotosetAlbum item = parseAlbum(photoset);
                                            if (item != null) {
                                                items.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error keeps whatever items were added so far and adds a retry
                        // message.
                        e.printStackTrace();
                        result.setMessage(activity.getString(R.string.please_try_again));
                    }

                    result.setItems(items);
                    // For example, with limit 20 and a reply of 20 photosets, has-more is true
                    // even though page 0 holds 21 items with Photostream; with 19 photosets it is
                    // false.
                    result.setHasMoreMedia(itemsCount == limit);
                } else {
                    result.setMessage(activity.getString(R.string.please_try_again));
                }
                // Both branches reach ready(), which marks the shared result as filled before
                // waitOnResult below returns it.
                result.ready();
            }
        },photoSource.getConsumerKey(),photoSource.getConsumerSecret());


        return result.waitOnResult();
    }

    /**
     * Same flow and paging as loadPhotosets, but for one photoset's photos, read from the
     * photoset.photo array and filtered by parsePhoto.
     */
    private LoadMediaResult loadPhotosetPhotos(String photosetId, final int page, final int limit) {
        final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
        Flickr.getPhotosetPhotos(photosetId, page + 1, limit, activity, new FlickrResponseListener() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    int itemsCount = 0;
                    ArrayList<Photo> items = new ArrayList<Photo>();
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        if ("ok".equals(mainObject.optString("stat"))) {
                            JSONObject photosetObject = mainObject.optJSONObject("photoset");
                            if (photosetObject != null) {
                                JSONArray photosetPhotosArray = photosetObject.optJSONArray("photo");
                                if (photosetPhotosArray != null) {
                                    itemsCount = photosetPhotosArray.length();
                                    for (int i = 0; i < itemsCount; i++) {
                                        JSONObject photosetPhoto = photosetPhotosArray.optJSONObject(i);
                                        // optJSONObject yields null for a non-object entry, and
                                        // parsePhoto returns null for that, so such an entry is
                                        // skipped without a separate check here.
                                        Photo photo = parsePhoto(photosetPhoto);
                                        if (photo != null) {
                                            items.add(photo);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // new JSONObject is the only call above that throws, so on a parse error
                        // items stay empty, itemsCount stays 0 and has-more is false.
                        e.printStackTrace();
                        result.setMessage(activity.getString(R.string.please_try_again));
                    }

                    result.setItems(items);
                    result.setHasMoreMedia(itemsCount == limit);
                } else {
                    result.setMessage(activity.getString(R.string.please_try_again));
                }
                result.ready();
            }
        },photoSource.getConsumerKey(),photoSource.getConsumerSecret());


        return result.waitOnResult();
    }

    /**
     * Returns null for a null object, or when id, photos, title or title._content is missing,
     * since getString, getInt and getJSONObject throw JSONException; the other fields fall back to
     * empty strings.
     */
    private PhotosetAlbum parseAlbum(JSONObject object) {
        PhotosetAlbum item = null;
        if (object != null) {
            try {
                item = new PhotosetAlbum();
                item.setAlbumId(object.getString("id"));
                String preview_id = object.optString("primary");
                String preview_secret = object.optString("secret");
                String server = object.optString("server");
                String farm = object.optString("farm");
                item.setPhotosCount(object.getInt("photos"));
                JSONObject titleObject = object.getJSONObject("title");
                if (titleObject != null) {
                    item.setTitle(titleObject.getString("_content"));
                }
                String photoTemplate = "http://farm%s.staticflickr.com/%s/%s_%s_";
                String previewUrl = String.format(photoTemplate, farm, server, preview_id, preview_secret) + "m.jpg";
                item.setThumbnailUrl(previewUrl);
            } catch (JSONException e) {
                item = null;
            }
        }
        return item;

    }

    /**
     * Loads the photostream, reached through the Photostream entry, with the same paging, parsing
     * and has-more rule as loadPhotosetPhotos but reading photos.photo.
     */
    private LoadMediaResult loadPhotos(final int page, final int limit) {
        final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
        Flickr.getPhotos(page + 1, limit, activity, new FlickrResponseListener() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    int itemsCount = 0;
                    ArrayList<Photo> items = new ArrayList<Photo>();
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        if ("ok".equals(mainObject.optString("stat"))) {
                            JSONObject photosObject = mainObject.optJSONObject("photos");
                            if (photosObject != null) {
                                JSONArray photosArray = photosObject.optJSONArray("photo");
                                if (photosArray != null) {
                                    itemsCount = photosArray.length();
                                    for (int i = 0; i < itemsCount; i++) {
                                        JSONObject photoObject = photosArray.optJSONObject(i);
                                        Photo photo = parsePhoto(photoObject);
                                        if (photo != null) {
                                            items.add(photo);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setMessage(activity.getString(R.string.please_try_again));
                    }

                    result.setItems(items);
                    result.setHasMoreMedia(itemsCount == limit);
                } else {
                    result.setMessage(activity.getString(R.string.please_try_again));
                }
                result.ready();
            }
        },photoSource.getConsumerKey(),photoSource.getConsumerSecret());


        return result.waitOnResult();
    }

    /**
     * Returns null for a null entry or an unsupported format. Otherwise it builds a Photo from
     * url_o, a preview URL made as in parseAlbum from the photo's own id and secret, and width_o
     * and height_o, which optInt gives as 0 when absent.
     */
    private Photo parsePhoto(JSONObject photoJSON) {
        Photo photo = null;
        if (photoJSON != null) {
            String format = photoJSON.optString("originalformat");
            String formatLowerCase = StringUtils.lowerCase(format);
            if (supportedExtensions.contains(formatLowerCase)) {
                String farm = photoJSON.optString("farm");
                String server = photoJSON.optString("server");
                String id = photoJSON.optString("id");
                String secret = photoJSON.optString("secret");
                String photoTemplate = "http://farm%s.staticflickr.com/%s/%s_%s_";
                String previewUrl = String.format(photoTemplate, farm, server, id, secret) + "m.jpg";

                photo = new Photo(photoJSON.optString("url_o")
                        , previewUrl
                        , photoJSON.optInt("width_o")
                        , photoJSON.optInt("height_o"));
            }
        }
        return photo;
    }

    @Override
    protected LoadMediaResult onLoadMedia(Folder parentFolder, int offset, int limit) {
        LoadMediaResult loadMediaResult;

        // PhotosetAlbum is tested before the general case because it is itself an Album.
        // Everything else, including the Photostream Album with its null id, goes to the
        // photostream.
        if (parentFolder == null) { // if parent is root then means its photosets
            loadMediaResult = loadPhotosets(offset, limit);
        } else if (parentFolder instanceof PhotosetAlbum) {
            loadMediaResult = loadPhotosetPhotos(((PhotosetAlbum) parentFolder).getAlbumId(), offset, limit);
        } else {
            loadMediaResult = loadPhotos(offset, limit);
        }

        return loadMediaResult;
    }
}
