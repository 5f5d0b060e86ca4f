package com.lorvatra.esfilemanager.filemanager.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Steps the library screens' tests share: files made on the host's external storage, a screen
 * opened from HomeActivity's drawer, the rows of its list.
 */
final class LibraryTests {

    private static ActivityController<HomeActivity> controller;

    private LibraryTests() {
    }

    static File make(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Starts the app and taps the drawer entry. The screens load in an AsyncTask and re-emit on
     * Rx's io scheduler; both run at once here, so idling the main looper delivers the rows.
     */
    static HomeActivity openFromDrawer(int itemId) {
        Constant.isCopyOrMove = false;
        Constant.delete = false;
        Constant.copyOrMoveFile = null;
        Constant.isExtract = false;
        Constant.extract_file = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return home;
    }

    /** After each test: the activity is destroyed, so no later test finds it alive. */
    static void reset() {
        RxJavaPlugins.reset();
        controller.destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View row(HomeActivity home, int position) {
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names shown in the list's rows, top to bottom (rows without a name are skipped). */
    static List<String> names(HomeActivity home) {
        RecyclerView list = list(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            android.widget.TextView name = holder.itemView.findViewById(R.id.file_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The list of the screen that HomeActivity added under the tag (the album screens' grid). */
    static RecyclerView grid(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
    }

    /** Idles the main looper, then lays the tagged screen's list out at a phone's size while the screen is there. */
    static void settle(HomeActivity home, String tag) {
        idle();
        FragmentManager fragments = home.getSupportFragmentManager();
        RecyclerView grid = fragments.findFragmentByTag(tag) == null ? null : grid(home, tag);
        if (grid != null) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
    }

    /** The names on the grid's laid-out children, in their order. */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView name = grid.getChildAt(i).findViewById(R.id.file_name);
            names.add(name.getText().toString());
        }
        return names;
    }
}
