/*
 * Sends a boot-completed broadcast to the application and checks that the app's receiver reacts
 * with the "onboot" toast and a "sure.unstoppable.service" broadcast.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootToastsAndSendsTheServiceAction() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the receiver and its toast are handled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onboot", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The test's own boot intent is recorded first, so the receiver's broadcast is taken as
        // the last entry.
        assertEquals("sure.unstoppable.service", sent.get(sent.size() - 1).getAction());
    }
}
