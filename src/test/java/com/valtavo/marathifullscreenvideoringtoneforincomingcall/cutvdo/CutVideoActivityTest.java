/*
 * Checks the video trim screen end to end under Robolectric. Before the activity is built, the
 * selected video path is committed to shared preferences, and a shadow media player reporting 65 s
 * is handed to the VideoView's prepared listener. The custom seek bar is then driven with
 * synthetic touch events. The first test checks the time labels, that playback stops at the right
 * handle, the saved trim preferences and where the screen navigates. The second checks how the
 * handles clamp against each other and against the bar's ends.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.valtavo.marathifullscreenvideoringtoneforincomingcall.R;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_Constant;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_MainActivity;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_SelectGalVideoActivity;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VideoPickerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {

    private static final String VIDEO = "/sdcard/Movies/party.mp4";
    /**
     * 65000 ms is what the right label shows as "00:01:05" once the video is prepared.
     */
    private static final int DURATION = 65000;

    private SharedPreferences prefs;
    private VALTAVO_CutVideoActivity trim;
    private VALTAVO_CustomeSeekBar bar;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the activity built on the next line already reads this
        // path.
        prefs.edit().putString(VALTAVO_Constant.URI_VIDEO_SELECT, VIDEO).commit();
        trim = Robolectric.buildActivity(VALTAVO_CutVideoActivity.class).setup().get();
        bar = trim.findViewById(R.id.view_seekbar);
    }

    private void prepare(VideoView video) throws Exception {
        // Registers this path with a 65000 ms duration and a zero preparation delay, so the shadow
        // player's prepare() succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        // Calls the listener the activity set on the VideoView directly, passing a player that
        // reports the 65000 ms duration.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    private boolean touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches at the bar's vertical centre and returns whether the bar consumed the event,
        // which the tests use to tell a blocked bar from an active one.
        return bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    private void drag(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private String label(int id) {
        return ((TextView) trim.findViewById(id)).getText().toString();
    }

    @Test
    public void trimmedRangeIsPlayedAndSetAsTheCallVideo() throws Exception {
        VideoView video = trim.findViewById(R.id.video_view);
        assertEquals(VIDEO, shadowOf(video).getVideoPath());
        prepare(video);
        assertEquals("00:00:00", label(R.id.tv_left_pointer));
        assertEquals("00:01:05", label(R.id.tv_right_pointer));

        // Grabbing the rightmost pixel picks the right handle, and releasing it mid-bar puts it
        // near 32500 of 65000. The wide 20000–45000 window allows for thumb padding.
        drag(bar.getWidth() - 1, bar.getWidth() / 2f);
        int right = bar.getRightProgress();
        assertTrue(right > 20000 && right < 45000);
        assertEquals(VALTAVO_TimeUtills.toFormattedTime(right), label(R.id.tv_right_pointer));

        VideoPickerTest.tap(trim, trim.findViewById(R.id.view_play));
        assertTrue(video.isPlaying());
        // Advancing the main looper by 200 ms lets any posted progress checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse("handles are blocked while the range plays", touch(MotionEvent.ACTION_DOWN, 0));
        // Seeking one millisecond past the right handle should make the activity stop playback on
        // its next check.
        video.seekTo(right + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse("playback stops at the right handle", video.isPlaying());
        assertTrue(touch(MotionEvent.ACTION_DOWN, 0));
        touch(MotionEvent.ACTION_UP, 0);

        trim.findViewById(R.id.btn_convert).performClick();
        assertTrue(prefs.getBoolean(VALTAVO_Constant.CHECK_DRUCATION, false));
        assertEquals(VIDEO, prefs.getString(VALTAVO_Constant.URI_VIDEO, null));
        // The left handle was never moved, so its stored start stays 0.
        assertEquals(0, prefs.getInt(VALTAVO_Constant.LEFT_DRUCATION, -1));
        assertEquals(right, prefs.getInt(VALTAVO_Constant.RIGHT_DRUCATION, -1));
        assertEquals("Change Video Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(VALTAVO_MainActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is built here to check the back target separately from the convert
        // flow.
        trim = Robolectric.buildActivity(VALTAVO_CutVideoActivity.class).setup().get();
        trim.onBackPressed();
        assertEquals(VALTAVO_SelectGalVideoActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void handlesNeitherCrossNorLeaveTheRange() {
        bar.setMaxValue(10000);
        bar.setLeftProgress(0);
        bar.setRightProgress(10000);
        // With max 10000 and a minimum gap of 1000, every clamp below follows from these numbers.
        bar.setProgressMinDiff(1000);

        // The left handle is dragged past the end but stops 1000 below the right one: 10000 − 1000
        // = 9000.
        drag(0, bar.getWidth() + 50);
        assertEquals(9000, bar.getLeftProgress());
        // The right handle cannot go below left + 1000 = 10000, so it does not move.
        drag(bar.getWidth() - 1, -50);
        assertEquals(10000, bar.getRightProgress());
        assertEquals(9000, bar.getLeftProgress());

        bar.setLeftProgress(2000);
        // With the left handle at 2000, the right handle stops at 2000 + 1000 = 3000.
        drag(bar.getWidth() - 1, -50);
        assertEquals(3000, bar.getRightProgress());
        // A fifth of the width is about 2000, which grabs the left handle; dragging it past the
        // start clamps it to 0.
        drag(bar.getWidth() / 5f, -50);
        assertEquals(0, bar.getLeftProgress());
        // A third of the width (about 3333) is nearest the right handle at 3000, which clamps to
        // the max of 10000.
        drag(bar.getWidth() / 3f, bar.getWidth() * 2);
        assertEquals(10000, bar.getRightProgress());
        assertEquals(0, bar.getSelectedThumb());

        // Once playback progress is reported, the bar refuses new touches.
        bar.videoPlayingProgress(500);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0));
    }
}
