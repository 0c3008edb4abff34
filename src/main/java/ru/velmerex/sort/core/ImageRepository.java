/*
 * Loads images for display. Cached files in private storage are read back and can be
 * circle-cropped with a ring sized and coloured from resources. A remote image is first looked up
 * in the cache by URL; if absent it is downloaded through Navigator, written by BitmapStorage and
 * read again through CircleBitmapLoader. hasCachedBitmap checks the same "images_" + slash-free
 * name used for reading. The class also reports network connectivity. Errors go to Crashlytics and
 * yield null or false.
 */
package ru.velmerex.sort.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ru.velmerex.sort.MainApplication;
import ru.velmerex.sort.Navigator;
import ru.velmerex.sort.R;

/**
 * Fetch remote bitmaps, cache them in internal storage and crop them into circles.
 *
 * cache lookup -> download -> store -> cache read
 */
public final class ImageRepository {
    public static final ImageRepository INSTANCE = new ImageRepository();
    /**
     * ARGB_4444 keeps an alpha channel, so the corners outside the cropped circle stay
     * transparent.
     */
    private static final Bitmap.Config BASE_BITMAP_CONFIG = Bitmap.Config.ARGB_4444;

    /**
     * Same read path as CircleBitmapLoader.loadCachedBitmap, but the crop uses this class's
     * resource-based padding and ring colour.
     */
    public Bitmap loadCachedBitmap(String path, boolean circular) {
        if (path == null) {
            return null;
        }
        final String internalPath = path.replace("/", "");
        Bitmap bitmap = null;
        FileInputStream fis = null;
        Context context = MainApplication.getInstance().getApplicationContext();
        String filename = "images_" + internalPath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inMutable = true;
            try {
                fis = context.openFileInput(filename);
            } catch (FileNotFoundException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            if (fis != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                    if (bitmap != null && circular) {
                        bitmap = circleCrop(bitmap);
                    }
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return bitmap;
    }
    public Bitmap loadRemoteBitmap(String url, String folder, String fileName) {
        try {
            // A cache hit by URL returns at once, without any network call.
            Bitmap bitmap = CircleBitmapLoader.INSTANCE.loadCachedBitmap(url, true);
            if (bitmap != null) {
                return bitmap;
            }
            Navigator navigator = Navigator.getInstance(MainApplication.getInstance());
            InputStream inputStream = navigator.get(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inMutable = true;
            // decodeStream returns null when the data is not a decodable image, and saveBitmap
            // then writes nothing.
            Bitmap loadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // folder goes in as the source name and fileName as the prefix, so folder "a/b.png"
            // with fileName "images" is stored as "images_ab.png". The return is a bitmap only if
            // the URL-based reread that follows finds a file.
            BitmapStorage.INSTANCE.saveBitmap(loadedBitmap, folder, fileName);
            return CircleBitmapLoader.INSTANCE.loadCachedBitmap(url, true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
    public Bitmap circleCrop(Bitmap bitmap) {
        Context context = MainApplication.getInstance();
        // getDimension returns the resource already converted to pixels, as a float.
        float padding = context.getApplicationContext().getResources().getDimension(R.dimen.padding_1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = Math.min(height / 2, width / 2);
        // The float size is truncated by the cast: a width of 100 with padding 4.5 gives (int)
        // 109.0 = 109.
        Bitmap output = Bitmap.createBitmap(
                (int) (width + padding * 2),
                (int) (height + padding * 2),
                BASE_BITMAP_CONFIG
        );
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        // The circle centre is shifted by padding to match where drawBitmap places the image.
        canvas.drawCircle(width / 2f + padding, height / 2f + padding, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, padding, padding, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getApplicationContext().getResources().getColor(R.color.red_dark));
        // The ring width comes from the padding_05 dimension and is centred on the same radius as
        // the disc.
        paint.setStrokeWidth(context.getApplicationContext().getResources().getDimension(R.dimen.padding_05));
        canvas.drawCircle(width / 2f + padding, height / 2f + padding, radius, paint);
        return output;
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which yields
            // false.
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // On any failure the network is reported as available, so callers still go on to try
            // loading.
            return true;
        }
    }

    /**
     * Returns false for a null name or on any error, and otherwise reports whether "images_" + the
     * slash-free name exists.
     */
    public boolean hasCachedBitmap(String file) {
        if (file == null) {
            return false;
        }
        try {
            String internalPath = MainApplication.getInstance().getApplicationContext().getFilesDir().getPath();
            if (file.contains("/")) {
                file = file.replace("/", "");
            }
            File localFile = new File(internalPath, "images_" + file);
            return localFile.exists();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
