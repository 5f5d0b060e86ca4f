/*
 * Starts the app as a launcher would and records its first screen. The test resolves the launcher
 * activity from the package's own manifest, builds it with the MAIN intent and idles the main
 * looper. It then draws the window's decor view into a bitmap, saves it as a PNG and prints the
 * file's path and the toolbar's title.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the app's start (README): launches the manifest's launcher activity through
 * the real Application, lets the main looper settle, writes a PNG of the screen and prints its path
 * and the toolbar title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.prepare();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first activity that answers MAIN with the launcher category in this package; get(0)
        // throws if the manifest declares none.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Lets work the activity posted during setup finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The decor view's size after layout; a width or height of zero would make createBitmap
        // throw. With NATIVE graphics mode the draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory and made absolute, so the printed path can be
        // opened directly.
        File png = new File("target/screenshots/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The toolbar id is looked up by name in the app's package at run time rather than through
        // a generated R class.
        Toolbar toolbar = activity.findViewById(context.getResources()
                .getIdentifier("toolbar", "id", context.getPackageName()));
        System.out.println("Screen: " + png);
        System.out.println("Toolbar title: " + toolbar.getTitle());
    }
}
