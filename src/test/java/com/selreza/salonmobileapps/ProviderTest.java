/*
 * Exercises the app's content provider through a ContentResolver for each table named in
 * SalonDescriptor. roundTrip inserts, reads back through the returned row Uri, updates by a
 * selection, checks the MIME types of the table and row Uris, and deletes both by selection and by
 * row Uri, leaving the table empty. Other tests cover updates and deletes aimed at one row's Uri
 * and the IllegalArgumentException for a path the provider does not know.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selreza.salonmobileapps.provider.SalonDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Asserts the query at uri yields exactly one row, naming the uri in the failure message, and
     * returns that row's first column as a string.
     */
    private String only(Uri uri, String column) {
        Cursor cursor = resolver.query(uri, new String[] {column}, null, null, null);
        try {
            assertEquals(uri.toString(), 1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Expects the table to start empty: the update count of 1 and the final zero-row check fail if
     * another row already matches or remains.
     */
    private void roundTrip(Uri table, String column, String dirType, String itemType) {
        ContentValues values = new ContentValues();
        values.put(column, "first");
        Uri row = resolver.insert(table, values);
        assertEquals("first", only(row, column));

        values.put(column, "second");
        // The selection must match only the row written above; a table already holding another row
        // with the value first would make the count 2.
        assertEquals(1, resolver.update(table, values, column + " = ?", new String[] {"first"}));
        assertEquals("second", only(table, column));
        assertEquals(dirType, resolver.getType(table));
        assertEquals(itemType, resolver.getType(row));

        assertEquals(1, resolver.delete(table, column + " = ?", new String[] {"second"}));
        // Re-inserts the same values and deletes through the new row's Uri with no selection,
        // which must remove just that one row.
        assertEquals(1, resolver.delete(resolver.insert(table, values), null, null));
        Cursor cursor = resolver.query(table, new String[] {column}, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void everyTableStoresUpdatesAndDeletesRowsThroughItsDescriptorUris() {
        roundTrip(SalonDescriptor.Tour.CONTENT_URI, SalonDescriptor.Tour.description,
                SalonDescriptor.Tour.CONTENT_TYPE, SalonDescriptor.Tour.CONTENT_ITEM_TYPE);
        roundTrip(SalonDescriptor.Services.CONTENT_URI, SalonDescriptor.Services.name,
                SalonDescriptor.Services.CONTENT_TYPE, SalonDescriptor.Services.CONTENT_ITEM_TYPE);
        roundTrip(SalonDescriptor.Specials.CONTENT_URI, SalonDescriptor.Specials.name,
                SalonDescriptor.Specials.CONTENT_TYPE, SalonDescriptor.Specials.CONTENT_ITEM_TYPE);
        roundTrip(SalonDescriptor.Settings.CONTENT_URI, SalonDescriptor.Settings.websiteLink,
                SalonDescriptor.Settings.CONTENT_TYPE, SalonDescriptor.Settings.CONTENT_ITEM_TYPE);
        roundTrip(SalonDescriptor.Rewards.CONTENT_URI, SalonDescriptor.Rewards.integration_customer_id,
                SalonDescriptor.Rewards.CONTENT_TYPE, SalonDescriptor.Rewards.CONTENT_ITEM_TYPE);
    }

    @Test
    public void aSingleRowUriReadsAndUpdatesOnlyThatRow() {
        ContentValues values = new ContentValues();
        values.put(SalonDescriptor.Tour.description, "one");
        Uri first = resolver.insert(SalonDescriptor.Tour.CONTENT_URI, values);
        values.put(SalonDescriptor.Tour.description, "two");
        resolver.insert(SalonDescriptor.Tour.CONTENT_URI, values);

        values.put(SalonDescriptor.Tour.description, "changed");
        // Two rows are in the table; the update and delete through first's Uri must each touch one
        // row, leaving two as the only row.
        assertEquals(1, resolver.update(first, values, null, null));
        assertEquals("changed", only(first, SalonDescriptor.Tour.description));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("two", only(SalonDescriptor.Tour.CONTENT_URI, SalonDescriptor.Tour.description));
    }

    @Test
    public void anUnknownTableIsRefused() {
        // The authority matches but the path does not, so both insert and getType must throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + com.selreza.salonmobileapps.provider.SalonAuthority.AUTHORITY + "/Unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
