/*
 * Tests the ringing-call path. A phone-state broadcast is routed through the app's receiver, the
 * screen it opens is rebuilt from that intent, and then the test checks the ringer mode, the
 * caller display, the video and trim loop, closing on idle, and the answer action. setUp seeds the
 * contacts provider with two phone rows and one email row, so the caller lookup has real data.
 * phoneState returns the activity the application started, or null when nothing was started.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private static final String NUMBER = "9876543210";

    private Application app;
    private SharedPreferences prefs;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        TestProvider.install();
        // The first row holds the column names. The test below expects "98-765 43210" to match
        // NUMBER, so the lookup has to ignore dashes and spaces.
        TestProvider.TABLES.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new Object[][]{
                {"contact_id", "photo_uri", "display_name", "data1", "_id", "lookup"},
                {1, null, "asha patil", "98-765 43210", 11L, "k1"},
                {2, null, "ravi", "12345", 12L, "k2"}});
        TestProvider.TABLES.put(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new Object[][]{
                {"contact_id", "data1"}, {1, "asha@example.com"}});
    }

    private Intent phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advances the main looper by 1.5 s so any delayed work from the receiver runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(app).getNextStartedActivity();
    }

    private VALTAVO_VideoService callScreen(String number) {
        Intent intent = new Intent(app, VALTAVO_VideoService.class).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        return Robolectric.buildActivity(VALTAVO_VideoService.class, intent).setup().get();
    }

    private String text(VALTAVO_VideoService screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingOpensTheCallScreenWithTheTrimmedVideoAndIdleClosesIt() throws Exception {
        prefs.edit().putBoolean("inCall", true).putString(VALTAVO_Constant.URI_VIDEO, "/sdcard/Movies/party.mp4")
                .putBoolean(VALTAVO_Constant.CHECK_DRUCATION, true)
                .putInt(VALTAVO_Constant.LEFT_DRUCATION, 2000).putInt(VALTAVO_Constant.RIGHT_DRUCATION, 5000).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(VALTAVO_Constant.URI_BACKGROUND, "drawable://2131165282").commit();
        // Starting from silent lets the test see the change to vibrate while ringing, and the
        // return to silent afterwards.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        Intent opened = phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(VALTAVO_VideoService.class.getName(), opened.getComponent().getClassName());

        VALTAVO_VideoService screen = Robolectric.buildActivity(VALTAVO_VideoService.class, opened).setup().get();
        // The stored name "asha patil" is expected back with its first letter capitalized.
        assertEquals("Asha patil", text(screen, R.id.tv_name));
        assertEquals(NUMBER, text(screen, R.id.tv_number));
        ImageView background = screen.findViewById(R.id.iv_background);
        assertEquals(2131165282, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals("/sdcard/Movies/party.mp4", shadowOf(screen.vview).getVideoPath());

        // Calls the prepared listener directly, so the trimmed start runs: it seeks to 2000 and
        // starts playback.
        shadowOf(screen.vview).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(screen.vview.isPlaying());
        assertEquals(2000, screen.vview.getCurrentPosition());
        // At 5100 the position is past right (5000). Within 100 ms the 50 ms observer seeks back
        // to 2000.
        screen.vview.seekTo(5100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("the range plays over and over", 2000, screen.vview.getCurrentPosition());

        // Idle with no number is expected to finish the open call screen and restore the ringer
        // mode that was saved.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(screen.isFinishing());
        assertEquals("the user's ringer mode comes back", AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void withTheSwitchOffRingingOpensNothing() {
        prefs.edit().putBoolean("inCall", false).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER));
        // With the switch off, no screen opens and the ringer stays at the default normal mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void unknownCallerShowsTheNumberOverThePickedBackgroundAndTheWholeVideo() {
        // A PNG from the source tree stands in for a picked image file. The path is relative, so
        // the test must run from the module root.
        File picked = new File("src/main/res/drawable/bgr_holder.png");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(VALTAVO_Constant.URI_BACKGROUND, picked.getAbsolutePath()).commit();
        VALTAVO_VideoService screen = callScreen("5550001");
        assertEquals("5550001", text(screen, R.id.tv_name));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_background)).getDrawable());
        assertEquals(VALTAVO_Constant.URI_VIDEO_DEF(app), shadowOf(screen.vview).getVideoPath());
        // The last path segment of the default video URI must parse to the id of raw resource v1.
        assertEquals(R.raw.v1, Integer.parseInt(VALTAVO_Constant.URI_VIDEO_DEF(app).replaceAll(".*/", "")));
    }

    private StatusBarNotification posted(int id, String... actionTitles) {
        Notification.Builder builder = new Notification.Builder(app, "calls");
        for (String title : actionTitles) {
            // Each action's intent action is "test." plus its title and id, so the broadcast list
            // shows which one fired. The actions also keep the PendingIntents distinct even though
            // they share request code 0.
            PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("test." + title + id), PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, title, intent).build());
        }
        return new StatusBarNotification("dialer", "dialer", id, null, Process.myUid(), 0, 0, builder.build(), Process.myUserHandle(), 0);
    }

    @Test
    public void answerButtonFiresTheFirstPostedAnswerAction() {
        prefs.edit().putBoolean("inCall", true).commit();
        Intent opened = phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        VALTAVO_SP_NotificationRemove listener = Robolectric.buildService(VALTAVO_SP_NotificationRemove.class).create().get();
        listener.onNotificationPosted(posted(1, "Reply"));
        // Notification 2 is the first one with an action titled "answer" in any case. The test
        // expects only its ANSWER action to fire, not Decline2 or the later Answer3, and the list
        // to be emptied afterwards.
        listener.onNotificationPosted(posted(2, "Decline", "ANSWER"));
        listener.onNotificationPosted(posted(3, "Answer"));

        VALTAVO_VideoService screen = Robolectric.buildActivity(VALTAVO_VideoService.class, opened).setup().get();
        screen.findViewById(R.id.btn_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("test.ANSWER2"));
        assertFalse(sent.contains("test.Answer3"));
        assertFalse(sent.contains("test.Decline2"));
        assertTrue(VALTAVO_SP_NotificationRemove.getAllNotifications().isEmpty());
    }
}
