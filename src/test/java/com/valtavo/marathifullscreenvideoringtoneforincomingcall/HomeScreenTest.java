/*
 * Robolectric tests of the home screen. setUp builds a fresh instance with TestProvider installed
 * and the write-settings app-op denied. Each test clicks views, dialog buttons or menu items, then
 * checks what the screen started, stored in preferences or finished. startedActivities drains the
 * started-intent queue. Tests call it first to throw away the settings intents queued at launch,
 * so the next intent they read comes from their own click.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private VALTAVO_MainActivity home;

    @Before
    public void setUp() {
        TestProvider.install();
        Context app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED makes the screen see write-settings access as missing, which is why the
        // launch test expects ACTION_MANAGE_WRITE_SETTINGS to be started.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        home = Robolectric.buildActivity(VALTAVO_MainActivity.class).setup().get();
    }

    private List<Intent> startedActivities(Activity activity) {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // getNextStartedActivity hands out the most recent intent first. Inserting each one at
            // index 0 rebuilds start order and leaves the queue empty.
            started.add(0, intent);
        }
        return started;
    }

    private void clickDialogButton(int viewId, int button) {
        home.findViewById(viewId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted by the button's handler before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenShowsItsControlsAndAsksForAccess() {
        for (int id : new int[]{R.id.toolbar, R.id.btn_video_call, R.id.more, R.id.select, R.id.selec_image, R.id.adView}) {
            assertNotNull(home.findViewById(id));
        }
        List<String> actions = new ArrayList<>();
        for (Intent intent : startedActivities(home)) {
            actions.add(intent.getAction());
        }
        // All three settings screens and the phone-state permission request are expected right
        // after launch, with no user action.
        assertTrue(actions.contains(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        assertTrue(actions.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertTrue(actions.contains("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
    }

    @Test
    public void toggleStateIsStoredAndShownByANewHomeScreen() {
        ToggleButton toggle = home.findViewById(R.id.btn_video_call);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The toggle's state is kept under "inCall" in the named preferences file, and a second
        // screen built afterwards reads it back as checked.
        assertTrue(home.getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE).getBoolean("inCall", false));
        VALTAVO_MainActivity again = Robolectric.buildActivity(VALTAVO_MainActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.btn_video_call)).isChecked());
        ((ToggleButton) again.findViewById(R.id.btn_video_call)).performClick();
        assertFalse(home.getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE).getBoolean("inCall", true));
    }

    @Test
    public void backgroundIsPickedFromGalleryOrSetToTheDefaultDrawable() {
        // Drops the launch intents so that the next started activity read is the image picker.
        startedActivities(home);
        clickDialogButton(R.id.selec_image, DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Maps media row 7 to one DATA column, so resolving the picked URI yields the file path
        // the screen then stores.
        TestProvider.TABLES.put(image, new Object[][]{{MediaStore.Images.Media.DATA}, {"/sdcard/DCIM/face.jpg"}});
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("/sdcard/DCIM/face.jpg", PreferenceManager.getDefaultSharedPreferences(home).getString(VALTAVO_Constant.URI_BACKGROUND, null));

        clickDialogButton(R.id.selec_image, DialogInterface.BUTTON_NEGATIVE);
        String stored = PreferenceManager.getDefaultSharedPreferences(home).getString(VALTAVO_Constant.URI_BACKGROUND, null);
        assertEquals("drawable://2131165282", stored);
        int id = Integer.parseInt(stored.substring("drawable://".length()));
        assertEquals("drawable", home.getResources().getResourceTypeName(id));
        assertNotNull(home.getDrawable(id));
    }

    @Test
    public void videoSourceDialogOpensGalleryOrBundledVideos() {
        startedActivities(home);
        clickDialogButton(R.id.select, DialogInterface.BUTTON_POSITIVE);
        assertEquals(VALTAVO_SelectGalVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Choosing the gallery also finishes the home screen, so the second case builds a fresh
        // one.
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(VALTAVO_MainActivity.class).setup().get();
        startedActivities(home);
        clickDialogButton(R.id.select, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(VALTAVO_SelectVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsWorkFromTheToolbarAndFromTheMorePopup() {
        startedActivities(home);
        home.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the same four items once through the toolbar menu and once through the popup's
        // listener, and expects identical intents both times.
        for (boolean fromPopup : new boolean[]{false, true}) {
            for (int id : new int[]{R.id.share, R.id.about, R.id.privacy_policy, R.id.help}) {
                if (fromPopup) {
                    MenuItem item = popup.getMenu().findItem(id);
                    assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item));
                } else {
                    assertTrue(shadowOf(home).clickMenuItem(id));
                }
            }
            List<Intent> started = startedActivities(home);
            // Item order maps onto the intents in turn: share opens a chooser, about opens the
            // store page, privacy policy opens its screen, and help opens the more-apps link.
            assertEquals(4, started.size());
            // The chooser wraps the real share intent as EXTRA_INTENT; its text must name the app
            // and its package.
            Intent shared = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_CHOOSER, started.get(0).getAction());
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_name)));
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
            assertEquals("market://details?id=" + home.getPackageName(), started.get(1).getDataString());
            assertEquals(VALTAVO_PrivacyPolicy.class.getName(), started.get(2).getComponent().getClassName());
            assertEquals(home.getString(R.string.more_app), started.get(3).getDataString());
        }

        VALTAVO_PrivacyPolicy policy = Robolectric.buildActivity(VALTAVO_PrivacyPolicy.class).setup().get();
        WebView web = policy.findViewById(R.id.wv_privacy_policy);
        assertEquals(policy.getString(R.string.privacy_policy_link), shadowOf(web).getLastLoadedUrl());
        // The back button on the policy screen starts the home screen and finishes itself.
        policy.findViewById(R.id.btnbackpress1).performClick();
        assertEquals(VALTAVO_MainActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }
}
