package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.TempDirectory;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host's part that Robolectric lacks, for the host launcher and the tests: the external volume
 * and the package known under its uid, all-files access granted as a user grants it in the system settings,
 * and the media provider (stubs/com/android/providers/media) that answers MediaStore from the files on that volume.
 */
public class Host {

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        ShadowEnvironment.addExternalDir("storage");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots per authority in a static map; the volume above is new for each test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Declared in the app's manifest: Android starts it with the app, Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    /**
     * The primary volume, made before the app starts as on a device: a folder whose path ends in
     * /emulated/0 and holds the app's own external dirs. Robolectric calls this plugin
     * (META-INF/services) before it creates the application, and resets the volume after each test.
     */
    public static class Volume implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            TempDirectory storage = new TempDirectory("host-storage");
            storage.create("emulated");
            Path volume = storage.create("emulated/0");
            ShadowEnvironment.setExternalStorageDirectory(volume);
            ShadowEnvironment.setExternalStoragePublicDirectory(volume);
        }
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity; destroyStarted ends it after the test, so a later night-mode switch finds none alive. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type).setup()
                : Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static void destroyStarted() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        started.clear();
    }
}
