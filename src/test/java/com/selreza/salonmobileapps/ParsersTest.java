/*
 * Feeds JSON answers through JsonUtil.parse with each parser and reads the results back from the
 * app's content provider. Several tests parse the same answer twice to show rows are replaced or
 * kept once per id rather than added again. The last test checks that an empty array, empty text
 * and truncated JSON each raise HttpApiException.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.selreza.salonmobileapps.error.HttpApiException;
import com.selreza.salonmobileapps.parser.GenericJSONParser;
import com.selreza.salonmobileapps.parser.RewardsCategoriesHelperParser;
import com.selreza.salonmobileapps.parser.ServicesCategoriesHelperParser;
import com.selreza.salonmobileapps.parser.SettingsParser;
import com.selreza.salonmobileapps.parser.SpecialsParser;
import com.selreza.salonmobileapps.parser.ToursParser;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.types.Services;
import com.selreza.salonmobileapps.types.Settings;
import com.selreza.salonmobileapps.util.JsonUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The backend's answer shapes through JsonUtil and the parsers into provider rows. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * One resolver from the Robolectric application serves both the parsers, which write through
     * it, and the queries that check their rows.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns one column from every row at uri as strings, in cursor order; the cursor is closed
     * after the loop rather than in finally.
     */
    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = resolver.query(uri, new String[] {column}, null, null, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void settingsAnswerIsKeptAsOneRowWithItsMenuFlagsAndHashtag() throws Exception {
        String answer = "[{\"website_link\":\"https://salon.example\",\"tour_menu\":true,\"about_menu\":false,"
                + "\"about_url\":\"https://salon.example/about\",\"my_style_hashtag\":\"#cut,#color\"}]";
        Settings settings = (Settings) JsonUtil.parse(new SettingsParser(resolver), answer);
        // Parsing the same answer a second time must still leave a single settings row.
        JsonUtil.parse(new SettingsParser(resolver), answer);

        assertEquals("https://salon.example/about", settings.getAboutPublicUrl());
        // hashTag is static and set by parsing: the comma-separated value #cut,#color comes out as
        // #cut #color.
        assertEquals("#cut #color", Settings.hashTag);
        Cursor cursor = resolver.query(SalonDescriptor.Settings.CONTENT_URI,
                SalonDescriptor.Settings.SettingsAllQuery.PROJECTION, null, null, null);
        assertEquals(1, cursor.getCount());
        // The flags are read from the stored row, not the returned object, so this checks what the
        // parser persisted.
        Settings stored = Settings.loadFromCursor(cursor);
        cursor.close();
        assertTrue(stored.isTourMenu());
        assertTrue(!stored.isAboutMenu());
    }

    @Test
    public void tourItemsAreUpsertedByTourItemId() throws Exception {
        JsonUtil.parse(new ToursParser(resolver), "[{\"tour_id\":1,\"tour_item_id\":1,\"description\":\"Welcome\",\"itemorder\":1},"
                + "{\"tour_id\":1,\"tour_item_id\":2,\"description\":\"Book\",\"itemorder\":2}]");
        // The second answer holds only item 2 with new text; item 1 must survive and item 2 be
        // updated in place, leaving two rows in order.
        JsonUtil.parse(new ToursParser(resolver), "[{\"tour_id\":1,\"tour_item_id\":2,\"description\":\"Book now\",\"itemorder\":2}]");

        assertEquals(java.util.Arrays.asList("Welcome", "Book now"), column(SalonDescriptor.Tour.CONTENT_URI, "description"));
    }

    @Test
    public void servicesAnswerStoresEachCategoryWithItsServicesAndHandsOnTheLast() throws Exception {
        // Each top-level element is a pair: a category object followed by the array of its
        // services.
        String answer = "[[{\"service_category_id\":1,\"name\":\"Hair\"},[{\"service_id\":1,\"name\":\"Haircut\","
                + "\"price\":\"25.0000\",\"description\":\"Cut\"},{\"service_id\":2,\"name\":\"Blowout\",\"price\":\"30.0000\","
                + "\"description\":\"Dry\"}]],[{\"service_category_id\":2,\"name\":\"Nails\"},[{\"service_id\":3,"
                + "\"name\":\"Manicure\",\"price\":\"20.0000\",\"description\":\"Classic\"}]]]";
        // The returned GenericJSONData holds the last category processed, here Nails.
        GenericJSONData last = (GenericJSONData) JsonUtil.parse(
                new ServicesCategoriesHelperParser(RuntimeEnvironment.getApplication(), resolver), answer);
        assertEquals("Nails", last.getStore().getString("name"));

        assertEquals(java.util.Arrays.asList("Hair", "Nails"), column(SalonDescriptor.Services.CONTENT_URI, "name"));
        // Each category row keeps its services as a JSON array string in the services column; row
        // 0 is Hair with two entries.
        JSONArray hair = new JSONArray(column(SalonDescriptor.Services.CONTENT_URI, "services").get(0));
        assertEquals(2, hair.length());
        Services blowout = Services.loadFromJSON(hair.getJSONObject(1));
        assertEquals(2, blowout.getServiceID());
        // The price stays the raw string from the answer, four decimal places included.
        assertEquals("30.0000", blowout.getPrice());
    }

    @Test
    public void specialsAndRewardsAnswersBecomeRowsKeptOncePerId() throws Exception {
        String specials = "[{\"special_id\":1,\"name\":\"Summer Glow\",\"description\":\"20% off\"},"
                + "{\"special_id\":2,\"name\":\"Mani Monday\",\"description\":\"$45\",\"image_url\":\"https://cdn.example/images/special2.png\"}]";
        JsonUtil.parse(new SpecialsParser(RuntimeEnvironment.getApplication(), resolver), specials);
        // Parsing the same specials twice must still leave two rows, one per special_id.
        JsonUtil.parse(new SpecialsParser(RuntimeEnvironment.getApplication(), resolver), specials);
        assertEquals(java.util.Arrays.asList("Summer Glow", "Mani Monday"), column(SalonDescriptor.Specials.CONTENT_URI, "name"));

        String rewards = "[{\"integration_customer_id\":101,\"first_name\":\"Jane\",\"last_name\":\"Doe\","
                + "\"reward_balance\":\"12.50\",\"gift_card_balance\":\"40.00\"}]";
        GenericJSONData customer = (GenericJSONData) JsonUtil.parse(
                new RewardsCategoriesHelperParser(RuntimeEnvironment.getApplication(), resolver), rewards);
        // The rewards answer parsed twice likewise leaves a single row for its one customer.
        JsonUtil.parse(new RewardsCategoriesHelperParser(RuntimeEnvironment.getApplication(), resolver), rewards);
        assertEquals("Jane", customer.getStore().getString("first_name"));
        assertEquals(java.util.Arrays.asList("12.50"), column(SalonDescriptor.Rewards.CONTENT_URI, "reward_balance"));
    }

    @Test
    public void appointmentsAnswerIsHandedOnAsOneAppointmentsList() throws Exception {
        // GenericJSONParser puts the top-level array under the key appointments in the returned
        // store.
        GenericJSONData found = (GenericJSONData) JsonUtil.parse(new GenericJSONParser(),
                "[{\"appointment_id\":1,\"service\":\"Haircut\",\"appointment_date\":\"2026-12-20 10:30:00\"},"
                + "{\"appointment_id\":2,\"service\":\"Manicure\",\"appointment_date\":\"2027-01-15 14:00:00\"}]");
        JSONArray appointments = found.getStore().getJSONArray("appointments");
        assertEquals(2, appointments.length());
        assertEquals("Manicure", appointments.getJSONObject(1).getString("service"));
    }

    @Test
    public void anEmptyOrBrokenAnswerIsAnError() {
        // An empty array counts as an error just as empty text and JSON cut off mid-value do.
        assertThrows(HttpApiException.class, () -> JsonUtil.parse(new GenericJSONParser(), "[]"));
        assertThrows(HttpApiException.class, () -> JsonUtil.parse(new GenericJSONParser(), ""));
        assertThrows(HttpApiException.class, () -> JsonUtil.parse(new GenericJSONParser(), "[{\"app_id\":"));
    }
}
