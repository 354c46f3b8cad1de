/*
 * Loads remote images into Android views through three tiers: a shared in-memory LRU cache keyed
 * by URL, PNG copies in an icon directory on external storage, and a network fetch that can
 * subsample or rescale the result. The asynchronous loadBitmap hands disk and network work to a
 * shared thread pool and posts the bitmap back through a Handler to an ImageCallback.
 * setImageViewBitmap and setImageViewBackground pick target sizes from the placeholder drawable.
 * When given a parent view, they tag the ImageView with its URL so that a late result only lands
 * on a view still carrying that tag. The two-argument loadBitmap does the same lookups
 * synchronously on the calling thread.
 */
package com.cydero.android.gamemarket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.jalletro.library.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 图片更多操作
 * 
 */
public class ImageUtil {
    public static String ICON_CACHE_PATH = Environment.getExternalStorageDirectory() + "/95you/icon";// 存放icon目录
    
    /**
     * Shared by every asynchronous load, so at most five disk or network loads run at once and the
     * rest wait in its queue.
     */
    public static ExecutorService picExecutor = Executors.newFixedThreadPool(5);
    /**
     * Memory cache capped at one eighth of the maximum heap; because sizeOf counts bytes, the cap
     * is a byte budget, not an entry count.
     */
    private static LruCache<String, Bitmap> imgCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts a bitmap's pixel bytes, e.g. 200 rows of 800 bytes each cost 160000 of the
            // budget.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * load bitmap from url, you can set the max width and height
     * 
     * @param context
     * @param imgUrl
     * @param width
     * @param height
     * @param isSaveIcon
     * @param callback
     * @return
     */
    public static Bitmap loadBitmap(final Context context, final String imgUrl, final int width, final int height, final boolean isSaveIcon, final ImageCallback callback) {
        // Stays null on a cache miss, so the caller gets a bitmap at once only when it is cached;
        // otherwise the result arrives later through the callback.
        Bitmap result = null;
        if (imgCache.get(imgUrl) != null) {
            result = imgCache.get(imgUrl);
        } else {
            // Created on the calling thread, so it binds to that thread's Looper and the callback
            // runs there; this method must therefore be called from a thread with a Looper, such
            // as the UI thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String imgUrl = msg.getData().getString("imgUrl");
                    if (callback != null) {
                        callback.imageLoaded((Bitmap) msg.obj, imgUrl);
                    }
                }
            };
            picExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = null;
                    if (ApplicationUtil.hasSDCard()) {
                        // The disk copy is checked before the network, using the same file-name
                        // rule as saveImage.
                        String imagePath = ICON_CACHE_PATH + "/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length()) + "temp";
                        File file = new File(imagePath);
                        if (file.exists())
                            bm = BitmapFactory.decodeFile(imagePath);
                    }
                    // A missing disk copy or a failed decode falls through to a network load.
                    if (bm == null)
                        bm = loadImageFromUrl(imgUrl, width, height, isSaveIcon);

                    if (bm != null) {
                        // Only non-null results are cached, so a URL that failed is tried again on
                        // the next call.
                        imgCache.put(imgUrl, bm);
                    }
                    // The message is sent even when bm is null, so the callback also fires with a
                    // null bitmap when nothing could be loaded.
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("imgUrl", imgUrl);
                    msg.setData(data);
                    msg.obj = bm;
                    handler.sendMessage(msg);
                }
            });
        }
        return result;
    }

    /**
     * load bitmap from url
     * 
     * @param context
     * @param imgUrl
     * @return
     */
    public static Bitmap loadBitmap(final Context context, final String imgUrl) {
        // Blocking variant: cache, disk and network lookups all run on the calling thread, and a
        // network result is loaded at full size and saved to disk.
        Bitmap bm = null;
        if (imgCache.get(imgUrl) != null) {
            bm = imgCache.get(imgUrl);
        } else {
            if (ApplicationUtil.hasSDCard()) {
                String imagePath = ICON_CACHE_PATH + "/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length()) + "temp";
                File file = new File(imagePath);
                if (file.exists())
                    bm = BitmapFactory.decodeFile(imagePath);
            }
            if (bm == null)
                bm = loadImageFromUrl(imgUrl, 0, 0, true);
            if (bm != null) {
                imgCache.put(imgUrl, bm);
            }
        }
        return bm;
    }

    /**
     * load bitmap from url, you can set the max width and height
     * 
     * @param imgUrl
     * @param width
     * @param height
     * @param isSaveIcon
     * @return
     */
    public static Bitmap loadImageFromUrl(String imgUrl, int width, int height, boolean isSaveIcon) {
        InputStream inputStream = null;
        Bitmap bm = null;
        try {
            String imageUrl = imgUrl;
            // The literal text null and the empty string both mean there is no image, and null is
            // returned without a request.
            if (imgUrl.equals("null") || imgUrl.equals("")) {
                return bm;
            } else {
                // A URL ending in big is fetched with those three characters removed, while
                // saveImage still gets the unmodified URL, so the disk file name keeps them.
                if (imgUrl.lastIndexOf("big") == imgUrl.length() - 3) {
                    imageUrl = imgUrl.substring(0, imgUrl.length() - 3);
                }
                URL url = new URL(imageUrl);
                inputStream = url.openStream();
                ByteArrayBuffer buff = new ByteArrayBuffer(64);
                // Reads the whole response into memory so the same bytes can be decoded twice,
                // first for bounds and then for pixels.
                ByteStreams.copy(inputStream, buff);
                byte[] bytes = buff.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Width 0 means no size limit; otherwise a bounds-only decode reads the image size
                // so the sample size can be computed before the real decode.
                if (width != 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    options.inSampleSize = calculateInSampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                }
                bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // Saved after a successful decode but before the width rescaling below, so the
                // disk copy keeps the decoded size.
                if (bm != null && isSaveIcon && ApplicationUtil.hasSDCard())
                    saveImage(bm, imgUrl);

                // Height 1 asks for an exact width with the aspect ratio kept: a 400x300 bitmap
                // with width 572 becomes 572x429 (300*572/400), and the original is recycled once
                // the copy exists.
                if (height == 1 && width != bm.getWidth()) {
                    Bitmap tmp = bm;
                    bm = Bitmap.createScaledBitmap(bm, width, bm.getHeight() * width / bm.getWidth(), true);
                    tmp.recycle();
                }
            }
        } catch (Exception e) {
            ApplicationUtil.LogException("ImageUtilException: " + e.getMessage());
            // Any failure, such as a malformed URL or a network error, is logged and yields null.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Writes the bitmap as PNG to the file derived from the URL; PNG is lossless, so the quality
     * argument 0 has no effect, and errors are only logged.
     */
    private static void saveImage(Bitmap bitmap, String imgUrl) {
        BufferedOutputStream out = null;
        try {
            String imagePath = ICON_CACHE_PATH + "/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length()) + "temp";
            File file = new File(imagePath);
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
        } catch (Exception e) {
            ApplicationUtil.LogException("ImageUtilSaveImgException: " + e.getMessage());
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calculate sample size for decodeFile and decodeByteArray method of
     * BitmapFactory.
     * 
     * @param options 需要求解比例的Options对象
     * @param reqWidth 要求的宽度
     * @param reqHeight 要求的高度
     * @return 返回计算sample size的结果
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // These sizes are filled in by a bounds-only decode, so options must come from such a
        // pass.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int simpleSize = 1;
        // Takes the smaller of the two rounded ratios, so the less-reduced side sets the factor;
        // e.g. 1000x800 against 200x150 gives width ratio 5 and height ratio round(5.33)=5, so 5.
        // Images within both limits keep 1.
        if (width > reqWidth || height > reqHeight) {
            int heightSimple = Math.round((float) height / (float) reqHeight);
            int widthSimple = Math.round((float) width / (float) reqWidth);
            if (heightSimple < widthSimple)
                simpleSize = heightSimple;
            else
                simpleSize = widthSimple;
        }
        return simpleSize;
    }

    /**
     * interface of get image from url
     */
    public interface ImageCallback {
        /**
         * Runs on the thread that created the loader's Handler, with the bitmap (possibly null)
         * and the URL it was loaded for.
         */
        public void imageLoaded(Bitmap imageBitmap, String imgUrl);
    }

    /**
     * set ImageView Bitmap
     * 
     * @param context
     * @param baseView
     * @param iv
     * @param imageUrl
     * @param emptyDrawable
     * @param isShowIcon
     * @param isSaveIcon
     */
    public static void setImageViewBitmap(Context context, final View baseView, final ImageView iv, String imageUrl, int emptyDrawable, boolean isShowIcon, boolean isSaveIcon) {
        Bitmap mBitmap = null;
        // The URL tag lets the callback find this view by tag later; if a reused view has since
        // been tagged with another URL, the late bitmap is not applied to it.
        if (baseView != null)
            iv.setTag(imageUrl);
        int width = 0;
        int height = 0;
        // Target size follows the placeholder in use; an unrecognised placeholder leaves 0x0,
        // which loads at full size, and info_pic_empty uses height 1 to request width-only
        // scaling.
        if (isShowIcon) {
            if (emptyDrawable == R.drawable.ic_empty) {
                width = ApplicationUtil.dip2px(60);
                height = width;
            } else if (emptyDrawable == R.drawable.pic_empty_recom) {
                width = ApplicationUtil.dip2px(153);
                height = ApplicationUtil.dip2px(86);
            } else if (emptyDrawable == R.drawable.pic_empty) {// banner pic
                width = ApplicationUtil.dip2px(320);
                height = (int) context.getResources().getDimension(R.dimen.vp_height);
            } else if (emptyDrawable == R.drawable.info_pic_empty) {// info pic
                width = ApplicationUtil.dip2px(286);
                height = 1;
            } else if (emptyDrawable == R.drawable.cj_kk_default) {
                width = ApplicationUtil.dip2px(120);
                height = ApplicationUtil.dip2px(90);
            }
                // A cached bitmap is returned at once; otherwise the placeholder is shown now and
                // replaced when the callback fires.
                mBitmap = loadBitmap(context, imageUrl, width, height, isSaveIcon, new ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    ImageView imageViewByTag = baseView == null ? iv : (ImageView) baseView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null && imageBitmap != null)
                        imageViewByTag.setImageBitmap(imageBitmap);
                }
            });
        }
        // When isShowIcon is false nothing is loaded and the placeholder is shown.
        if (mBitmap != null)
            iv.setImageBitmap(mBitmap);
        else
            iv.setImageResource(emptyDrawable);
    }

    /**
     * set ImageView Background
     * 
     * @param context
     * @param baseView
     * @param iv
     * @param imageUrl
     * @param srcDrawable
     * @param emptyDrawable
     * @param isShowIcon
     * @param isSaveIcon
     */
    @SuppressWarnings("deprecation")
    public static void setImageViewBackground(final Context context, final View baseView, final ImageView iv, String imageUrl, int srcDrawable, int emptyDrawable, boolean isShowIcon, boolean isSaveIcon) {
        // Same flow as setImageViewBitmap, except that the bitmap becomes the view's background
        // wrapped in a BitmapDrawable and srcDrawable is drawn as the image on top.
        Bitmap mBitmap = null;
        if (baseView != null)
            iv.setTag(imageUrl);
        int w = 0;
        int h = 0;
        if (isShowIcon) {
            if (emptyDrawable == R.drawable.ic_empty) {
                w = ApplicationUtil.dip2px(60);
                h = w;
            } else if (emptyDrawable == R.drawable.pic_empty_recom) {
                w = ApplicationUtil.dip2px(153);
                h = ApplicationUtil.dip2px(86);
            } else if (emptyDrawable == R.drawable.pic_empty) {
                w = ApplicationUtil.dip2px(320);
                h = (int) context.getResources().getDimension(R.dimen.vp_height);
            } else if (emptyDrawable == R.drawable.info_pic_empty) {// info pic
                // size
                w = ApplicationUtil.dip2px(286);
                h = 1;
            } else if (emptyDrawable == R.drawable.cj_kk_default) {
                w = ApplicationUtil.dip2px(120);
                h = ApplicationUtil.dip2px(90);
            }
            mBitmap = loadBitmap(context, imageUrl, w, h, isSaveIcon, new ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    ImageView imageViewByTag = baseView == null ? iv : (ImageView) baseView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null && imageBitmap != null)
                        imageViewByTag.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBitmap));
                }
            });
        }
        if (mBitmap != null)
            iv.setBackgroundDrawable(new BitmapDrawable(context.getResources(), mBitmap));
        else
            iv.setBackgroundResource(emptyDrawable);
        // Set after the background in every branch, so the foreground image does not depend on
        // whether loading succeeded.
        iv.setImageResource(srcDrawable);
    }

    /**
     * according grade to chose drawable
     * 
     * @param iv
     * @param grade
     */
    public static void setGrade(ImageView iv, int grade) {
        // Ratings 0 to 5 map to their own drawables; any other value, including negatives, shows
        // rating_5.
        switch (grade) {
        case 0:
            iv.setImageResource(R.drawable.rating_0);
            break;
        case 1:
            iv.setImageResource(R.drawable.rating_1);
            break;
        case 2:
            iv.setImageResource(R.drawable.rating_2);
            break;
        case 3:
            iv.setImageResource(R.drawable.rating_3);
            break;
        case 4:
            iv.setImageResource(R.drawable.rating_4);
            break;
        case 5:
            iv.setImageResource(R.drawable.rating_5);
            break;
        default:
            iv.setImageResource(R.drawable.rating_5);
            break;
        }
    }
}
