/*
 * Runs the photo editor end to end under native graphics. Each test opens ImageViewerActivity on a
 * 200 x 100 PNG, presses Edit, then follows each started intent by hand into EditorActivity, a
 * tool screen or DesignEditorActivity. Screens pass the picture through static fields
 * (EditorActivity.sourceBitmap, DesignEditorActivity.sourceBitmap, Glob.selected_image), so
 * results are read there after the menu's Next. Every activity is built through launch, which
 * records its controller. tearDown uses those controllers to destroy what is still alive, and
 * controllerOf uses them to reach an earlier screen again.
 */
package com.pritelor.developers.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.developers.library.constants.Glob;
import com.pritelor.developers.library.crop.CropActivity;
import com.pritelor.developers.library.draw.DrawingActivity;
import com.pritelor.developers.library.draw.drawing.DrawingView;
import com.pritelor.developers.library.stickers.StickerView;
import com.pritelor.developers.library.text.TextDialogFragment;

import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor as the image viewer's Edit opens it, on a picture the test writes to external storage:
 * 200 x 100, red on the left half and blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The picture as drawn in memory; openEditor compares one of the editor's pixels against it.
     */
    private Bitmap photo;
    private File photoFile;
    /**
     * Controllers of every activity this test built, in launch order.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x 100 to 200, the right half, and red stays on x 0 to 99.
        canvas.drawRect(100, 0, 200, 100, blue);
        photoFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.png");
        photoFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared here so that no bitmap or zoom value from an earlier test carries into this one.
        EditorActivity.sourceBitmap = null;
        DesignEditorActivity.zoomScale = 0;
    }

    /** A live AppCompat activity would be recreated by a later test's night-mode switch. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : launched) {
            // destroy is called only on activities that are not already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Returns the first recorded controller whose activity is of the given type; the unchecked
     * cast holds because isInstance was checked first. Fails with an AssertionError naming the
     * type if none was launched.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> controllerOf(Class<T> type) {
        for (ActivityController<?> controller : launched) {
            if (type.isInstance(controller.get())) {
                return (ActivityController<T>) controller;
            }
        }
        throw new AssertionError(type.getName() + " not launched");
    }

    /**
     * Returns the bitmap behind an ImageView; the drawable must be a BitmapDrawable or the cast
     * fails.
     */
    private static Bitmap shownBitmap(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs whatever falls due, so short
        // postDelayed steps run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for up to 20 seconds of real time (20_000_000_000 ns). Each round idles the main
     * looper and yields so work on other threads can progress. Fails with "timed out" once the
     * deadline has passed.
     */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Follows the intent the from activity started last: asserts its target class, builds that
     * activity through launch and lets its posted work run.
     */
    private <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = launch(type, intent);
        idle();
        return activity;
    }

    /**
     * As the user does: the image viewer on the test's picture, then its Edit button.
     */
    private EditorActivity openEditor() {
        // A one-image list at position 0, holding the test's photo.
        List<ImageModel> images = new ArrayList<>();
        images.add(new ImageModel(photoFile));
        DataHolder.getInstance().setDataList(images);
        ImageViewerActivity viewer = launch(ImageViewerActivity.class, new Intent().putExtra("POSITION", 0));
        idle();
        viewer.findViewById(com.lorvatra.esfilemanager.filemanager.R.id.bottom_edit).performClick();
        EditorActivity editor = start(viewer, EditorActivity.class);
        // Checks that the editor holds the full 200-pixel-wide picture, and that (150, 50), in the
        // blue half, matches the original.
        assertEquals(photo.getWidth(), EditorActivity.sourceBitmap.getWidth());
        assertEquals(photo.getPixel(150, 50), EditorActivity.sourceBitmap.getPixel(150, 50));
        return editor;
    }

    /**
     * Presses a tool on the editor and opens the screen that tool started.
     */
    private <T extends Activity> T openTool(Activity editor, int toolId, Class<T> type) {
        editor.findViewById(toolId).performClick();
        return start(editor, type);
    }

    /**
     * Next on the editor passes the same bitmap object on through Glob.selected_image before
     * DesignEditorActivity is started.
     */
    private DesignEditorActivity openDesign() {
        EditorActivity editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.action_next);
        assertSame(EditorActivity.sourceBitmap, Glob.selected_image);
        return start(editor, DesignEditorActivity.class);
    }

    /**
     * Builds a single-pointer event with down time and event time both set to time and no meta
     * state, and recycles it after dispatch.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One horizontal drag: DOWN at fromX, then a MOVE every 5 pixels, 10 ms apart, up to toX, then
     * UP 10 ms after the last MOVE. From 20 to 40 the MOVEs land at 20, 25, 30, 35 and 40.
     */
    private static void stroke(View view, float fromX, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, y, time);
        for (float x = fromX; x <= toX; x += 5) {
            touch(view, MotionEvent.ACTION_MOVE, x, y, time += 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y, time + 10);
    }

    /**
     * Idles first so the dialog fragment's transaction has run and the fragment can be found by
     * TAG. Then it types the text and presses done. The dialog is returned so a caller can compare
     * it with a later one.
     */
    private static TextDialogFragment typeText(AppCompatActivity activity, String text) {
        idle();
        TextDialogFragment dialog = (TextDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextDialogFragment.TAG);
        ((EditText) dialog.requireView().findViewById(R.id.add_text_edit_text)).setText(text);
        dialog.requireView().findViewById(R.id.add_text_done).performClick();
        idle();
        return dialog;
    }

    /**
     * Allows some drift in each channel rather than requiring exact Color.RED.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /**
     * A square crop of 200 x 100 keeps the middle 100 x 100, source columns 50 to 149. So cropped
     * x 10 is source x 60, which is red, and x 90 is source x 140, which is blue. Sizes may be off
     * by one.
     */
    @Test
    public void cropToSquareWritesTheMiddleSquareBack() {
        CropActivity crop = openTool(openEditor(), R.id.crop_tool, CropActivity.class);

        crop.findViewById(R.id.crop_square).performClick();
        shadowOf(crop).clickMenuItem(R.id.action_next);
        // Polled rather than idled once, since finishing can come after more than one looper pass.
        waitFor(crop::isFinishing);

        Bitmap cropped = EditorActivity.sourceBitmap;
        assertEquals(100, cropped.getWidth(), 1);
        assertEquals(100, cropped.getHeight(), 1);
        assertTrue(isRed(cropped.getPixel(10, 50)));
        assertEquals(Color.BLUE, cropped.getPixel(90, 50));
        // Pausing and resuming the editor makes it show the cropped bitmap, the very same object.
        EditorActivity editor = controllerOf(EditorActivity.class).pause().resume().get();
        assertSame(cropped, shownBitmap(editor, R.id.image_view));
    }

    @Test
    public void rotateAndFlipWriteTheTurnedImageBack() {
        OrientationActivity orientation = openTool(openEditor(), R.id.orientation_tool, OrientationActivity.class);

        orientation.findViewById(R.id.left_rotate).performClick();
        orientation.findViewById(R.id.flip_horizontal).performClick();
        shadowOf(orientation).clickMenuItem(R.id.action_next);

        Bitmap turned = EditorActivity.sourceBitmap;
        assertTrue(orientation.isFinishing());
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // a quarter turn clockwise puts the red left half on top, the flip sends it to the bottom
        assertEquals(Color.BLUE, turned.getPixel(50, 20));
        assertTrue(isRed(turned.getPixel(50, 180)));
    }

    /**
     * Picks item 3 of the frame list. The framed picture keeps its 200-pixel width, has a corner
     * pixel heavy in green and still shows red at (60, 50).
     */
    @Test
    public void frameFromTheListIsLaidOverTheImage() {
        FrameActivity frame = openTool(openEditor(), R.id.frame_tool, FrameActivity.class);
        RecyclerView list = frame.findViewById(R.id.recycler_view);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(frame).clickMenuItem(R.id.action_next);

        Bitmap framed = EditorActivity.sourceBitmap;
        assertEquals(200, framed.getWidth());
        int border = framed.getPixel(2, 2);
        assertTrue(Color.green(border) > 120);
        assertTrue(isRed(framed.getPixel(60, 50)));
    }

    @Test
    public void splashBrushBringsColourBackOnTheGreyImage() {
        BlackAndWhiteActivity splash = openTool(openEditor(), R.id.splash_tool, BlackAndWhiteActivity.class);
        View layer = splash.findViewById(R.id.blur_image1);
        View area = splash.findViewById(R.id.view);
        // The 2:1 image fills the area's width and is centred, so its height is width/2 and its
        // top edge sits at (height - width/2)/2. For an area 400 wide and 600 tall: the image is
        // 200 tall with its top at 200, and the stroke runs at y 300 from x 60 to 140, inside the
        // red half.
        float top = (area.getHeight() - area.getWidth() / 2f) / 2;

        // across the middle of the red half
        stroke(layer, area.getWidth() * 0.15f, area.getWidth() * 0.35f, top + area.getWidth() / 4f);
        shadowOf(splash).clickMenuItem(R.id.action_next);

        Bitmap result = EditorActivity.sourceBitmap;
        // The painted point, at a quarter of the width, lies inside the stroke. The untouched one,
        // at three quarters in the blue half, must come out grey, with channels within 2 of each
        // other.
        int painted = result.getPixel(result.getWidth() / 4, result.getHeight() / 2);
        int untouched = result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2);
        assertTrue(isRed(painted));
        assertEquals(Color.red(untouched), Color.blue(untouched), 2);
        assertEquals(Color.red(untouched), Color.green(untouched), 2);
    }

    /**
     * Adds "Hi", taps the centre of the text to reopen the dialog and changes it to "Hello" in the
     * same TextView. Next then writes it into the 200 x 100 picture.
     */
    @Test
    public void textIsAddedEditedAndWrittenIntoTheImage() {
        TextActivity textScreen = openTool(openEditor(), R.id.text_tool, TextActivity.class);

        textScreen.findViewById(R.id.add_text).performClick();
        typeText(textScreen, "Hi");
        RelativeLayout content = textScreen.findViewById(R.id.content_view);
        // The newest text is the content view's last child.
        View added = content.getChildAt(content.getChildCount() - 1);
        TextView text = added.findViewById(R.id.tv_photo_editor_text);
        assertEquals("Hi", text.getText().toString());

        long time = SystemClock.uptimeMillis();
        float tapX = text.getX() + text.getWidth() / 2f, tapY = text.getY() + text.getHeight() / 2f;
        touch(added, MotionEvent.ACTION_DOWN, tapX, tapY, time);
        touch(added, MotionEvent.ACTION_UP, tapX, tapY, time + 20);
        typeText(textScreen, "Hello");
        assertEquals("Hello", text.getText().toString());

        shadowOf(textScreen).clickMenuItem(R.id.action_next);
        Bitmap written = EditorActivity.sourceBitmap;
        assertEquals(200, written.getWidth());
        assertEquals(100, written.getHeight());
        // The picture holds only red and blue, so any pixel above 220 in all three channels comes
        // from the written text.
        int white = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                int pixel = written.getPixel(x, y);
                if (Color.red(pixel) > 220 && Color.green(pixel) > 220 && Color.blue(pixel) > 220) {
                    white++;
                }
            }
        }
        assertTrue(white > 0);
    }

    /**
     * The first sticker in the list is added and the panel closed. Next flattens it: the sticker
     * view is emptied, and sourceBitmap becomes a new bitmap whose centre matches the sticker
     * asset's pixel at (48, 48).
     */
    @Test
    public void stickerPickedAndFlattenedIntoTheImageOnNext() {
        DesignEditorActivity design = openDesign();
        StickerView stickers = design.findViewById(R.id.sticker_view);
        Bitmap before = DesignEditorActivity.sourceBitmap;

        design.findViewById(R.id.sticker_tool).performClick();
        idle();
        RecyclerView items = design.findViewById(R.id.item_recycler_view);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, stickers.getStickerCount());
        design.findViewById(R.id.sticker_tool).performClick();
        design.findViewById(R.id.file_close).performClick();
        assertTrue(DesignEditorActivity.item.isVisible());

        shadowOf(design).clickMenuItem(R.id.action_next);
        assertEquals(0, stickers.getStickerCount());
        Bitmap flattened = DesignEditorActivity.sourceBitmap;
        assertNotSame(before, flattened);
        // Decodes stickers/1/sticker_1.png from the app's assets for the centre comparison.
        Bitmap sticker = BitmapFactory.decodeStream(getClass().getClassLoader() == null ? null
                : openAsset(design, "stickers/1/sticker_1.png"));
        assertEquals(sticker.getPixel(48, 48), flattened.getPixel(flattened.getWidth() / 2, flattened.getHeight() / 2));
    }

    /**
     * After back and the dialog's btn_save, no sticker is left on the view.
     */
    @Test
    public void discardedStickersAreGone() {
        DesignEditorActivity design = openDesign();
        StickerView stickers = design.findViewById(R.id.sticker_view);
        design.findViewById(R.id.sticker_tool).performClick();
        idle();
        ((RecyclerView) design.findViewById(R.id.item_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        design.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        idle();

        assertEquals(0, stickers.getStickerCount());
    }

    /**
     * Turns an IOException into an AssertionError so that a missing asset fails the test with its
     * cause attached.
     */
    private static java.io.InputStream openAsset(Activity activity, String path) {
        try {
            return activity.getAssets().open(path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Two taps 80 ms apart at the sticker view's centre count as a double tap. They open a new
     * TextDialogFragment filled with the sticker's text.
     */
    @Test
    public void textStickerIsAddedAndReopenedByDoubleTap() {
        DesignEditorActivity design = openDesign();
        StickerView stickers = design.findViewById(R.id.sticker_view);

        design.findViewById(R.id.text_tool).performClick();
        TextDialogFragment first = typeText(design, "Hello");
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.VISIBLE, stickers.getVisibility());

        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(stickers, MotionEvent.ACTION_DOWN, x, y, time);
        touch(stickers, MotionEvent.ACTION_UP, x, y, time + 20);
        touch(stickers, MotionEvent.ACTION_DOWN, x, y, time + 80);
        touch(stickers, MotionEvent.ACTION_UP, x, y, time + 100);
        idle();
        TextDialogFragment edit = (TextDialogFragment) design.getSupportFragmentManager()
                .findFragmentByTag(TextDialogFragment.TAG);
        assertNotSame(first, edit);
        assertEquals("Hello", ((EditText) edit.requireView().findViewById(R.id.add_text_edit_text)).getText().toString());
    }

    /**
     * Undo after one stroke empties the undo stack, and redo fills it again. Next writes a new
     * bitmap whose centre, on the stroke, is black.
     */
    @Test
    public void drawingWithUndoAndRedoIsWrittenBackToTheDesignScreen() {
        DesignEditorActivity design = openDesign();
        design.findViewById(R.id.draw_tool).performClick();
        Bitmap before = DesignEditorActivity.sourceBitmap;
        DrawingActivity drawing = start(design, DrawingActivity.class);
        DrawingView canvas = drawing.findViewById(R.id.drawing_view);

        stroke(canvas, 20, canvas.getWidth() - 20, canvas.getHeight() / 2f);
        drawing.findViewById(R.id.draw_undo_tool).performClick();
        assertTrue(canvas.isUndoStackEmpty());
        drawing.findViewById(R.id.draw_redo_tool).performClick();
        assertFalse(canvas.isUndoStackEmpty());
        shadowOf(drawing).clickMenuItem(R.id.action_next);

        Bitmap drawn = DesignEditorActivity.sourceBitmap;
        assertNotSame(before, drawn);
        assertEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        // the edit tool goes back to the editor already in the task, which takes the drawing
        design.findViewById(R.id.edit_tool).performClick();
        Intent back = shadowOf(design).getNextStartedActivity();
        // The intent carries CLEAR_TOP, and other flags may be set too.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivers the intent with newIntent instead of building a second editor; the resume after
        // it shows the drawn bitmap, the very same object.
        EditorActivity editor = controllerOf(EditorActivity.class).newIntent(back).pause().resume().get();
        assertSame(drawn, shownBitmap(editor, R.id.image_view));
    }

    /**
     * One gesture runs right to near the far edge and back to x 20, 5 pixels and 10 ms per MOVE.
     * The centre it crossed twice must still be black.
     */
    @Test
    public void calligraphyStrokeDrawnBackOverItselfIsPaintedThrough() {
        DesignEditorActivity design = openDesign();
        design.findViewById(R.id.draw_tool).performClick();
        DrawingActivity drawing = start(design, DrawingActivity.class);
        DrawingView canvas = drawing.findViewById(R.id.drawing_view);
        drawing.findViewById(R.id.draw_calligraphy_tool).performClick();

        float y = canvas.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(canvas, MotionEvent.ACTION_DOWN, 20, y, time);
        for (float x = 20; x <= canvas.getWidth() - 20; x += 5) {
            touch(canvas, MotionEvent.ACTION_MOVE, x, y, time += 10);
        }
        for (float x = canvas.getWidth() - 20; x >= 20; x -= 5) {
            touch(canvas, MotionEvent.ACTION_MOVE, x, y, time += 10);
        }
        touch(canvas, MotionEvent.ACTION_UP, 20, y, time + 10);
        shadowOf(drawing).clickMenuItem(R.id.action_next);

        Bitmap drawn = DesignEditorActivity.sourceBitmap;
        assertEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    /**
     * The file must land in Pictures/WordArt, decode as an image and have its path shown on
     * CompleteActivity, which receives the path in Glob.SAVED.
     */
    @Test
    public void saveWritesThePictureUnderWordArtAndShowsWhereItIs() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        DesignEditorActivity design = openDesign();

        shadowOf(design).clickMenuItem(R.id.action_save);
        // The started activity can appear only after several looper passes, so waitFor polls for
        // it.
        waitFor(() -> shadowOf(design).peekNextStartedActivity() != null);

        CompleteActivity complete = start(design, CompleteActivity.class);
        String path = complete.getIntent().getStringExtra(Glob.SAVED);
        File saved = new File(path);
        assertEquals(new File(pictures, "WordArt"), saved.getParentFile());
        // A colon is no legal name character on FAT file systems.
        assertFalse(saved.getName().contains(":"));
        assertTrue(BitmapFactory.decodeFile(path) != null);
        assertEquals(complete.getString(R.string.editor_saved_to, path),
                ((TextView) complete.findViewById(R.id.saved_path)).getText().toString());
    }

    /**
     * CompleteActivity launched directly with an empty SAVED extra shows the failure text.
     */
    @Test
    public void failedSaveIsReported() {
        CompleteActivity complete = launch(CompleteActivity.class, new Intent().putExtra(Glob.SAVED, ""));

        assertEquals(complete.getString(R.string.editor_save_failed),
                ((TextView) complete.findViewById(R.id.saved_path)).getText().toString());
    }

    /**
     * Rotating, then pressing back, brings up a dialog. After btn_save the screen finishes and
     * sourceBitmap is still the unrotated object.
     */
    @Test
    public void backAsksBeforeDiscardingAndKeepsTheImage() {
        OrientationActivity orientation = openTool(openEditor(), R.id.orientation_tool, OrientationActivity.class);
        Bitmap before = EditorActivity.sourceBitmap;
        orientation.findViewById(R.id.left_rotate).performClick();

        orientation.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save).performClick();
        idle();

        assertTrue(orientation.isFinishing());
        assertSame(before, EditorActivity.sourceBitmap);
    }

    /**
     * With Glob.selected_image cleared and the editor built from an empty intent, the splash tool
     * closes at once and shows the "Image not supported" toast.
     */
    @Test
    public void splashWithoutAnImageCloses() {
        Glob.selected_image = null;
        EditorActivity editor = launch(EditorActivity.class, new Intent());
        BlackAndWhiteActivity splash = openTool(editor, R.id.splash_tool, BlackAndWhiteActivity.class);

        assertTrue(splash.isFinishing());
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
    }
}
