/*
 * Loads a bitmap for an ImageButton from three sources in turn. First it checks an in-memory map
 * of soft references keyed by the last path segment of the image URL. Next it reads a file through
 * PublicMethod.getSDcardImage, and last it downloads the image, puts it in the map and passes it
 * to PublicMethod.saveBitmapToSDCard. Each step does its blocking work on a new Thread and posts
 * the result to a Handler created on the calling thread, so initImgBtn must run on a thread with a
 * Looper, where the button is then updated. A null result from the memory or file step falls
 * through to the next step.
 */
package com.shop.preferential.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;

import com.shop.preferential.utils.PublicMethod;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

    /**
     * The garbage collector can reclaim soft-referenced bitmaps under memory pressure, so a key
     * that is present may still yield null.
     */
    public HashMap<String, SoftReference<Bitmap>> imageCache;

    private Context context;
    /**
     * Decides in initBtnBg whether the bitmap becomes the button's image content or its
     * background.
     */
    private boolean isZoom = false;

    public AsyncImageLoader() {
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    public AsyncImageLoader(Context context) {
        this.context = context;
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    public AsyncImageLoader(Context context, boolean isZoom) {
        this.isZoom = isZoom;
        this.context = context;
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    /**
     * @param imageUrl
     * @param imageCallback
     * @return
     */
    public Bitmap loadInputStream(final String imageUrl, final ImageCallback imageCallback) {

        // Created on the calling thread, so the callback runs there rather than on the download
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
        };

        new Thread() {
            @Override
            public void run() {
                Bitmap imageDrawable = loadImageFromUrl(imageUrl);
                Message message = handler.obtainMessage(0, imageDrawable);
                handler.sendMessage(message);
            }
        }.start();
        // Always returns null; the bitmap is delivered only through the callback.
        return null;
    }

    /**
     * @param url
     * @return
     */
    public static Bitmap loadImageFromUrl(String url) {
        URL m;
        InputStream i;
        Bitmap bitmap = null;
        try {
            m = new URL(url);
            i = m.openStream();
            bitmap = BitmapFactory.decodeStream(i);
            i.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the URL is malformed, the stream fails or the data does not decode as an
        // image, because every exception is caught.
        return bitmap;
    }

    /**
     * 初始化触发Btn背景
     * @param pakeName
     * @param context
     * @param imgUrl
     * @param sellerIcon
     */
    public void initImgBtn(final String pakeName,final Context context,final String imgUrl,final ImageButton sellerIcon) {

        // The cache key and the file name are both the last path segment, so two URLs ending in
        // the same file name share one entry.
        final String imgName = getImgUrl(imgUrl);
        if (imageCache.containsKey(imgName)) {
            softThread(pakeName, context, imgUrl, sellerIcon, imgName);
        } else {
            softNoBitmap(pakeName, context, imgUrl, sellerIcon, imgName);
        }
    }

    /**
     * @param pakeName
     * @param context
     * @param imgUrl
     */
    private void softNoBitmap(final String pakeName,final Context context,final String imgUrl,final ImageButton sellerIcon,final String imgName) {
        // When PublicMethod.isScard returns false, the file step is skipped and the image is
        // downloaded directly.
        if (PublicMethod.isScard(context, false)) {
            initSdImage(pakeName, imgName, new ImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmapSD, String imageUrl) {
                    if (bitmapSD != null) {
                        imageCache.put(imgName, new SoftReference<Bitmap>(bitmapSD));
                        initBtnBg(sellerIcon, bitmapSD);
                    } else {
                        // A missing or unreadable file falls back to a download.
                        loadImage(pakeName, context, imgUrl, sellerIcon, imgName);
                    }
                }
            });
        } else {
            loadImage(pakeName, context, imgUrl, sellerIcon, imgName);
        }
    }

    /**
     * @param pakeName
     * @param context
     * @param imgUrl
     * @param imgName
     */
    private void softThread(final String pakeName,final Context context,final String imgUrl,final ImageButton sellerIcon,final String imgName) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap tempBit = (Bitmap) message.obj;
                // A null here means the soft reference was cleared, so the file and network steps
                // are tried instead.
                if (tempBit != null) {
                    // 有内存缓存直接显示 不用处理
                    initBtnBg(sellerIcon, (Bitmap) message.obj);
                } else {
                    softNoBitmap(pakeName, context, imgUrl, sellerIcon, imgName);
                }
            }
        };
        // 在新线程中读取内存缓存
        new Thread() {
            @Override
            public void run() {
                SoftReference<Bitmap> softReference = imageCache.get(imgName);
                Bitmap bitmap = softReference.get();
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    // 下载并保存图片
    private void loadImage(final String pakeName,final Context context,final String imgUrl,final ImageButton sellerIcon,final String imgName) {
        loadInputStream(imgUrl, new ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                // The downloaded bitmap, which may be null, is shown, cached and passed to
                // saveBitmapToSDCard under imgName.
                initBtnBg(sellerIcon, bitmap);
                imageCache.put(imgName, new SoftReference<Bitmap>(bitmap));
                if (PublicMethod.isScard(context, false)) {
                }
                PublicMethod.saveBitmapToSDCard(pakeName, bitmap, imgName);
            }
        });
    }

    // SD卡初始化图片
    private void initSdImage(final String pakeName,final String newImgUrl,final ImageCallback imageCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, newImgUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Bitmap imageDrawable = PublicMethod.getSDcardImage(pakeName, newImgUrl);
                Message message = handler.obtainMessage(0, imageDrawable);
                handler.sendMessage(message);
            }
        }.start();
    }

    // 初始化商家背景
    private void initBtnBg(final ImageButton sellerIcon, Bitmap iconBit) {
        // setImageBitmap draws the bitmap as the button's content; otherwise it becomes the
        // background drawable, stretched to the button's bounds.
        if (isZoom) {
        	sellerIcon.setImageBitmap(iconBit);
        } else {
            Drawable drawable = new BitmapDrawable(iconBit);
            sellerIcon.setBackgroundDrawable(drawable);
        }
    }

    public String getImgUrl(String imgUrl) {
        // Returns the text after the last slash, so "img/shop/a.png" gives "a.png"; because split
        // drops trailing empty strings, "img/shop/" gives "shop".
        String[] imgurls = imgUrl.split("\\/");
        int size = imgurls.length;
        return imgurls[size - 1];
    }

    /**
     * 加载图片时回调
     * */
    public interface ImageCallback {
        /**
         * Receives the bitmap, which may be null, together with the URL or file name it was
         * requested for.
         */
        void imageLoaded(Bitmap imageBit, String imageUrl);
    }
}
