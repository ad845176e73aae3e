/*
 * Finds the launcher activity through the package manager instead of naming a class, then builds
 * it with create, start, resume and visible. It draws the decor view into a bitmap, saves that as
 * a PNG, and fails if every pixel has the same colour.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, from the manifest's launcher entry, and saves a picture of its
 * first screen to target/start-screen.png. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsAndShowsItsScreen() throws Exception {
        // setPackage limits resolution to this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // asSubclass fails at once with ClassCastException if the manifest entry is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Setting the class makes the intent explicit, the form in which the launched activity
        // receives it.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size is non-zero; a zero size would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory; the target folder must exist,
        // or the stream throws.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        // Strips the package name plus the dot, so the launcher must be StartAppwall in the
        // UI_Activities subpackage.
        assertEquals("UI_Activities.StartAppwall", info.activityInfo.name.substring(activity.getPackageName().length() + 1));
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        // Counts pixels that differ from the top-left one; a single flat colour counts zero.
        int drawn = 0;
        for (int pixel : pixels) {
            drawn += pixel != pixels[0] ? 1 : 0;
        }
        assertTrue("the screen is blank", drawn > 0);
    }
}
