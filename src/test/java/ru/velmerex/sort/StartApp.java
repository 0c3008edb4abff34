/*
 * Starts the app under Robolectric on a fixed 360x640dp xhdpi screen, runs the main looper for two
 * seconds, then draws the window's decor view into a bitmap, writes it out as a PNG and walks the
 * view tree to print each visible text.
 */
package ru.velmerex.sort;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not a test: surefire's default includes skip this name). Starts the
 * app as Android would, MainApplication then MainActivity, saves what the screen shows to
 * target/screenshot.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets launch work and posted callbacks finish, so that the picture shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        // xhdpi is two pixels per dp, so the 360dp-wide screen is 720 pixels across.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if
        // target/ does not exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(screen);
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, even if its
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews and are printed too; a blank text is shown as "(empty)" so
            // that it still appears in the list.
            System.out.println("text: " + (((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : "(empty)"));
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order, which is roughly the drawing order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
