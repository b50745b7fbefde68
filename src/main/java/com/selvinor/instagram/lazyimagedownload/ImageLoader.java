/*
 * Loads images by URL into ImageViews using two caches: a synchronized in-memory map of decoded
 * bitmaps and one file per URL under the app cache directory. DisplayImage answers from memory on
 * the calling thread. Otherwise it hands the work to a pool of five threads, which reads the file
 * (downloading it first if needed), decodes it, caches the bitmap and posts it to the view on the
 * main looper. clearCache empties both caches.
 */
package com.selvinor.instagram.lazyimagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Written by the pool threads and read by callers, hence the synchronized wrapper; it has no
     * size limit, so bitmaps stay until clearCache.
     */
    Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    File cacheDir;
    ExecutorService executorService;
    Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "lazyimagedownload");
        cacheDir.mkdirs();
        executorService = Executors.newFixedThreadPool(5);
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null) return;
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                // On failure the view keeps what it showed and nothing is cached in memory, so the
                // next call for this URL tries again.
                if (bmp == null) return;
                memoryCache.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        // A cached file is decoded without any network call; decodeFile returns null for data it
        // cannot decode, which DisplayImage treats as a failure.
        if (f.exists()) return BitmapFactory.decodeFile(f.getPath());
        try {
            InputStream is = new URL(url).openStream();
            OutputStream os = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1)
                os.write(buffer, 0, count);
            os.close();
            is.close();
            return BitmapFactory.decodeFile(f.getPath());
        } catch (Exception e) {
            Log.e("ImageLoader", "Could not load " + url);
            return null;
        }
    }

    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then there is
        // nothing to delete.
        if (files == null) return;
        for (File f : files)
            f.delete();
    }
}
