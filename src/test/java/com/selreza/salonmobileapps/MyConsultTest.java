/*
 * Drives the third consult step, which takes a phone number, an email and up to two photos, and
 * checks what reaches SalonBackend and which dialog the activity shows. The full test walks the
 * drawer and the first two steps, feeding each started intent into the next activity, fakes a
 * camera result and a picker result, and then expects one stored appointment plus two image
 * uploads tied to its id. The shorter tests build step three directly and cover submitting without
 * photos, blank fields, an answer that ends in the upload error, and a request queue that cannot
 * connect.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;
import com.selreza.salonmobileapps.ui.SalonItems.MyConsult.MyConsultStepThreeActivity;
import com.selreza.salonmobileapps.ui.SalonItems.MyConsult.MyConsultStepTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.SalonBackend;

@RunWith(RobolectricTestRunner.class)
public class MyConsultTest {
    /**
     * The dialog message shown once the whole upload has finished; the wait loops compare against
     * it.
     */
    private static final String SUCCESS = "Your information has been uploaded and we will get back to you!";

    private static void fill(Activity stepThree, String phone, String email) {
        ((EditText) stepThree.findViewById(R.id.edt_new_appointment_phone)).setText(phone);
        ((EditText) stepThree.findViewById(R.id.edt_new_appointment_email)).setText(email);
    }

    /**
     * Returns null while no alert dialog has been shown, so a poll such as
     * SUCCESS.equals(latestDialogMessage()) stays false instead of throwing.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Scans every request SalonBackend recorded and matches any whose path contains
     * appointment_add, whatever its parameters.
     */
    private static boolean sentAppointment() {
        for (Map<String, String> request : SalonBackend.requests()) {
            if (request.get("path").contains("appointment_add")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Readies the device, resets SalonBackend's records and builds step three with no incoming
     * intent, skipping the drawer and the earlier steps.
     */
    private static Activity stepThree() throws Exception {
        AppDriver.prepareDevice();
        SalonBackend.clear();
        return Robolectric.buildActivity(MyConsultStepThreeActivity.class).setup().get();
    }

    @Test
    public void submitSendsTheConsultThenUploadsBothPhotosAndShowsSuccess() throws Exception {
        MainMenuActivity activity = AppDriver.startApp();
        SalonBackend.clear();
        AppDriver.selectDrawerEntry(activity, "My Consult");
        activity.findViewById(R.id.btn_myconsult_start).performClick();
        Activity two = Robolectric.buildActivity(MyConsultStepTwoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        two.findViewById(R.id.btn_myconsult_next).performClick();
        Activity three = Robolectric.buildActivity(MyConsultStepThreeActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();

        // Registers a resolvable activity for ACTION_IMAGE_CAPTURE, so a lookup for an
        // image-capture activity finds one; the selfie button's started intent is then read back
        // as the capture request.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(three.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        three.findViewById(R.id.btn_myconsult_selfie).performClick();
        Intent capture = shadowOf(three).getNextStartedActivityForResult().intent;
        // The capture result carries an 8 by 8 bitmap under the data extra, the form a thumbnail
        // capture returns.
        shadowOf(three).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        three.findViewById(R.id.btn_myconsult_ideal).performClick();
        Intent pick = shadowOf(three).getNextStartedActivityForResult().intent;
        // The ideal photo comes back as a file Uri pointing at an image under the stubs.dir system
        // property.
        shadowOf(three).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(System.getProperty("stubs.dir"), "images/tour2.png"))));
        fill(three, "5555550199", "sam@example.com");
        three.findViewById(R.id.btn_myconsult_submit).performClick();

        AppDriver.loopUntil("the success dialog", () -> SUCCESS.equals(latestDialogMessage()));
        // The stored appointment is found by the phone typed into the form; if none matches,
        // stored stays null and the next line fails with NullPointerException.
        Map<String, String> stored = null;
        for (Map<String, String> appointment : SalonBackend.appointments()) {
            if ("5555550199".equals(appointment.get("phone"))) {
                stored = appointment;
            }
        }
        assertEquals("sam@example.com", stored.get("email"));
        assertEquals("consult", stored.get("service"));
        List<Map<String, String>> images = SalonBackend.images();
        assertEquals(2, images.size());
        HashSet<String> types = new HashSet<String>();
        for (Map<String, String> image : images) {
            // Each upload must carry the stored appointment's id and a positive size, and with
            // exactly two images the set of types must be selfie and ideal, one of each.
            assertEquals(stored.get("appointment_id"), image.get("appointment_id"));
            assertTrue(Integer.parseInt(image.get("size")) > 0);
            types.add(image.get("image_type"));
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("selfie", "ideal")), types);
        // The photos were copies for the upload: none is left behind, in shared storage or elsewhere.
        for (File copies : new File[] {new File(Environment.getExternalStorageDirectory(), "RMAdata"),
                new File(System.getProperty("java.io.tmpdir"), "RMAdata")}) {
            // list() returns null when the directory does not exist, which counts as empty here.
            assertTrue(copies.list() == null || copies.list().length == 0);
        }
    }

    @Test
    public void submitWithoutPhotosSendsTheConsultAndShowsSuccess() throws Exception {
        Activity three = stepThree();
        fill(three, "5555550199", "sam@example.com");
        three.findViewById(R.id.btn_myconsult_submit).performClick();

        AppDriver.loopUntil("the success dialog", () -> SUCCESS.equals(latestDialogMessage()));
        assertTrue(sentAppointment());
        // No photos were attached, so success must come with no image uploads at all.
        assertTrue(SalonBackend.images().isEmpty());
    }

    @Test
    public void missingPhoneOrEmailAsksForAllFieldsAndSendsNothing() throws Exception {
        Activity three = stepThree();
        fill(three, "", "sam@example.com");
        three.findViewById(R.id.btn_myconsult_submit).performClick();
        // Checked right after the click without running the looper, which requires the dialog to
        // be shown during the click itself.
        assertEquals("Please fill out all fields", latestDialogMessage());

        // Resetting makes the next check see only the dialog from the second click, not the first
        // one.
        ShadowAlertDialog.reset();
        fill(three, "5555550199", "");
        three.findViewById(R.id.btn_myconsult_submit).performClick();
        assertEquals("Please fill out all fields", latestDialogMessage());
        // Half a second of looper time gives any request a chance to go out before asserting that
        // none was sent.
        AppDriver.loopFor(500);
        assertTrue(!sentAppointment());
    }

    @Test
    public void anAnswerWithoutAppIdShowsTheUploadErrorAndUploadsNothing() throws Exception {
        Activity three = stepThree();
        fill(three, "5555550199", "not-an-address");
        three.findViewById(R.id.btn_myconsult_submit).performClick();

        // With this email the appointment request still goes out, but the flow ends in the upload
        // error dialog and sends no images.
        AppDriver.loopUntil("the error dialog", () -> "Error uploading Consult".equals(latestDialogMessage()));
        assertTrue(sentAppointment());
        assertTrue(SalonBackend.images().isEmpty());
    }

    @Test
    public void aRequestThatCannotReachTheBackendShowsTheErrorAndKeepsTheForm() throws Exception {
        Activity three = stepThree();
        // Replaces the singleton's private mQueue by reflection with a queue whose network throws
        // NoConnectionError for every request and whose NoCache serves nothing; the original is
        // restored and the offline queue stopped in finally, so the swap does not outlast the
        // test.
        Field queue = SalonKillerSingletonObjects.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        Object online = queue.get(SalonKillerSingletonObjects.getInstance());
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        // A Volley RequestQueue dispatches nothing until start(), so without it the request would
        // never fail and the error dialog would never appear.
        offline.start();
        queue.set(SalonKillerSingletonObjects.getInstance(), offline);
        try {
            fill(three, "5555550199", "sam@example.com");
            three.findViewById(R.id.btn_myconsult_submit).performClick();

            AppDriver.loopUntil("the error dialog", () -> "Error uploading Consult".equals(latestDialogMessage()));
            // The email field still holding its text shows the failure left the form as typed.
            assertEquals("sam@example.com", ((EditText) three.findViewById(R.id.edt_new_appointment_email)).getText().toString());
        } finally {
            queue.set(SalonKillerSingletonObjects.getInstance(), online);
            offline.stop();
        }
    }
}
