/*
 * Image view that loads its picture from one of three sources chosen by the url string: an
 * "@"-prefixed asset, a plain asset path, or a remote URL read from the file cache. When none
 * yields a bitmap, it shows a loader drawable and fetches the image through the ImageLoader
 * singleton. The result is written to that URL's cache file and displayed only if the view still
 * holds the same url. groupIndex is only stored for callers.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixlevex.renzi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shehuan.niv.NiceImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HQImageView extends NiceImageView {

    private int groupIndex;
    private String url;

    public HQImageView(Context context) {
        super(context);
    }

    public HQImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HQImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url, Context context) {
        this.url = url;
        // A null or empty url clears the image and starts no load.
        if (this.url == null || this.url.length() == 0) {
            setImageBitmap(null);
            return;
        }
        // For "@" names the prefix is dropped before the asset is opened, and a white background
        // is set behind the bitmap.
        if (url.startsWith("@")) {
            try (InputStream is = context.getAssets().open(url.substring(1))) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    setBackgroundColor(Color.WHITE);
                    return;
                }
                // An asset that opens but fails to decode shows a toast, then falls through to the
                // network loader with the original string. A missing asset is only logged before
                // the same fallthrough.
                Toast.makeText(context, "图片缓存错误:" + url, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!HQUtil.isUrl(url)) {
            try (InputStream is = context.getAssets().open(url)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    return;
                }
                Toast.makeText(context, "图片缓存错误:" + url, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String cacheFile = CacheManager.cachePath(context, url);
            File f = new File(cacheFile);
            // A cached file is decoded directly. A missing file goes straight to the network load,
            // while an undecodable one first shows a toast.
            if (f.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    return;
                }
                Toast.makeText(context, "图片缓存错误:" + url, Toast.LENGTH_LONG).show();
            }
        }

        try {
            setImageResource(R.drawable.hnm_loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HQImageView imgView = this;
        // The listener captures this view and the context, and onLoadingComplete may run after
        // setUrl has been called again.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    String cacheFile = CacheManager.cachePath(context, imageUri);
                    //保存到本地缓存中
                    try {
                        // Re-encodes the bitmap as JPEG at quality 80 under the same cache path,
                        // so the next setUrl for this URL decodes it from disk. Write errors are
                        // only logged, and the image is still shown.
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Guards against out-of-order loads: if setUrl was called with another url in the
                // meantime, this result is cached but not displayed. The comparison ignores case.
                if (imageUri.equalsIgnoreCase(imgView.url)) {
                    imgView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
