/*
 * Describes one image load: the source type, its path or numeric id, an optional target size for
 * downsampling and cropping, and an orientation. The create methods fill in the type for music,
 * asset and file sources, while drawable requests are built with the constructor. The string form
 * is the key for the image cache and for ImageView tags.
 */
package com.prisario.music.model.image;

public final class ImageRequest {

    public int musicId;

    public String path;

    public String type;

    public boolean downsample = false;

    public int width;

    public int height;

    /**
     * 1 is the starting value; isRotated treats 2 as rotated.
     */
    private int orientation = 1;

    public boolean crop;

    public ImageRequest(String type) {
	this.type = type;
    }

    public static ImageRequest createMusic(int musicId, boolean rotate) {
	ImageRequest request = new ImageRequest("music");
	request.musicId = musicId;
	if (rotate) {
	    // A true flag only turns on downsampling to a 100×100 target; it does not change
	    // orientation.
	    request.downsample = true;
	    request.width = 100;
	    request.height = 100;
	}
	return request;
    }

    public static ImageRequest createAsset(String path) {
	ImageRequest request = new ImageRequest("assets");
	request.path = path;
	return request;
    }

    public static ImageRequest createFile(String path) {
	ImageRequest request = new ImageRequest("file");
	request.path = path;
	return request;
    }

    public final int getOrientation() {
	return orientation;
    }

    public final void setOrientation(int orientation) {
	// Any change of value swaps width and height, and setting the current value does nothing.
	if (this.orientation != orientation) {
	    int temp = width;
	    width = height;
	    height = temp;
	    this.orientation = orientation;
	}
    }

    public final boolean isRotated() {
	return orientation == 2;
    }

    @Override
    public final String toString() {
	// A null path appears as "null" in the key.
	StringBuilder sb = new StringBuilder();
	sb.append(type).append("-").append(path).append("-").append(musicId).append("-");
	sb.append(width).append("-").append(height).append("-").append(downsample);
	sb.append("-").append(crop).append("-").append(orientation);
	return sb.toString();
    }
}
