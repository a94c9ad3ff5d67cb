/*
 * Shows remote images in ImageViews through three cache levels: an in-memory map, a PNG file named
 * after the URL's hash, and a download on a five-thread pool. DisplayImage checks the first two on
 * the caller's thread and queues a PhotoLoader only when both miss. The loader fills both caches
 * and posts the result to the main looper. The imageViews map holds the URL each view last asked
 * for, so a late download is shown only if the view still wants it.
 */
package com.dorraro.Logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorraro.util.StringUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存缓存，再查文件缓存，最后从网络下载
 */
public class ImageLoader {
    // 内存缓存 url -> 图片
    private Map<String, Bitmap> memoryCache = Collections
            .synchronizedMap(new HashMap<String, Bitmap>());
    // 每个控件当前要显示的url，控件被复用后旧的下载结果不再显示
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private Handler handler = new Handler(Looper.getMainLooper());// 主线程

    public ImageLoader(Context context) {
    }

    /**
     * url 为空时什么也不做；onlyFromCache 为 true 时缓存中没有也不下载
     */
    public void DisplayImage(String url, ImageView imageView, boolean onlyFromCache) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Recorded before any lookup, so a download queued earlier for this view is ignored once
        // this newer URL is set.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            // A missing file makes decodeFile return null, so the file cache misses and the code
            // falls through to the download.
            bitmap = BitmapFactory.decodeFile(getFile(url).getPath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!onlyFromCache) {
            executorService.submit(new PhotoLoader(url, imageView));
        }
    }

    // 缓存文件：以url的hashCode为文件名；getSaveFilePath() 可能以 "/" 结尾，也可能不是
    private File getFile(String url) {
        return new File(FileManager.getSaveFilePath(), String.valueOf(url.hashCode()));
    }

    // 写入文件缓存，失败则忽略
    private void saveFile(String url, Bitmap bitmap) {
        try {
            File file = getFile(url);
            // Creates the cache directory on the first save; any exception leaves the image
            // uncached on disk and is dropped.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
        }
    }

    // 下载图片（在线程池中执行）
    private class PhotoLoader implements Runnable {
        private String url;
        private ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        public void run() {
            final Bitmap bitmap = StringUrl.getBitmapFromServer(url);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            saveFile(url, bitmap);
            handler.post(new Runnable() {
                public void run() {
                    // Compares against the view's latest URL: if a list has reused the view for
                    // another row in the meantime, this bitmap would belong to the wrong row.
                    if (url.equals(imageViews.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
