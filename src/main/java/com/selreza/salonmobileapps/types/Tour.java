/*
 * Holds one tour entry with a tour id, an item id, two image URLs, a description and a display
 * order, each a plain field with a getter and setter. loadTourFromJSON builds one entry from a
 * JSON object, and loadToursFromCursor builds a list with one entry for each remaining Cursor row.
 */
package com.selreza.salonmobileapps.types;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Tour extends SalonTypeBase implements Serializable {
  /**
   * Fixes the version of the serialized form, so stored instances keep reading back only while
   * this value is unchanged.
   */
  private static final long serialVersionUID = -3766266506083300883L;

  private int tourID, tourItemID;
  private String  imagePublicUrl, imageUrl, description;
  private int itemOrder;
  
  
	  public static Tour loadTourFromJSON(JSONObject json) {
	    
	    Tour tour = new Tour();
	    
	    // One try block covers every read, so the first exception stops parsing, and the entry
	    // comes back with only the earlier fields set.
	    try {

	    	// A JSON null id is skipped by comparing its text with "null", which leaves tourID at
	    	// 0 where getInt would throw.
	    	if (json.has("id") && !"null".equals(json.get("id").toString())){
				tour.setTourID(json.getInt("id"));
			}
  	
	      if (json.has("tour_item_id"))
	    	  tour.setTourItemID(json.getInt("tour_item_id"));
	      
	      // The same image_url value fills both imagePublicUrl and imageUrl.
	      if (json.has("image_url"))
	    	  tour.setImagePublicUrl(json.getString("image_url"));
	      
	      if (json.has("image_url"))
	    	  tour.setImageUrl(json.getString("image_url"));
	      
	      if (json.has("description"))
	    	  tour.setDescription(json.getString("description"));
	      
	      // The JSON key is lower-case itemorder, while the cursor column is itemOrder.
	      if (json.has("itemorder"))
	    	  tour.setItemOrder(json.getInt("itemorder"));
	                  
	    } catch (Exception exc) {
	      
	    	// TODO : log exception
	    	
	    }
	    return tour;
	    
	  }
	  
	  public static ArrayList<Tour> loadToursFromCursor(Cursor cursor) {
	    
	    ArrayList<Tour> tours = new ArrayList<Tour>();
	      
	    // moveToNext starts from the cursor's current position, so a fresh cursor with 3 rows
	    // gives 3 entries. A cursor that has already been advanced skips the earlier rows, and an
	    // empty cursor gives an empty list.
	    while(cursor.moveToNext()) {
	      Tour tour = new Tour();

	      // Columns are matched by camelCase names, which differ from the JSON keys.
	      tour.setTourID(cursor.getInt(cursor.getColumnIndex("tourID")));
	      tour.setTourItemID(cursor.getInt(cursor.getColumnIndex("tourItemID")));
	      tour.setImagePublicUrl(cursor.getString(cursor.getColumnIndex("imagePublicUrl")));
	      tour.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
	      tour.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	      tour.setItemOrder(cursor.getInt(cursor.getColumnIndex("itemOrder")));
	      
	      tours.add(tour);
	    }
	    
	    return tours;
	    
	  }

	/**
	 * @return the tourID
	 */
	public int getTourID() {
		return tourID;
	}

	/**
	 * @param tourID the tourID to set
	 */
	public void setTourID(int tourID) {
		this.tourID = tourID;
	}

	/**
	 * @return the tourItemID
	 */
	public int getTourItemID() {
		return tourItemID;
	}

	/**
	 * @param tourItemID the tourItemID to set
	 */
	public void setTourItemID(int tourItemID) {
		this.tourItemID = tourItemID;
	}

	/**
	 * @return the imagePublicUrl
	 */
	public String getImagePublicUrl() {
		return imagePublicUrl;
	}

	/**
	 * @param imagePublicUrl the imagePublicUrl to set
	 */
	public void setImagePublicUrl(String imagePublicUrl) {
		this.imagePublicUrl = imagePublicUrl;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the itemOrder
	 */
	public int getItemOrder() {
		return itemOrder;
	}

	/**
	 * @param itemOrder the itemOrder to set
	 */
	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}
  
  
}
