/*
 * Decodes one ImageRequest off the main thread and stores the result in the cache under the
 * request's key. It then sets the bitmap on the ImageView only if the view's tag still equals that
 * key, so a view reused for another request keeps its newer image.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

final class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

    final ImageManager manager;

    private ImageRequest request;

    private ImageView imageView;

    // Taken when the task is made, so a release while it waits or decodes leaves it these.
    private final Context context;

    private final ImageCache cache;

    public LoadImageTask(ImageManager manager, ImageRequest request, ImageView imageView) {
	this.manager = manager;
	this.request = request;
	this.imageView = imageView;
	// Read once here from the manager, which must already be initialised.
	this.context = manager.context;
	this.cache = manager.cache;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
	Bitmap bitmap = BitmapLoader.loadBitmap(context, request);
	cache.put(request.toString(), bitmap);
	return bitmap;
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
	if (result != null && request.toString().equals(imageView.getTag())) {
	    imageView.setImageBitmap(result);
	}
    }
}
