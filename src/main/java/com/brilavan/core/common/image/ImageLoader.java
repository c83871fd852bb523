/*
 * Loads an image off the main thread. loadImage queues a task on the shared single-thread
 * TaskExecutor, which downloads the bytes through HttpHelper's base-URL resolution, decodes them,
 * and posts the outcome to the main-thread handler. Exactly one callback method runs for each
 * call, on the main thread and with the URL as given. Because the executor has one thread,
 * downloads run one at a time in the order they were requested.
 */
package com.brilavan.core.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.HandlerHolder;
import com.brilavan.core.common.http.HttpHelper;
import com.brilavan.core.common.task.Task;
import com.brilavan.core.common.task.TaskExecutor;

import java.net.URL;

/**
 * Downloads and decodes images in the background and answers on the main thread. URLs go through
 * the same base-URL setting as {@link HttpHelper}.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public interface ImageCallback {
        void onFailed(String path, String msg);

        void onSuccess(String path, Bitmap bitmap);
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void fetchImage(Activity activity, String url, ImageCallback callback) {
        loadImage(activity, url, 0, callback);
    }

    /**
     * The activity and the int argument are the caller's context and options; the image is the
     * same for every value.
     */
    public void loadImage(Activity activity, final String url, int options, final ImageCallback callback) {
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    // The stream opens the resolved URL, but the callback still gets the original
                    // url; readAll closes the stream.
                    byte[] data = HttpHelper.readAll(new URL(HttpHelper.resolve(url)).openStream());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray returns null for bytes it cannot decode, so that case
                    // becomes a failure with its own message.
                    if (bitmap == null) {
                        error = "not an image";
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // failure message is never null.
                    error = String.valueOf(e.getMessage());
                }
                final Bitmap result = bitmap;
                final String message = error;
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(url, result);
                        } else {
                            callback.onFailed(url, message);
                        }
                    }
                });
            }
        });
    }
}
