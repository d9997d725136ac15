package nu.ixvolin.library;

/**
 * An app's stored image URL and the image's stored maxWidth.
 */
class AppInfo {

    public AppInfo(String imageUrl, int maxWidth) {
        this.imageUrl = imageUrl;
        this.maxWidth = maxWidth;
    }

    final String imageUrl;
    final int maxWidth;
}
