/*
 * Opens each drawer entry after a full start and checks what its screen shows or starts, with the
 * data coming from SalonBackend's answers. Lists are awaited until their adapters hold the
 * expected count, and remote images until the view holds a BitmapDrawable. Activities a screen
 * starts are read from the shadow and built with Robolectric in turn, and picker results are fed
 * back with receiveResult.
 */
package com.selreza.salonmobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;
import com.selreza.salonmobileapps.ui.SalonItems.MyStyle.MyStyleGalleryActivity;
import com.selreza.salonmobileapps.ui.SalonItems.MyStyle.MyStyleShareActivity;
import com.selreza.salonmobileapps.ui.SalonItems.Services.ServicesDetailActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each drawer entry, opened after a start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainMenuActivity open(String entry) throws Exception {
        MainMenuActivity activity = AppDriver.startApp();
        AppDriver.selectDrawerEntry(activity, entry);
        return activity;
    }

    /**
     * Searches under the container, where the selected screen lives, and waits until the adapter
     * holds exactly count items, failing after loopUntil's 40 seconds.
     */
    private static ListView list(Activity activity, int listId, int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.container).findViewById(listId);
        AppDriver.loopUntil(count + " list items", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Builds a fresh row view from the adapter on each call, with no view to recycle, so each poll
     * reflects the adapter's current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean hasImage(View view, int id) {
        // A null drawable or any drawable that is not a BitmapDrawable counts as no image yet.
        return ((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void servicesShowCategoriesWithImagesAndPricedRowsThatOpenTheirDetails() throws Exception {
        MainMenuActivity activity = open("Services");
        // Headers and services share one adapter of seven items, so positions mix both kinds: 0 is
        // the Hair header, 1 Haircut, 4 the Nails header.
        final ListView list = list(activity, R.id.listview, 7);
        AppDriver.loopUntil("the category image", () -> hasImage(row(list, 0), R.id.img_header));

        assertEquals("Hair", text(row(list, 0), R.id.textview_header));
        View haircut = row(list, 1);
        assertEquals("Haircut - $25.00", text(haircut, R.id.txt_services));
        assertEquals("Nails", text(row(list, 4), R.id.textview_header));

        // Clicking the row view built here starts ServicesDetailActivity; its intent is replayed
        // to build that activity and check name, price and the full description.
        haircut.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(ServicesDetailActivity.class, detail).setup().get();
        assertEquals("Haircut", ((TextView) details.findViewById(R.id.txt_services_name)).getText().toString());
        assertEquals("$25.00", ((TextView) details.findViewById(R.id.txt_services_price)).getText().toString());
        assertEquals("Wash, cut and style", ((TextView) details.findViewById(R.id.txt_services_desc)).getText().toString());
    }

    @Test
    public void specialsShowNameWithHeaderImageAndDescription() throws Exception {
        // Four adapter items for specials, where row 0 carries the name and image and row 1 the
        // description.
        final ListView list = list(open("Specials"), R.id.listview, 4);
        AppDriver.loopUntil("the special's image", () -> hasImage(row(list, 0), R.id.img_header));

        assertEquals("Summer Glow", text(row(list, 0), R.id.textview_header));
        assertEquals("20% off all color services", text(row(list, 1), R.id.txt_services));
    }

    @Test
    public void appointmentsListTheDevicePhonesAppointmentsAndAddToCalendar() throws Exception {
        MainMenuActivity activity = open("Appointments");
        ListView list = list(activity, R.id.listview, 2);

        // The SIM number set in prepareDevice, +1 (555) 555-0123, shows as 5555550123: the country
        // code and punctuation are dropped.
        assertEquals(AppDriver.PHONE, ((TextView) activity.findViewById(R.id.editTextPhoneNumber)).getText().toString());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("Haircut "));
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).startsWith("Manicure "));

        // Add to calendar starts an ACTION_INSERT on the calendar's events Uri, titled from the
        // appointment data.
        activity.findViewById(R.id.btn_add_to_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Phototherapy Treatment", calendar.getStringExtra(CalendarContract.Events.TITLE));

        // Leaving before a new lookup answers must not bring the app down.
        ((TextView) activity.findViewById(R.id.editTextPhoneNumber)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Switching to Specials right after a new lookup starts, then running the looper for a
        // second, lets that lookup's answer arrive after the appointments screen is gone; the test
        // passes if nothing throws.
        AppDriver.selectDrawerEntry(activity, "Specials");
        list(activity, R.id.listview, 4);
        AppDriver.loopFor(1000);
    }

    @Test
    public void aboutLoadsTheSalonsAboutPage() throws Exception {
        MainMenuActivity activity = open("About");
        WebView page = (WebView) activity.findViewById(R.id.webview);
        // Only the last URL the WebView was asked to load is checked, not the page content.
        assertEquals("https://cdn.example/about.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void myStyleSharesAPickedPhotoWithTheHashtagAndOpensTheGallery() throws Exception {
        MainMenuActivity activity = open("My Style");
        // The header must show the same pixels as the background image under stubs.dir, compared
        // with sameAs.
        Bitmap salonPicture = BitmapFactory.decodeFile(System.getProperty("stubs.dir") + "/images/mystyle_background.png");
        ImageView header = (ImageView) activity.findViewById(R.id.img_mystyle_header);
        assertTrue(((BitmapDrawable) header.getDrawable()).getBitmap().sameAs(salonPicture));

        activity.findViewById(R.id.btn_mystyle_share).performClick();
        Intent toShare = shadowOf(activity).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(MyStyleShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.btn_mystyle_pick).performClick();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(new File(System.getProperty("stubs.dir"), "images/tour1.png"));
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        share.findViewById(R.id.btn_mystyle_send).performClick();
        // The send button starts a chooser; the ACTION_SEND intent is its EXTRA_INTENT, carrying
        // the hashtag text and the picked photo's Uri.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("#salonstyle #newlook", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_mystyle_gallery).performClick();
        Intent toGallery = shadowOf(activity).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(MyStyleGalleryActivity.class, toGallery).setup().get();
        assertEquals("https://cdn.example/gallery.html", shadowOf((WebView) gallery.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void rewardsListTheCustomerWithTheSalonsHeaderImage() throws Exception {
        MainMenuActivity activity = open("Rewards");
        ListView list = list(activity, R.id.listViewRewards, 1);
        // The header image is polled for after the list already holds its one customer row.
        AppDriver.loopUntil("the header image", () -> hasImage(activity.findViewById(R.id.container), R.id.img_rewards_header));

        // The row joins first and last name with a comma, then the reward balance with a dollar
        // sign.
        assertEquals("Jane, Doe $12.50", list.getAdapter().getItem(0));
    }

    @Test
    public void giftCertificatesShowTheSameCustomerScreen() throws Exception {
        // Gift Certificates shows the same listViewRewards list with the same customer row.
        ListAdapter rows = list(open("Gift Certificates"), R.id.listViewRewards, 1).getAdapter();
        assertEquals("Jane, Doe $12.50", rows.getItem(0));
    }

    @Test
    public void conciergeCallsTheSalonAfterConfirmation() throws Exception {
        MainMenuActivity activity = open("Concierge");
        // The confirmation dialog is there right after selection, without looping; the call intent
        // is started only after the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are about to call the salon", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550100", call.getDataString());
    }

    @Test
    public void reviewsOpenTheReviewPageInABrowser() throws Exception {
        // Selecting Reviews starts a browser ACTION_VIEW intent straight away, which is read
        // without waiting.
        Intent browse = shadowOf(open("Reviews")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.yelp.com/biz/sample-salon", browse.getDataString());
    }
}
