/*
 * Reads a cached image from private storage under "images_" + the path with slashes removed. It
 * decodes the file into a mutable bitmap and can crop it to a circle with a white ring. A missing
 * file or an I/O error is logged to Crashlytics and leaves the result null. An OutOfMemoryError
 * during decoding also gives null, while one during cropping returns the uncropped bitmap.
 */
package ru.velmerex.sort.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import ru.velmerex.sort.MainApplication;

public final class CircleBitmapLoader {
    public static final CircleBitmapLoader INSTANCE = new CircleBitmapLoader();

    public Bitmap loadCachedBitmap(String path, boolean circular) {
        if (path == null) {
            return null;
        }
        // Every slash is dropped, so "cat/a.png" maps to the file "images_cata.png".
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
            // Decoding a mutable bitmap lets later code draw on it.
            options.inMutable = true;
            try {
                // A missing cache file is logged and leaves fis null, which skips decoding and
                // returns null.
                fis = context.openFileInput(filename);
            } catch (FileNotFoundException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            if (fis != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                    if (bitmap != null && circular) {
                        // The cropped copy replaces the decoded bitmap, so callers get the padded
                        // circular image.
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
                    // The stream may already be closed by the inner finally; closing a
                    // FileInputStream a second time has no effect.
                    fis.close();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return bitmap;
    }

    public Bitmap circleCrop(Bitmap bitmap) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // The radius is half the shorter side, using integer division: a 101x60 bitmap gives
        // min(30, 50) = 30.
        int radius = Math.min(sourceHeight / 2, sourceWidth / 2);
        // The canvas is 4 px larger in each direction, leaving a 2 px margin so the ring is not
        // clipped at the edge.
        Bitmap output = Bitmap.createBitmap(
                sourceWidth + 4,
                sourceHeight + 4,
                Bitmap.Config.ARGB_4444
        );
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Clearing to transparent keeps everything outside the circle empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(sourceWidth / 2f + 2, sourceHeight / 2f + 2, radius, paint);
        // SRC_IN keeps bitmap pixels only where the filled circle already has alpha, which cuts
        // the image to a disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offset of 2 matches the 2 px shift of the circle's centre, so the image and the disc
        // line up.
        canvas.drawBitmap(bitmap, 2, 2, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        // A 2 px stroke centred on the same radius draws the white ring over the disc's edge.
        canvas.drawCircle(sourceWidth / 2f + 2, sourceHeight / 2f + 2, radius, paint);
        return output;
    }
}
