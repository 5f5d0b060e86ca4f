package com.lorvatra.esfilemanager.filemanager.Videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments.PlayerFragment;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private File mFolder;
    private ActivityController<PlayerActivity> mController;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        mFolder = new File(Environment.getExternalStorageDirectory(), "Movies");
        mFolder.mkdirs();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Makes a video file and describes it to the host's media player (duration in ms). */
    private File video(String name, int duration) throws IOException {
        File file = new File(mFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    private PlayerActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_file_path", file.getAbsolutePath());
        mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    @Test
    public void opensAndPlaysTheVideoWithItsFolderAsPlaylist() throws IOException {
        video("a.mp4", 60000);
        File b = video("b.mp4", 60000);
        new File(mFolder, "notes.txt").createNewFile();

        PlayerActivity activity = open(b);

        PlayerFragment player = PlayerFragment.getInstance();
        assertTrue(player.isPlaying());
        assertEquals(2, player.getPlaylist().size());
        assertEquals(1, player.getCurrentIndex());
        assertEquals("b.mp4", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
