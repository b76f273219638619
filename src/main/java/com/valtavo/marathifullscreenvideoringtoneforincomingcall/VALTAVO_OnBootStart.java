/*
 * Receives a broadcast and re-sends the "sure.unstoppable.service" action. The boot, reboot and
 * quick-boot check only decides which toast appears, since both branches send the same broadcast.
 * A toast shows on every receive, and a boot action shows "onboot" twice.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class VALTAVO_OnBootStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "onboot", Toast.LENGTH_SHORT).show();
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.REBOOT") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
            Toast.makeText(context, "onboot", Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent("sure.unstoppable.service"));

        } else {
            Toast.makeText(context, "onbootelse", Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent("sure.unstoppable.service"));
        }

    }

}
