/*
 * Checks push messaging: a first launch sends SalonBackend one device token with the salon id, the
 * android device type and the token saved in MyPreferences, a second launch sends none, and a
 * RECEIVE broadcast reaches GcmIntentService and ends as a posted notification.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selreza.salonmobileapps.core.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.SalonBackend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void firstStartSendsTheDeviceTokenAndALaterStartSendsNothing() throws Exception {
        AppDriver.prepareDevice();
        // prepareDevice starts SalonBackend before clear is called; startApp then prepares the
        // device again and launches.
        SalonBackend.clear();
        Application app = (Application) AppDriver.startApp().getApplicationContext();
        AppDriver.loopUntil("the token", () -> SalonBackend.tokens().size() == 1);

        Map<String, String> token = SalonBackend.tokens().get(0);
        assertEquals("2", token.get("salon_id"));
        assertEquals("android", token.get("device_type"));
        // The token sent must equal the one kept under apns_token in MyPreferences, with an empty
        // string as the fallback.
        assertEquals(app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("apns_token", ""),
                token.get("apns_token"));

        AppDriver.startApp();
        // After a second launch, a second of looper time is given for any token request before
        // asserting the count is still one.
        AppDriver.loopFor(1000);
        assertEquals(1, SalonBackend.tokens().size());
    }

    @Test
    public void aReceivedMessageIsPostedAsANotification() throws Exception {
        Application app = AppDriver.prepareDevice();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("default", "Your appointment is confirmed"));
        shadowOf(Looper.getMainLooper()).idle();

        // The broadcast is expected to start GcmIntentService; Robolectric only records that
        // start, so the service is built and its command run by hand next.
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), delivered.getComponent().getClassName());
        // startCommand passes no flags and start id 1; the notification is then polled for rather
        // than expected at once.
        Robolectric.buildIntentService(GcmIntentService.class, delivered).create().startCommand(0, 1);
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AppDriver.loopUntil("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("Your appointment is confirmed"));
    }
}
