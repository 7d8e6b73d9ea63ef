/*
 * Extends ImageView so it loads bitmaps away from the calling thread on a two-thread pool shared
 * by every instance. Each setter funnels into display, which shows an optional loading image and
 * cancels this view's previous task. It then starts a BitmapLoadTask whose listener sets the
 * bitmap, or the error image when the bitmap is null, and then calls the optional callback.
 * resetExecutor stops in-flight loads for all views at once.
 */
package com.lecloud.skin.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

	private static final int THREAD_POOL_SIZE = 2;
	/**
	 * Static, so all views share two threads; a third concurrent load waits in the queue until one
	 * finishes.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

	private BitmapLoadTask currentTask;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImage(new UrlImageSource(url));
	}
	
	public void displayUrl(String url, final Integer errorResId, final Integer loadingResId, BitmapLoadTask.LoadCallback callback) {
		display(new UrlImageSource(url), errorResId, loadingResId, callback);
	}

	public void setImage(final ImageSource source) {
		display(source, null, null, null);
	}

	/**
	 * A null errorResId or loadingResId leaves the current image as is for that state, so a failed
	 * load with no error image keeps the loading image.
	 */
	public void display(final ImageSource source, final Integer errorResId, final Integer loadingResId, BitmapLoadTask.LoadCallback callback) {
		if (loadingResId != null) {
			setImageResource(loadingResId);
		}

		// cancel any load still running for this view
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}

		currentTask = new BitmapLoadTask(getContext(), source);
		currentTask.setOnBitmapLoadedListener(new BitmapLoadTask.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					setImageBitmap(bitmap);
				} else {
					if (errorResId != null) {
						setImageResource(errorResId);
					}
				}

				if (callback != null) {
					callback.onLoaded(bitmap);
				}
			}
		});
		// The reference stays in currentTask so the next display call on this view can cancel it.
		executor.execute(currentTask);
	}

	/**
	 * shutdownNow interrupts loads for every view, and only loads started afterwards run on the
	 * new pool.
	 */
	public static void resetExecutor(){
		executor.shutdownNow();
		executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	}
}
