/*
 * Finds the launcher activity through the package manager, as a home screen would. Robolectric
 * then takes it through its full start-up lifecycle. The test waits for each thumbnail the grid
 * has laid out, then draws the window's decor view into a bitmap. Native graphics mode is needed
 * for that drawing to produce real pixels.
 */
package com.mivorio.dev692039.app735781;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: prints the title and the number of thumbnails and saves a
 * screenshot to target/start.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must declare a MAIN/LAUNCHER activity; otherwise info is null and the next
        // line fails.
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        final Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible; the cast needs an
        // AppCompat activity for getSupportActionBar.
        final AppCompatActivity activity =
                (AppCompatActivity) Robolectric.buildActivity(activityClass, launcher).setup().get();

        // Idling runs posted layout work, so the RecyclerView has children before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Only children that are already laid out are counted, so the printed number is the
        // visible thumbnails, not the adapter's size.
        for (int i = 0; i < grid.getChildCount(); i++) {
            GalleryTest.awaitImage(grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("thumbnails: " + grid.getChildCount());

        final View window = activity.getWindow().getDecorView();
        // The size comes from the laid-out window; a zero width or height would make createBitmap
        // throw.
        final Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
