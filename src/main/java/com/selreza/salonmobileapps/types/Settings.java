/*
 * Holds app configuration: a website link, ten on/off menu flags, six public URLs and a style
 * hashtag, each a plain field with a getter and setter. Two static factories build it, one from
 * the first row of a database Cursor and one from a JSON object, and the JSON path fills more
 * fields than the Cursor path. The values live in these fields, not in the inherited JSON store,
 * which nothing here fills.
 */
package com.selreza.salonmobileapps.types;

import android.database.Cursor;

import org.json.JSONObject;

public class Settings extends SalonTypeBase {

	private int salon_id;
	private String websiteLink;
	/**
	 * Each flag starts false and stays false when its JSON key is absent, or, for the gift
	 * certificate and rewards flags, when the key holds JSON null.
	 */
	private boolean tourMenu, myStyleMenu, giftCertificatesMenu, appointmentsMenu, rewardsMenu,myConsultMenu,aboutMenu,specialsMenu,reviewsMenu,servicesMenu;
	private String giftCertificatePublicUrl, aboutPublicUrl, rewardsPublicUrl,backgroundImagePublicUrl,myStyleBackgroundImagePublicUrl,myModernPublicUrl;
	/**
	 * Because it is static, hashTag is one value shared by every Settings instance, and neither
	 * factory sets it.
	 */
	public static String hashTag;
	/**
	 * Filled only from the JSON key myStyleHashtag; the Cursor factory leaves it null.
	 */
	private String myStyleHashtag;

	/**
	 * @return the tourMenu
	 */
	public boolean isTourMenu() {
		return tourMenu;
	}

	/**
	 * @param tourMenu
	 *            the tourMenu to set
	 */
	public void setTourMenu(boolean tourMenu) {
		this.tourMenu = tourMenu;
	}

	/**
	 * @return the myStyleMenu
	 */
	public boolean isMyStyleMenu() {
		return myStyleMenu;
	}

	/**
	 * @param myStyleMenu
	 *            the myStyleMenu to set
	 */
	public void setMyStyleMenu(boolean myStyleMenu) {
		this.myStyleMenu = myStyleMenu;
	}

	/**
	 * @return the giftCertificatesMenu
	 */
	public boolean isGiftCertificatesMenu() {
		return giftCertificatesMenu;
	}

	/**
	 * @param giftCertificatesMenu
	 *            the giftCertificatesMenu to set
	 */
	public void setGiftCertificatesMenu(boolean giftCertificatesMenu) {
		this.giftCertificatesMenu = giftCertificatesMenu;
	}

	/**
	 * @return the appointmentsMenu
	 */
	public boolean isAppointmentsMenu() {
		return appointmentsMenu;
	}

	/**
	 * @param appointmentsMenu
	 *            the appointmentsMenu to set
	 */
	public void setAppointmentsMenu(boolean appointmentsMenu) {
		this.appointmentsMenu = appointmentsMenu;
	}

	/**
	 * @return the rewardsMenu
	 */
	public boolean isRewardsMenu() {
		return rewardsMenu;
	}

	/**
	 * @param rewardsMenu
	 *            the rewardsMenu to set
	 */
	public void setRewardsMenu(boolean rewardsMenu) {
		this.rewardsMenu = rewardsMenu;
	}

	/**
	 * @return the myConsultMenu
	 */
	public boolean isMyConsultMenu() {
		return myConsultMenu;
	}

	/**
	 * @param myConsultMenu
	 *            the myConsultMenu to set
	 */
	public void setMyConsultMenu(boolean myConsultMenu) {
		this.myConsultMenu = myConsultMenu;
	}

	/**
	 * @return the aboutMenu
	 */
	public boolean isAboutMenu() {
		return aboutMenu;
	}

	/**
	 * @param aboutMenu
	 *            the aboutMenu to set
	 */
	public void setAboutMenu(boolean aboutMenu) {
		this.aboutMenu = aboutMenu;
	}

	public boolean isSpecialsMenu() {
		return specialsMenu;
	}

	public void setSpecialsMenu(boolean specialsMenu) {
		this.specialsMenu = specialsMenu;
	}

	public boolean isReviewsMenu() {
		return reviewsMenu;
	}

	public void setReviewsMenu(boolean reviewsMenu) {
		this.reviewsMenu = reviewsMenu;
	}

	public boolean isServicesMenu() {
		return servicesMenu;
	}

	public void setServicesMenu(boolean servicesMenu) {
		this.servicesMenu = servicesMenu;
	}

	/**
	 * @return the giftCertificatePublicUrl
	 */
	public String getGiftCertificatePublicUrl() {
		return giftCertificatePublicUrl;
	}

	/**
	 * @param giftCertificatePublicUrl
	 *            the giftCertificatePublicUrl to set
	 */
	public void setGiftCertificatePublicUrl(String giftCertificatePublicUrl) {
		this.giftCertificatePublicUrl = giftCertificatePublicUrl;
	}

	/**
	 * @return the aboutPublicUrl
	 */
	public String getAboutPublicUrl() {
		return aboutPublicUrl;
	}

	/**
	 * @param aboutPublicUrl
	 *            the aboutPublicUrl to set
	 */
	public void setAboutPublicUrl(String aboutPublicUrl) {
		this.aboutPublicUrl = aboutPublicUrl;
	}

	/**
	 * @return the rewardsPublicUrl
	 */
	public String getRewardsPublicUrl() {
		return rewardsPublicUrl;
	}

	/**
	 * @param rewardsPublicUrl
	 *            the rewardsPublicUrl to set
	 */
	public void setRewardsPublicUrl(String rewardsPublicUrl) {
		this.rewardsPublicUrl = rewardsPublicUrl;
	}

	/**
	 * @return the backgroundImagePublicUrl
	 */
	public String getBackgroundImagePublicUrl() {
		return backgroundImagePublicUrl;
	}

	/**
	 * @param backgroundImagePublicUrl
	 *            the backgroundImagePublicUrl to set
	 */
	public void setBackgroundImagePublicUrl(String backgroundImagePublicUrl) {
		this.backgroundImagePublicUrl = backgroundImagePublicUrl;
	}

	/**
	 * @return the myStyleBackgroundImagePublicUrl
	 */
	public String getMyStyleBackgroundImagePublicUrl() {
		return myStyleBackgroundImagePublicUrl;
	}

	public String getMyStyleHashtag() {
		return myStyleHashtag;
	}

	public void setMyStyleHashtag(String myStyleHashtag) {
		this.myStyleHashtag = myStyleHashtag;
	}

	/**
	 * @param myStyleBackgroundImagePublicUrl
	 *            the myStyleBackgroundImagePublicUrl to set
	 */
	public void setMyStyleBackgroundImagePublicUrl(
			String myStyleBackgroundImagePublicUrl) {
		this.myStyleBackgroundImagePublicUrl = myStyleBackgroundImagePublicUrl;
	}

	/**
	 * @return the myModernPublicUrl
	 */
	public String getMyModernPublicUrl() {
		return myModernPublicUrl;
	}

	/**
	 * @param myModernPublicUrl
	 *            the myModernPublicUrl to set
	 */
	public void setMyModernPublicUrl(String myModernPublicUrl) {
		this.myModernPublicUrl = myModernPublicUrl;
	}

	/**
	 * @return the websiteLink
	 */
	public String getWebsiteLink() {
		return websiteLink;
	}

	/**
	 * @param websiteLink
	 *            the websiteLink to set
	 */
	public void setWebsiteLink(String websiteLink) {
		this.websiteLink = websiteLink;
	}

	// ///////////////////////////////////////////////////
	// factories
	public static Settings loadFromCursor(Cursor cursor) {

		Settings setting = new Settings();
		// All reads below come from the first row, so the cursor must hold at least one row.
		cursor.moveToFirst();

		// Columns are looked up by name, so each name must appear in the query result;
		// getColumnIndex returns -1 for an unknown name.
		setting.setWebsiteLink(cursor.getString(cursor
				.getColumnIndex("websiteLink")));
		// Flags are stored as integers, and only 1 maps to true; 0 or any other number, such as 2,
		// gives false.
		setting.setTourMenu(cursor.getInt(cursor.getColumnIndex("tourMenu")) == 1);
		setting.setMyStyleMenu(cursor.getInt(cursor
				.getColumnIndex("myStyleMenu")) == 1);
		setting.setGiftCertificatesMenu(cursor.getInt(cursor
				.getColumnIndex("giftCertificatesMenu")) == 1);
		setting.setAppointmentsMenu(cursor.getInt(cursor
				.getColumnIndex("appointmentsMenu")) == 1);
		setting.setRewardsMenu(cursor.getInt(cursor
				.getColumnIndex("rewardsMenu")) == 1);
		setting.setMyConsultMenu(cursor.getInt(cursor
				.getColumnIndex("myConsultMenu")) == 1);
		setting.setAboutMenu(cursor.getInt(cursor
				.getColumnIndex("aboutMenu")) == 1);
		setting.setSpecialsMenu(cursor.getInt(cursor
				.getColumnIndex("specialsMenu")) == 1);
		setting.setReviewsMenu(cursor.getInt(cursor
				.getColumnIndex("reviewsMenu")) == 1);
		setting.setServicesMenu(cursor.getInt(cursor
				.getColumnIndex("servicesMenu")) == 1);
		// Only the website link and the ten flags come from the cursor, so the URL fields and the
		// hashtag stay null.
		return setting;
	}

	public static Settings loadFromJSON(JSONObject json) {

		Settings setting = new Settings();

		// Every read shares this one try block, so the first exception ends parsing. Fields set
		// before it keep their values, later fields keep their defaults, and the partly filled
		// object is still returned.
		try {
			// Each key is read only when present, so an absent key leaves its field at the
			// default.
			if (json.has("website_link"))
				setting.setWebsiteLink(json.getString("website_link"));
			if (json.has("tour_menu"))
				setting.setTourMenu(json.getBoolean("tour_menu"));
			if (json.has("my_style_menu"))
				setting.setMyStyleMenu(json.getBoolean("my_style_menu"));
			// For this key and rewards_menu, a JSON null is skipped. getString returns the text
			// "null" for it, so the flag stays false and getBoolean is never reached. For example,
			// {"rewards_menu": null} leaves rewardsMenu false.
			if (json.has("gift_certificates_menu")
					&& !"null".equals(json.getString("gift_certificates_menu")))
				setting.setGiftCertificatesMenu(json
						.getBoolean("gift_certificates_menu"));
			// The other flags have no null check, so a JSON null here makes getBoolean throw, and
			// parsing ends at this key.
			if (json.has("appointments_menu"))
				setting.setAppointmentsMenu(json.getBoolean("appointments_menu"));
			if (json.has("rewards_menu")
					&& !"null".equals(json.getString("rewards_menu")))
				setting.setRewardsMenu(json.getBoolean("rewards_menu"));
			if (json.has("my_consult_menu"))
				setting.setMyConsultMenu(json.getBoolean("my_consult_menu"));
			if (json.has("about_menu"))
				setting.setAboutMenu(json.getBoolean("about_menu"));
			// This key, reviewsMenu and myStyleHashtag are matched in camelCase, unlike the
			// snake_case keys around them.
			if (json.has("specialsMenu"))
				setting.setSpecialsMenu(json.getBoolean("specialsMenu"));
			if (json.has("reviewsMenu"))
				setting.setReviewsMenu(json.getBoolean("reviewsMenu"));
			if (json.has("services_menu"))
				setting.setServicesMenu(json.getBoolean("services_menu"));
			// Strings are stored as given; a JSON null here is stored as the text "null".
			if (json.has("gift_certificate_url"))
				setting.setGiftCertificatePublicUrl(json
						.getString("gift_certificate_url"));
			if (json.has("about_url"))
				setting.setAboutPublicUrl(json.getString("about_url"));
			if (json.has("rewards_url"))
				setting.setRewardsPublicUrl(json.getString("rewards_url"));
			if (json.has("background_image_url"))
				setting.setBackgroundImagePublicUrl(json
						.getString("background_image_url"));

			if (json.has("my_style_background_image_url"))
				setting.setMyStyleBackgroundImagePublicUrl(json
						.getString("my_style_background_image_url"));

			if (json.has("my_modern_url"))
				setting.setMyModernPublicUrl(json.getString("my_modern_url"));

			if (json.has("myStyleHashtag"))
				setting.setMyStyleHashtag(json.getString("myStyleHashtag"));

		} catch (Exception exc) {

			// TODO : log exception

		}
		return setting;

	}

}
