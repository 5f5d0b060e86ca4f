package com.lorvatra.esfilemanager.filemanager.Utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageAnalyzerUtilTest {

    private static void write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void imageSizeSumsTheImagesMediaStoreListsOnStorage() throws IOException {
        Host.prepare();
        write("DCIM/Camera/a.jpg", 100);
        write("Pictures/b.png", 50);
        write("Pictures/.thumbnails/c.jpg", 7);
        write("Music/d.mp3", 30);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageAnalyzerUtil.IMAGE_SIZE = 0L;

        StorageAnalyzerUtil.getImagesSize(activity);

        assertEquals(150L, StorageAnalyzerUtil.IMAGE_SIZE);
    }
}
