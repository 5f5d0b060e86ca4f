/*
 * Exercises ImageViewerActivity on a two-image list. setUp writes two 4 x 3 PNGs into DCIM/Camera,
 * hands them to DataHolder's shared list and opens the viewer at POSITION 1, so second.png shows
 * first. Tests cover the action-bar title following the pager, tapping for full screen and back.
 * Deleting is checked both into the recycle bin, with a RecycleBinPojo row recording where the
 * file came from, and when its name already exists there. The share, properties and edit buttons
 * are checked too, including on a file that no longer decodes.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo_Table;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.pritelor.developers.library.EditorActivity;
import com.pritelor.developers.library.constants.Glob;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The image viewer on the list it is opened with, on images the test writes to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    /**
     * The two image files written in setUp; tests check them on disk after a delete.
     */
    private File first;
    private File second;
    private ImageViewerActivity viewer;
    /**
     * Kept so that tearDown can destroy the viewer setUp built.
     */
    private ActivityController<ImageViewerActivity> controller;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        first = image(new File(album, "first.png"));
        second = image(new File(album, "second.png"));
        List<ImageModel> list = new ArrayList<>();
        list.add(new ImageModel(first));
        list.add(new ImageModel(second));
        // The viewer takes its images from this shared list, so the list is filled before the
        // activity is built.
        DataHolder.getInstance().setDataList(list);
        // Index into the list above: 1 opens second.png.
        Intent intent = new Intent().putExtra("POSITION", 1);
        controller = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup();
        viewer = controller.get();
        // Runs posted work so the pager and the title of the opened page are in place before any
        // test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A live AppCompat activity would be recreated by a later test's night-mode switch. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Writes a 4 x 3 PNG, which the properties dialog is expected to report as "4 X 3". Parent
     * folders are created first in case the album does not exist yet.
     */
    private static File image(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * One viewer goes through all of it. Position 1 sets the title, and swiping to position 0
     * retitles it. Tapping the preview in the first fragment the manager holds hides the action
     * bar, and back finishes.
     */
    @Test
    public void opensOnTheGivenImageSwipesTapTogglesFullScreenAndBackCloses() {
        assertEquals("second.png", viewer.getSupportActionBar().getTitle().toString());

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.png", viewer.getSupportActionBar().getTitle().toString());

        viewer.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.image_preview_sample).performClick();
        assertFalse(viewer.getSupportActionBar().isShowing());

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    /**
     * Confirming the delete moves second.png under the recycle bin path with its own name and
     * leaves one page in the pager.
     */
    @Test
    public void deleteMovesTheShownImageToTheRecycleBin() {
        viewer.findViewById(R.id.bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File binned = new File(FileUtils.getRecyclerBinPath(), "second.png");
        assertTrue(binned.exists());
        assertFalse(second.exists());
        // Looks the row up by its to column, the bin path, and checks that its from is where the
        // file used to live.
        assertEquals(second.getAbsolutePath(), SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq(binned.getAbsolutePath())).querySingle().getFrom());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * An empty second.png already in the bin must survive and stay at 0 bytes. The moved file is
     * found through the row keyed by the original path, whose to names a different, non-empty
     * file.
     */
    @Test
    public void deletingAnImageWhoseNameIsInTheBinKeepsBoth() throws IOException {
        File earlier = new File(FileUtils.getRecyclerBinPath(), "second.png");
        new FileOutputStream(earlier).close();
        viewer.findViewById(R.id.bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(second.exists());
        assertEquals(0, earlier.length());
        File binned = new File(SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.from.eq(second.getAbsolutePath())).querySingle().getTo());
        assertTrue(binned.length() > 0);
    }

    /**
     * After the page at index 0 is deleted, the title shows the image that remains.
     */
    @Test
    public void deletingTheFirstImageTitlesTheNextOne() {
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        viewer.findViewById(R.id.bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second.png", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void sharePropertiesAndEditActOnTheShownImage() {
        viewer.findViewById(R.id.bottom_share).performClick();
        // Share goes through a chooser. The ACTION_SEND it wraps sits in EXTRA_INTENT and streams
        // a file URI of the shown image.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.bottom_information).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("second.png", ((TextView) properties.findViewById(R.id.file_name)).getText().toString());
        assertEquals("4 X 3", ((TextView) properties.findViewById(R.id.image_resolution)).getText().toString());

        viewer.findViewById(R.id.bottom_edit).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // Edit hands the image to the editor through Glob's static fields: its path and a decoded
        // bitmap 4 pixels wide.
        assertEquals(second.getAbsolutePath(), Glob.selected_image_path);
        assertEquals(4, Glob.selected_image.getWidth());
    }

    /**
     * Native graphics make decoding read the real bytes, so the emptied file fails to decode. The
     * properties dialog still opens with the file name, while Edit starts nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeDecodedShowsItsPropertiesAndIsNotEdited() throws IOException {
        // Truncates second.png to zero bytes while it is the image on show.
        new FileOutputStream(second).close();

        viewer.findViewById(R.id.bottom_information).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("second.png", ((TextView) properties.findViewById(R.id.file_name)).getText().toString());

        viewer.findViewById(R.id.bottom_edit).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
