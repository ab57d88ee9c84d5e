package com.selreza.salonmobileapps.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A class that describes the meta data and content provider URIs for the schema.
 *
 */
public class SalonDescriptor {

    /**
     * Pattern for SimpleDateFormat: abbreviated day and month names, two-digit day, 24-hour time,
     * a numeric zone offset such as +0100 (Z, not the zone name), then a four-digit year. Day and
     * month names follow the formatter's locale, so parsing and formatting must use the same
     * locale.
     */
    public static final String FLOORSELECTOR_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    /**
     * This class only holds constants, so it is never instantiated.
     */
    private SalonDescriptor() {
    }

    /**
     * Implementing BaseColumns supplies _ID ("_id"), which every PROJECTION below lists first;
     * cursor adapters need a column with that name.
     */
    public static final class Tour implements BaseColumns {

        public static final String TABLE_NAME = "Tour";

        /**
         * All tables share one authority, so this string must match the authority the provider
         * declares or resolution fails.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Tour");
        /**
         * The search URI is CONTENT_URI plus "/search"; keep the two in step if the path changes.
         */
        public static final Uri SEARCH_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Tour/search");

        /**
         * The mime type of {@link #CONTENT_URI} providing a directory of tour items.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Tour";

        /**
         * The mime type of a {@link #CONTENT_URI} sub-directory of a single tour item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Tour";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "tourItemID ASC";

        /**
         * These strings are the literal column names; renaming one without changing the table
         * schema breaks every query that uses it.
         */
        public static final String tourID = "tourID";
        public static final String tourItemID = "tourItemID";
        public static final String imagePublicUrl = "imagePublicUrl";
        public static final String imageUrl = "imageUrl";
        public static final String description = "description";
        public static final String itemOrder = "itemOrder";

        /**
         * Column positions in a cursor follow PROJECTION order, so code reading by index depends
         * on this order.
         */
        public interface TourAllQuery {
            /**
             * Query tokens in this class are 1, 2, 5, 4 and 22; each differs from the others, and
             * a new query should take an unused value.
             */
            public static final int _TOKEN = 1;
            public static final String[] PROJECTION = {
                    Tour._ID,
                    Tour.tourID,
                    Tour.tourItemID,
                    Tour.imagePublicUrl,
                    Tour.imageUrl,
                    Tour.description,
                    Tour.itemOrder
            };
        }
    }

    public static final class Services implements BaseColumns {

        public static final String TABLE_NAME = "Services";

        /**
         * The content provider URI for this table.
         */

        public static final Uri CONTENT_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Services");
        public static final Uri SEARCH_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Services/search");

        /**
         * The mime type of {@link #CONTENT_URI} providing a directory of service categories.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Services";

        /**
         * The mime type of a {@link #CONTENT_URI} sub-directory of a single service category.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Services";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "serviceCategoryID ASC";

        /**
         * The Services table stores its entries in the single "services" column rather than in a
         * separate table.
         */
        public static final String serviceCategoryID = "serviceCategoryID";
        public static final String serviceImageUrl = "serviceImageUrl";
        public static final String serviceImagePublicUrl = "serviceImagePublicUrl";
        public static final String name = "name";
        public static final String services = "services";

        public interface ServicesAllQuery {
            public static final int _TOKEN = 2;
            public static final String[] PROJECTION = {
                    Services._ID,
                    Services.serviceCategoryID,
                    Services.serviceImageUrl,
                    Services.serviceImagePublicUrl,
                    Services.name,
                    Services.services
            };
        }
    }

    public static final class Specials implements BaseColumns {

        public static final String TABLE_NAME = "Specials";

        /**
         * The content provider URI for this table.
         */

        public static final Uri CONTENT_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Specials");
        public static final Uri SEARCH_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Specials/search");

        /**
         * The mime type of {@link #CONTENT_URI} providing a directory of specials.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Specials";

        /**
         * The mime type of a {@link #CONTENT_URI} sub-directory of a single special.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Specials";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "specialID ASC";

        public static final String specialID = "specialID";
        /**
         * Tour and Specials both define a "description" column; the strings are equal but belong
         * to different tables.
         */
        public static final String description = "description";
        public static final String name = "name";
        public static final String imagePublicUrl = "imagePublicUrl";

        public interface SpecialsAllQuery {
            public static final int _TOKEN = 5;
            public static final String[] PROJECTION = {
                    Specials._ID,
                    Specials.specialID,
                    Specials.description,
                    Specials.name,
                    Specials.imagePublicUrl
            };
        }
    }

    /**
     * Settings holds the menu switches and public URLs in one row layout; every column here
     * appears in the projection.
     */
    public static final class Settings implements BaseColumns {

        public static final String TABLE_NAME = "Settings";

        /**
         * The content provider URI for this table.
         */

        public static final Uri CONTENT_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Settings");
        public static final Uri SEARCH_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Settings/search");

        /**
         * The mime type of {@link #CONTENT_URI} providing a directory of settings.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Settings";

        /**
         * The mime type of a {@link #CONTENT_URI} sub-directory of a single settings row.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Settings";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "websiteLink ASC";

        /**
         * Each name ending in "Menu" is a separate column, so adding a menu item means adding a
         * constant here and to SettingsAllQuery.PROJECTION.
         */
        public static final String tourMenu = "tourMenu";
        public static final String myStyleMenu = "myStyleMenu";
        public static final String giftCertificatesMenu = "giftCertificatesMenu";
        public static final String appointmentsMenu = "appointmentsMenu";
        public static final String rewardsMenu = "rewardsMenu";
        public static final String myConsultMenu = "myConsultMenu";
        public static final String aboutMenu = "aboutMenu";
        public static final String specialsMenu = "specialsMenu";
        public static final String reviewsMenu = "reviewsMenu";
        public static final String servicesMenu = "servicesMenu";
        public static final String giftCertificatePublicUrl = "giftCertificatePublicUrl";
        public static final String aboutPublicUrl = "aboutPublicUrl";
        public static final String rewardsPublicUrl = "rewardsPublicUrl";
        public static final String backgroundImagePublicUrl = "backgroundImagePublicUrl";
        public static final String myStyleBackgroundImagePublicUrl = "myStyleBackgroundImagePublicUrl";
        public static final String myModernPublicUrl = "myModernPublicUrl";
        public static final String websiteLink = "websiteLink";
        public static final String myStyleHashtag = "myStyleHashtag";

        public interface SettingsAllQuery {
            public static final int _TOKEN = 4;
            public static final String[] PROJECTION = {
                    Settings._ID,
                    Settings.tourMenu,
                    Settings.myStyleMenu,
                    Settings.giftCertificatesMenu,
                    Settings.appointmentsMenu,
                    Settings.rewardsMenu,
                    Settings.myConsultMenu,
                    Settings.aboutMenu,
                    Settings.specialsMenu,
                    Settings.reviewsMenu,
                    Settings.servicesMenu,
                    Settings.giftCertificatePublicUrl,
                    Settings.aboutPublicUrl,
                    Settings.rewardsPublicUrl,
                    Settings.backgroundImagePublicUrl,
                    Settings.myStyleBackgroundImagePublicUrl,
                    Settings.myModernPublicUrl,
                    Settings.websiteLink,
                    Settings.myStyleHashtag
            };
        }
    }

    /**
     * Column names in this table use underscores, unlike the camel-case names of the other tables.
     */
    public static final class Rewards implements BaseColumns {

        public static final String TABLE_NAME = "Rewards";

        /**
         * The content provider URI for this table.
         */

        public static final Uri CONTENT_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Rewards");
        public static final Uri SEARCH_URI = Uri.parse("content://com.selreza.salonmobileapps.franks/Rewards/search");

        /**
         * The mime type of {@link #CONTENT_URI} providing a directory of rewards.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Rewards";

        /**
         * The mime type of a {@link #CONTENT_URI} sub-directory of a single reward.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Rewards";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "last_name ASC";

        public static final String integration_customer_id = "integration_customer_id";
        public static final String gift_card_balance = "gift_card_balance";
        public static final String reward_balance = "reward_balance";
        public static final String first_name = "first_name";
        public static final String last_name = "last_name";
        /**
         * "name" is declared here but RewardsAllQuery.PROJECTION does not list it, so cursors
         * built from that projection carry no such column.
         */
        public static final String name = "name";

        public interface RewardsAllQuery {
            /**
             * The default sort order is "last_name ASC", so rows come back grouped by surname
             * unless a query passes its own order.
             */
            public static final int _TOKEN = 22;
            public static final String[] PROJECTION = {
                    Rewards._ID,
                    Rewards.integration_customer_id,
                    Rewards.gift_card_balance,
                    Rewards.reward_balance,
                    Rewards.first_name,
                    Rewards.last_name
            };
        }
    }
}
