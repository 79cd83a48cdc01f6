/*
 * Drives FullScreenViewActivity under Robolectric. It opens the activity at a position passed in
 * the intent, and sends synthetic finger events through the pager to check pinch zoom, panning and
 * page turns. It then clicks the save and share buttons and checks the toast, the MediaStore
 * insert and the chooser intent. On a faked Android 9 it checks the storage permission flow and
 * the settings dialog. Every synthetic event advances a shared time field, and an @After step puts
 * back the SDK level that onAndroid9 overwrites.
 */
package com.raldetor.haircutsformen.menhairstyle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    /**
     * The order matters, because the request is compared with assertArrayEquals.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Read when the class loads, before any test changes it, so that restoreSdk can put the real
     * level back.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    /**
     * Event time in ms for the synthetic MotionEvents; it only grows, so times keep rising within
     * a test.
     */
    private long time;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field that every test in the JVM sees; without this reset, a test
        // that called onAndroid9 would leave later tests on API 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** Runs the activity as if on Android 9, below Q. */
    private static void onAndroid9() {
        // Below Q the activity takes the path that asks for storage permissions and writes a file,
        // which the below-Q tests check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    }

    private static FullScreenViewActivity open(int position) {
        // The grid passes the tapped index as the "position" extra, and this builds the same
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putExtra("position", position);
        // setup() carries the activity through create, start, resume and visible, so the pager has
        // the width and height that the touch tests use.
        return Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    /**
     * The pager also holds neighbour pages as children; the page shown is the one whose left edge
     * equals the pager's scroll offset, e.g. the page at left 0 while scrollX is 0. It is
     * package-private so that the grid test can use it.
     */
    static TouchImageView currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (TouchImageView) page;
            }
        }
        // Fails the test when no child lines up with the scroll offset.
        throw new AssertionError("no page in view");
    }

    /**
     * Returns the nine matrix entries, read with the Matrix.MSCALE_X and MTRANS_X indexes.
     */
    private static float[] matrix(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Sends one touch event with a finger at each x, y pair. */
    private void touch(View view, int action, float... xy) {
        // Values are taken in x, y pairs; an odd count drops the last value, e.g. three values
        // give one finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run 0 to count - 1 in order, so each pointer's index and id match.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Gestures far apart in time, so that no two taps make a double tap.
        time += action == MotionEvent.ACTION_DOWN ? 1000 : 20;
        // downTime is 0 and eventTime is the shared clock; the trailing arguments are metaState,
        // buttonState, x and y precision, deviceId, edgeFlags, source and flags. Sending the event
        // to the pager lets it choose between intercepting and passing it on to the page.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers on a vertical line through (x, y), from spread apart to spread. */
    private void pinch(View view, float x, float y, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, x, y - from);
        // Pointer index 1 is shifted into the action's index bits, so this event says the second
        // finger went down; it lists both fingers.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y - from, x, y + from);
        // Ten even steps; from 30 to 160 the spread grows by 13 each move: 43, 56, and so on up to
        // 160.
        for (int step = 1; step <= 10; step++) {
            float spread = from + (to - from) * step / 10;
            touch(view, MotionEvent.ACTION_MOVE, x, y - spread, x, y + spread);
        }
        // Index 1 lifts first, so finger 0 is the one left for the final ACTION_UP.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y - to, x, y + to);
        touch(view, MotionEvent.ACTION_UP, x, y - to);
    }

    /** One finger from (x, y) dx to the right. */
    private void drag(View view, float x, float y, float dx) {
        // Ten moves of dx / 10 each; a dx of -60 moves 6 px left per event and ends 60 px left of
        // the start.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * step / 10, y);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void pagerBrowsesAllPictures() {
        ViewPager pager = open(0).findViewById(R.id.pager);
        // 243 pictures, so the last position is 242.
        assertEquals(243, pager.getAdapter().getCount());
        assertEquals(R.drawable.menhairs1, shadowOf(currentPage(pager).getDrawable()).getCreatedFromResId());
        // No smooth scroll; idling the main looper runs the pending layout, so currentPage finds
        // the new page in place.
        pager.setCurrentItem(242, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menhairs243, shadowOf(currentPage(pager).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void zoomedPicturePansBeforeThePagerTurns() {
        ViewPager pager = open(0).findViewById(R.id.pager);
        TouchImageView page = currentPage(pager);
        // The fit scale, read before any gesture.
        float fit = matrix(page)[Matrix.MSCALE_X];
        float midX = pager.getWidth() / 2f, midY = pager.getHeight() / 2f;
        // Spreading the fingers from 30 to 160 px apart at the centre zooms in; the pager passes
        // the events on to the page under the fingers.
        pinch(pager, midX, midY, 30, 160);
        float zoomed = matrix(page)[Matrix.MSCALE_X];
        assertTrue(zoomed > fit);

        float before = matrix(page)[Matrix.MTRANS_X];
        drag(pager, midX, midY, -60);
        // Allows 1 px of slack; the zoomed picture takes the whole 60 px drag, and the pager
        // neither scrolls nor changes page.
        assertEquals(before - 60, matrix(page)[Matrix.MTRANS_X], 1);
        assertEquals(0, pager.getScrollX());
        assertEquals(0, pager.getCurrentItem());

        // Once panned to its right edge, the next drag turns the page.
        drag(pager, midX, midY, -pager.getWidth());
        // A full-width drag pans the picture to its right edge, and it still does not turn the
        // page.
        assertFalse(page.canScrollHorizontally(1));
        assertEquals(0, pager.getCurrentItem());
        // This drag is left to the pager; idleFor lets the settling scroll finish before the new
        // item is read.
        drag(pager, midX, midY, -pager.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void zoomStaysBetweenFitAndFourTimesItAndThePictureKeepsToTheEdges() {
        ViewPager pager = open(0).findViewById(R.id.pager);
        TouchImageView page = currentPage(pager);
        float fit = matrix(page)[Matrix.MSCALE_X];
        float midX = pager.getWidth() / 2f, midY = pager.getHeight() / 2f;
        // Each pinch aims for about 170 / 90 times the scale, so five of them would pass 4 times
        // fit by far; the clamp stops the scale at exactly fitScale * MAX_ZOOM.
        for (int i = 0; i < 5; i++) {
            pinch(pager, midX, midY, 90, 170);
        }
        assertEquals(4 * fit, matrix(page)[Matrix.MSCALE_X], 0.001);
        // A drag of twice the width would pull the picture's left edge away from the view's, so
        // keepInView holds it at 0.
        drag(pager, midX, midY, 2 * pager.getWidth());
        assertEquals(0, matrix(page)[Matrix.MTRANS_X], 0.01);
        for (int i = 0; i < 5; i++) {
            // Pinching back in the other direction shrinks the scale to fitScale, its lower limit.
            pinch(pager, midX, midY, 170, 90);
        }
        assertEquals(fit, matrix(page)[Matrix.MSCALE_X], 0.001);
        // Back at fit, the picture is centred across the view, as correction does when the picture
        // is no wider than the view; the expected offset takes the drawable to be 90 px wide.
        assertEquals((pager.getWidth() - 90 * fit) / 2, matrix(page)[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void saveInsertsTheShownPictureIntoMediaStore() {
        // At the runner's own SDK level the save completes inside the click, with no permission
        // result to wait for.
        FullScreenViewActivity activity = open(4);
        activity.findViewById(R.id.buttSave).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("temp.png", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_DCIM,
                insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    /**
     * Clicks share and unwraps the chooser, checking its title and that the wrapped intent is an
     * image ACTION_SEND; that intent is returned for the stream check.
     */
    private static Intent share(FullScreenViewActivity activity) {
        activity.findViewById(R.id.buttShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send;
    }

    @Test
    public void shareAsksForASaveFirstThenSendsTheSavedImage() {
        FullScreenViewActivity activity = open(0);
        // Sharing before any save only shows a toast and starts nothing.
        activity.findViewById(R.id.buttShare).performClick();
        assertEquals("Save Image First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.buttSave).performClick();
        // After a save, the shared stream is the Uri the activity keeps in its static uri field.
        assertEquals(FullScreenViewActivity.uri, share(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void belowQSaveAsksForStorageWritesAndScansTheFileThatShareHandsThroughTheFileProvider()
            throws Exception {
        onAndroid9();
        FullScreenViewActivity activity = open(0);
        activity.findViewById(R.id.buttSave).performClick();
        // The first click only asks for the permissions, so no file exists yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        File file = new File(Environment.getExternalStorageDirectory(), "Men Hair Styles/temp.png");
        assertFalse(file.exists());

        // Grants in the shadow application, then delivers the result as the system would; the save
        // goes ahead from this callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // The written file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));

        Uri stream = share(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share hands over a FileProvider content Uri with this authority, not a file path.
        assertEquals("com.raldetor.haircutsformen.menhairstyle.my.package.name.provider",
                stream.getAuthority());
        // Reading through the resolver must return the same non-empty bytes as the file on disk,
        // which shows that the provider maps to that file.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            byte[] shared = in.readAllBytes();
            assertTrue(shared.length > 0);
            assertArrayEquals(Files.readAllBytes(file.toPath()), shared);
        }
    }

    @Test
    public void everySecondRefusalOpensTheDialogWhoseButtonsCloseItOrOpenSettings() {
        onAndroid9();
        FullScreenViewActivity activity = open(0);
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.findViewById(R.id.buttSave).performClick();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The first refusal opens no dialog.
        activity.onRequestPermissionsResult(code, STORAGE, refused);
        assertNull(ShadowDialog.getLatestDialog());
        // The second refusal opens it.
        activity.onRequestPermissionsResult(code, STORAGE, refused);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // The third refusal builds no new dialog.
        activity.onRequestPermissionsResult(code, STORAGE, refused);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        activity.onRequestPermissionsResult(code, STORAGE, refused);
        dialog = ShadowDialog.getLatestDialog();
        // The access button dismisses the dialog and opens this app's details page in system
        // settings.
        dialog.findViewById(R.id.access).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }
}
