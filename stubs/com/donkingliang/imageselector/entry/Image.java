// Stand-in for ImageSelector (com.donkingliang.imageselector): one image (a file path and/or a Uri) to preview.
package com.donkingliang.imageselector.entry;

import android.net.Uri;

public class Image {
    private final String path;
    private final Uri uri;

    /** time, name and mimeType describe the image; previewing needs only the path or Uri. */
    public Image(String path, long time, String name, String mimeType, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() { return path; }

    public Uri getUri() { return uri; }
}
