/*
 * Robolectric tests of the two video pickers and the preview screen. putDeviceVideos fills the
 * media table that the gallery reads. tap sends a real down/up pair through the window, so grid
 * item clicks follow the same dispatch path as a finger. The tests check which paths are stored in
 * the named preferences and which screen is started next. TestProvider is reinstalled before each
 * test, so a test that puts no rows sees an empty media store.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo.VALTAVO_CutVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerTest {

    @Before
    public void setUp() {
        TestProvider.install();
    }

    static void putDeviceVideos(String... paths) {
        // Row 0 holds the column names; each video row gets its path, its file name as both title
        // and display name, and a duration of 5000 ms.
        Object[][] table = new Object[paths.length + 1][];
        table[0] = new Object[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME};
        for (int i = 0; i < paths.length; i++) {
            String name = paths[i].substring(paths[i].lastIndexOf('/') + 1);
            table[i + 1] = new Object[]{paths[i], name, 5000L, name};
        }
        TestProvider.TABLES.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, table);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A finger's tap on the middle of a view as the laid-out screen shows it. */
    public static void tap(Activity activity, View view) {
        // Idling first lets pending layout and posts run, so the view has a position and a size to
        // aim at.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        // Dispatching to the decor view, rather than clicking the view itself, lets the grid see
        // the touch and fire its item click.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Gives delayed click handling up to one second to run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void galleryListsDeviceVideosAndLeadsToPlayOrTrim() {
        putDeviceVideos("/sdcard/Movies/beach.mp4", "/sdcard/Movies/party.mp4");
        VALTAVO_SelectGalVideoActivity gallery = Robolectric.buildActivity(VALTAVO_SelectGalVideoActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gv_listvideo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        View cell = grid.getChildAt(1);
        assertEquals("party.mp4", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

        tap(gallery, cell);
        // Tapping a cell stores its path as the selected video, and the play button uses that
        // path.
        assertEquals("/sdcard/Movies/party.mp4", prefs(gallery).getString(VALTAVO_Constant.URI_VIDEO_SELECT, null));
        gallery.btnPlayVideo.performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play intent is expected to carry a FileProvider content URI built from the package
        // name, "/root" and the absolute path, with read access granted.
        assertEquals("content://" + gallery.getPackageName() + ".fileprovider/root/sdcard/Movies/party.mp4", play.getDataString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("video/mp4", play.getType());

        // Selecting cell 0 and pressing okay moves on to the trim screen and finishes the gallery.
        tap(gallery, grid.getChildAt(0));
        gallery.btnOkay.performClick();
        assertEquals(VALTAVO_CutVideoActivity.class.getName(), nextScreen(gallery));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void galleryWithoutVideosShowsTheEmptyTextAndGoesHome() {
        VALTAVO_SelectGalVideoActivity gallery = Robolectric.buildActivity(VALTAVO_SelectGalVideoActivity.class).setup().get();
        // With no rows in the media table, the empty text shows and the grid is hidden.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gv_listvideo).getVisibility());
        gallery.findViewById(R.id.gal).performClick();
        assertEquals(VALTAVO_MainActivity.class.getName(), nextScreen(gallery));
        gallery.onBackPressed();
        assertEquals(VALTAVO_MainActivity.class.getName(), nextScreen(gallery));
    }

    @Test
    public void bundledGridShowsTheAssetThumbnailsAndOpensThePreview() throws Exception {
        VALTAVO_SelectVideoActivity bundled = Robolectric.buildActivity(VALTAVO_SelectVideoActivity.class).setup().get();
        GridView grid = bundled.findViewById(R.id.gv_listvideo);
        String[] thumbnails = bundled.getAssets().list("video");
        shadowOf(Looper.getMainLooper()).idle();
        // One grid cell per file under assets/video, and that count must match the length of
        // R.array.numbers.
        assertEquals(thumbnails.length, grid.getChildCount());
        assertEquals(bundled.getResources().getStringArray(R.array.numbers).length, thumbnails.length);

        tap(bundled, grid.getChildAt(1));
        assertEquals("assets://video/" + thumbnails[1], prefs(bundled).getString(VALTAVO_Constant.URI_VIDEO_SELECT, null));
        assertEquals(1, VALTAVO_SelectVideoActivity.selected);
        bundled.btnPlayVideo.performClick();
        assertEquals(VALTAVO_TheamShowActivity.class.getName(), nextScreen(bundled));
    }

    @Test
    public void previewPlaysTheChosenRawVideoAndItsBarSetsIt() {
        // selected is static, so it must be set before building the preview and keeps its value
        // into later tests.
        VALTAVO_SelectVideoActivity.selected = 1;
        VALTAVO_TheamShowActivity preview = Robolectric.buildActivity(VALTAVO_TheamShowActivity.class).setup().get();
        String name = preview.getResources().getStringArray(R.array.numbers)[1];
        String path = "android.resource://" + preview.getPackageName() + "/raw/" + name;
        assertEquals(path, shadowOf(preview.vview).getVideoPath());
        assertTrue(preview.vview.isPlaying());
        assertTrue(preview.getResources().getIdentifier(name, "raw", preview.getPackageName()) != 0);

        View bar = preview.findViewById(R.id.theme_btn);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN alone must not store anything; the choice is written only on ACTION_UP.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(prefs(preview).contains(VALTAVO_Constant.URI_VIDEO));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(path, prefs(preview).getString(VALTAVO_Constant.URI_VIDEO, null));
        // A bundled video plays whole, so CHECK_DRUCATION is written as false and the call screen
        // skips trimming.
        assertFalse(prefs(preview).getBoolean(VALTAVO_Constant.CHECK_DRUCATION, true));
        assertEquals(VALTAVO_SelectVideoActivity.class.getName(), nextScreen(preview));

        // Builds a new preview to check that the back view also returns to the bundled list.
        preview = Robolectric.buildActivity(VALTAVO_TheamShowActivity.class).setup().get();
        preview.findViewById(R.id.back).performClick();
        assertEquals(VALTAVO_SelectVideoActivity.class.getName(), nextScreen(preview));
    }
}
