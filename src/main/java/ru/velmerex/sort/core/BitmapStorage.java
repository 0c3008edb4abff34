/*
 * Writes a bitmap into the app's private files directory and checks whether it is there. Both
 * methods use the name appPath + "_" + the source name with every slash removed, so they agree.
 * saveBitmap picks PNG or JPEG from the extension of that name. Failures are reported to
 * Crashlytics and swallowed.
 */
package ru.velmerex.sort.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;

import ru.velmerex.sort.MainApplication;

/**
 * Persist downloaded bitmaps into internal storage.
 *
 * downloaded bitmap -> internal storage -> future cached reads
 */
public final class BitmapStorage {
    public static final BitmapStorage INSTANCE = new BitmapStorage();

    public void saveBitmap(Bitmap picture, String sourceFileName, String appPath) {
        Context context = MainApplication.getInstance().getApplicationContext();
        // openFileOutput accepts only a bare file name, not a path, so slashes are stripped:
        // "a/b.png" becomes "ab.png".
        if (sourceFileName.contains("/"))
            sourceFileName = sourceFileName.replace("/", "");
        try {
            String fileName = appPath + "_" + sourceFileName;
            String internalPath = context.getFilesDir() != null ? context.getFilesDir().getPath() : null;
            // Nothing is written when the files directory or the bitmap is null.
            if (internalPath != null && picture != null) {
                FileOutputStream saved = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                // The extension is the text after the last dot of the combined name. With no dot,
                // lastIndexOf gives -1, the whole name is compared, and the image is saved as
                // JPEG.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (TextUtils.equals(extension, "png")) {
                    // PNG is lossless, so the quality value 70 only affects the JPEG branch.
                    picture.compress(Bitmap.CompressFormat.PNG, 70, saved);
                } else {
                    picture.compress(Bitmap.CompressFormat.JPEG, 70, saved);
                }
                saved.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns false for a null name or on any error, and otherwise reports whether appPath + "_" +
     * the slash-free name exists.
     */
    public boolean hasSavedBitmap(String filePath, String appPath) {
        if (filePath == null) {
            return false;
        }
        try {
            String internalPath = MainApplication.getInstance().getApplicationContext().getFilesDir().getPath();
            if (filePath.contains("/")) {
                filePath = filePath.replace("/", "");
            }
            File localFile = new File(internalPath, appPath + "_" + filePath);
            return localFile.exists();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
