/*
 * An Album that also carries a Flickr photoset id, set by FlickrNavigator when parsing a photoset
 * and used to fetch that set's photos.
 */
package unnamed;

import print.io.photosource.defaultgenericimpl.items.Album;

class PhotosetAlbum extends Album {
    private String albumId;

    public PhotosetAlbum() {
    }

    public PhotosetAlbum(String albumId) {
        this.albumId = albumId;
    }

    public PhotosetAlbum(String albumId, String title, String thumbnailUrl, int photosCount) {
        this.albumId = albumId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.photosCount = photosCount;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
