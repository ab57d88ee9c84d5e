/*
 * Robolectric tests for the API layer: how ApiSecurity stores credentials and handles tokens, the
 * headers each request carries, the core calls against SalonBackend, and failure reporting from
 * CruxDb. Storage is checked by building a second ApiSecurity that can only see what the first one
 * saved. Asynchronous calls go through answer and crux, which pass in listeners that fill an
 * AtomicReference and then loop AppDriver until it is set. Tests that read requests clear
 * SalonBackend first, so lastRequest sees only that test's traffic.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.selreza.salonmobileapps.api.ApiSecurity;
import com.selreza.salonmobileapps.core.AppointmentsCore;
import com.selreza.salonmobileapps.core.RewardsCore;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.util.CruxDb;
import com.selreza.salonmobileapps.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import standin.SalonBackend;

@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

    /** A new ApiSecurity over this run's preferences, as a new process would make. */
    private static ApiSecurity newApiSecurity() throws Exception {
        // setAccessible allows the call whatever the constructor's access. Each call gives an
        // instance apart from getInstance's, so its values can only come from storage.
        Constructor<ApiSecurity> constructor = ApiSecurity.class.getDeclaredConstructor(Context.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(RuntimeEnvironment.getApplication(), SalonKillerApplication.ENVIRONMENT);
    }

    /** Runs one call and returns what its listener got. */
    private static GenericJSONData answer(BiConsumer<Response.Listener<GenericJSONData>, Response.ErrorListener> call)
            throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        // Either listener stores its argument, so the wait also ends on an error. The assertion
        // then fails with the error's text as its message.
        call.accept(data -> result.set(data), error -> result.set(error));
        AppDriver.loopUntil("the answer", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof GenericJSONData);
        return (GenericJSONData) result.get();
    }

    private static Map<String, String> lastRequest() {
        List<Map<String, String>> requests = SalonBackend.requests();
        // On an empty list the index is -1 and get throws, which fails the test.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void credentialsAndSessionComeBackAsSavedWithoutPlainText() throws Exception {
        ApiSecurity security = newApiSecurity();
        security.saveUserPwd("jane@example.com", "s3cret");
        security.setSessionToken("token-1");
        security.setRealmId("firm-9");
        security.setSessionObject(new JSONObject().put("token", "token-1"));

        // A fresh instance reads each value back, so these checks cover the stored form and not
        // the fields of the first instance.
        ApiSecurity later = newApiSecurity();
        assertEquals("jane@example.com", later.getUserName());
        assertEquals("s3cret", later.getPassword());
        assertEquals("token-1", later.getSessionToken());
        assertEquals("firm-9", later.getRealmId());
        assertEquals("token-1", later.getSessionObject().getString("token"));
        assertEquals("jane@example.com", later.getAuthRequestParams().getString("userId"));
        // Reads the raw "uid" preference to show that the stored form does not hold the user name
        // as plain text.
        assertFalse(PreferenceUtil.getSharedPreference(RuntimeEnvironment.getApplication(), "uid", "").contains("jane"));

        later.clearSavedUserPwd();
        // After clearSavedUserPwd, a fresh instance reads the user name as empty.
        assertEquals("", newApiSecurity().getUserName());
    }

    @Test
    public void authenticationKeepsOnlyAUsableTokenAndJudgesEachAnswerOnItsOwn() throws Exception {
        ApiSecurity security = newApiSecurity();
        // A token given as the text "null" and an answer without any token are both refused and
        // store nothing, as the two fresh reads below show.
        assertFalse(security.parseAuthenticationResponse(new JSONObject("{\"token\":\"null\"}")));
        assertFalse(security.parseAuthenticationResponse(new JSONObject("{\"firm\":\"f1\"}")));
        assertEquals("", newApiSecurity().getSessionToken());
        assertEquals("", newApiSecurity().getRealmId());

        // A success stores the token and the firm as realm, and rebuilds the session object around
        // the token.
        assertTrue(security.parseAuthenticationResponse(new JSONObject("{\"token\":\"abc\",\"firm\":\"f1\"}")));
        ApiSecurity later = newApiSecurity();
        assertEquals("abc", later.getSessionToken());
        assertEquals("f1", later.getRealmId());
        assertEquals("abc", later.getSessionObject().getString("token"));

        // An answer with model_errors is refused and keeps its description for
        // lastAuthenticationErrorMessage. The token stored by the earlier success stays in place.
        assertFalse(security.parseAuthenticationResponse(
                new JSONObject("{\"model_errors\":{},\"description\":\"Bad password\"}")));
        assertEquals("Bad password", security.lastAuthenticationErrorMessage());
        assertEquals("abc", newApiSecurity().getSessionToken());
        // The next answer is judged by itself: despite the failure before it, a bare token is
        // accepted and replaces the stored one.
        assertTrue(security.parseAuthenticationResponse(new JSONObject("{\"token\":\"def\"}")));
        assertEquals("def", newApiSecurity().getSessionToken());
    }

    @Test
    public void everyRequestCarriesAppAndDeviceInfoAndTheSessionOnceSet() throws Exception {
        AppDriver.prepareDevice();
        SalonBackend.clear();
        answer((ok, error) -> new AppointmentsCore().getAppointment(RuntimeEnvironment.getApplication(), AppDriver.PHONE, ok, error));
        Map<String, String> plain = lastRequest();
        // The app-info header must match this exact text; the device header is checked only by its
        // "Android|" prefix.
        assertEquals("BTApplication (BigTime; 6.0(6);)", plain.get("bt-appinfo"));
        assertTrue(plain.get("bt-deviceinfo").startsWith("Android|"));
        // Before a session is set, the auth headers are left out entirely rather than sent empty.
        assertFalse(plain.containsKey("x-auth-token"));
        assertFalse(plain.containsKey("x-auth-realm"));

        // Uses the shared instance; values set on it show up in the next request's headers, as
        // checked below.
        ApiSecurity security = ApiSecurity.getInstance();
        security.setSessionToken("token-7");
        security.setRealmId("firm-3");
        try {
            answer((ok, error) -> new AppointmentsCore().getAppointment(RuntimeEnvironment.getApplication(), AppDriver.PHONE, ok, error));
            assertEquals("token-7", lastRequest().get("x-auth-token"));
            assertEquals("firm-3", lastRequest().get("x-auth-realm"));
        } finally {
            // Clearing in finally keeps the shared instance from carrying a session into other
            // tests, even when an assertion fails.
            security.clearSessionId();
            security.clearRealmId();
        }
    }

    @Test
    public void coreCallsReachTheBackendAndHandOnItsAnswer() throws Exception {
        AppDriver.prepareDevice();
        SalonBackend.clear();
        // The notes contain & and =, so the later check shows the text reaches the backend whole
        // rather than split as form syntax.
        final JSONObject consult = new JSONObject().put("email", "sam@example.com").put("client_name", "Sam Lee")
                .put("phone", "5555550177").put("app_date", "2026-12-24 09:00:00").put("service", "Consult")
                .put("service_provider", "Anna").put("notes", "color & cut = 2h");
        GenericJSONData sent = answer((ok, error) -> new AppointmentsCore().sendImage(consult, ok, error));
        Map<String, String> stored = SalonBackend.appointments().get(SalonBackend.appointments().size() - 1);
        // The app_id in the answer must match the appointment id that the backend recorded for the
        // same POST.
        assertEquals(String.valueOf(sent.getStore().getInt("app_id")), stored.get("appointment_id"));
        assertEquals("POST", stored.get("method"));
        assertEquals("5555550177", stored.get("phone"));
        assertEquals("2026-12-24 09:00:00", stored.get("app_date"));
        assertEquals("Sam Lee", stored.get("client_name"));
        assertEquals("color & cut = 2h", stored.get("notes"));

        GenericJSONData found = answer((ok, error) -> new AppointmentsCore().getAppointment(RuntimeEnvironment.getApplication(), AppDriver.PHONE, ok, error));
        assertEquals(2, found.getStore().getJSONArray("appointments").length());
        assertEquals("Haircut", found.getStore().getJSONArray("appointments").getJSONObject(0).getString("service"));

        // RewardsCore's getAppointment answers with the customer record. The balance is compared
        // as the string "12.50", not as a number.
        GenericJSONData customer = answer((ok, error) -> new RewardsCore().getAppointment(RuntimeEnvironment.getApplication(), ok, error));
        assertEquals("Jane", customer.getStore().getString("first_name"));
        assertEquals("12.50", customer.getStore().getString("reward_balance"));
    }

    private static CruxDb.CruxResult crux(Consumer<CruxDb.GetCruxListener> call) throws Exception {
        final AtomicReference<CruxDb.CruxResult> result = new AtomicReference<CruxDb.CruxResult>();
        // result::set serves as the listener, so the first CruxResult ends the wait.
        call.accept(result::set);
        AppDriver.loopUntil("the backend's answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void aTokenOrPhotoTheBackendRefusesIsReportedAsFailed() throws Exception {
        AppDriver.prepareDevice();
        SalonBackend.clear();
        Map<String, String> token = new HashMap<String, String>();
        token.put("salon_id", "2");
        // Building a CruxDb starts its request, and a token that the backend refuses must come
        // back with result false.
        assertFalse(crux(listener -> new CruxDb(listener, token)).result);

        Map<String, String> photo = new HashMap<String, String>();
        photo.put("image_type", "selfie");
        assertFalse(crux(listener -> new CruxDb(listener, photo, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).result);
        // Neither refused call may leave a token or an image recorded on the backend.
        assertTrue(SalonBackend.tokens().isEmpty() && SalonBackend.images().isEmpty());
    }
}
