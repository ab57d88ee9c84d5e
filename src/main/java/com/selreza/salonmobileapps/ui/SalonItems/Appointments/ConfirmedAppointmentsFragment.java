/*
 * Shows a customer's appointments looked up by phone number and lets them open a new calendar
 * event. onCreateView fills the phone field from a saved number or the SIM line number with
 * punctuation removed. onResume and the field's editor action each send that number through
 * AppointmentsCore. Each response rebuilds the shared mDataSet as "service date" strings, and
 * MyAdapter reads that same list into the ListView. onResume also sets a cached background image
 * when one exists.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Appointments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.core.AppointmentsCore;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.PreferenceUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmedAppointmentsFragment extends Fragment{

    private ViewGroup mViewGroup;
    private Button mAddToCalendar;
    private EditText myPhoneNumber;
    
    private ListView mListView;
    /**
     * Shared by both lookups and by every MyAdapter built here, which keeps a reference to this
     * list rather than a copy, so clearing it empties the visible rows once the list redraws.
     */
    private ArrayList<String> mDataSet = new ArrayList<String>();

    /**
     * Rebuilt on each lookup and may be null until a lookup has attached one.
     */
    private MyAdapter mAdapter;
	private String phoneNumber = "";
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	// attachToRoot is false because the fragment framework attaches the returned view itself.
    	mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_confirmed_appointments, container, false);
    	
    	mListView = (ListView) mViewGroup.findViewById(R.id.listview);
    	
          mAddToCalendar = (Button)mViewGroup.findViewById(R.id.btn_add_to_calendar);
          myPhoneNumber = (EditText) mViewGroup.findViewById(R.id.editTextPhoneNumber);
          
          String phoneNum = getDevicePhoneNum(getActivity());			//grabs stripped us phone num
          
          myPhoneNumber.setText(phoneNum);
          
    	  mAddToCalendar.setOnClickListener(new Button.OnClickListener(){

    		  @Override
    		  public void onClick(View v) {

					try {
						// Opens the calendar app's new-event screen; the user saves or discards
						// the event there.
						pushAppointmentsToCalendar(getActivity(), "title", "info", "place", 1, 1, true,true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				
    		      Toast.makeText(getActivity(), "Appointment added to calendar", Toast.LENGTH_LONG).show();
    		  
    		  }});
    	  

    	  // Any editor action on the phone field, such as the keyboard's done key, starts a new
    	  // lookup with the text as it is at that moment.
    	  myPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    	        @Override
    	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

    	        	// Clearing the list and attaching a fresh adapter empties the screen at once,
    	        	// so old results are not shown while the request runs.
    	        	mDataSet.clear();
    	       	 
        			mAdapter = new MyAdapter(getActivity(), mDataSet);
                    mListView.setAdapter(mAdapter);
        			
                    new AppointmentsCore().getAppointment(getActivity(), myPhoneNumber.getText().toString(), new Response.Listener<GenericJSONData>() {

                        @Override
            			public void onResponse(GenericJSONData data){

                        	if (getActivity() == null) return; // the fragment has left its activity
                        	try {
                            	 
                            	// Cleared again when the response arrives, so rows from another
                            	// lookup that finished in between are not mixed in.
                            	mDataSet.clear();
                        		
                           	    // A missing "appointments" key throws JSONException; the catch
                           	    // below then keeps whatever rows were already added.
                           	    JSONArray jArr = data.getStore().getJSONArray("appointments"); //get array parameter                                    
            				
                           		for( int i=0; i < jArr.length(); i++ ) {		//get records
                           			
                           			JSONObject jsonObject = jArr.getJSONObject(i);
                           			
                           			// optString yields an empty string for a missing field instead
                           			// of throwing.
                           			String name = jsonObject.optString("service");
                                    String date = jsonObject.optString("appointment_date");
                                    
                                	// Parses year-month-day hour:minute:second text; when parsing
                                	// fails the raw string is kept as the date.
                                	SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            		try {

                            		    Date d = readFormat.parse(date);
                                	
                            			// toLocaleString formats with the device's locale and time
                            			// zone.
                            			date = d.toLocaleString();
                            			 
                            		}catch(Exception ex) {

                            		}
                            		
                            		            			
                           			// Each row is the service, a space, then the date, so a
                           			// missing service leaves a leading space.
                           			mDataSet.add(name + " " + date);
                       
                           		}
   						
                              } catch (JSONException e) {
                             
                              e.printStackTrace();
                              
                            }
                             
                        	// With no rows, the adapter attached before the request stays bound to
                        	// the now-empty list.
                        	if(mDataSet.size() > 0) {

                        		//set datasource array
                                mAdapter = new MyAdapter(getActivity(), mDataSet);
                                mListView.setAdapter(mAdapter);
 
                        	}
                      
                      }}, new Response.ErrorListener() {

                        // The list was cleared when the lookup started, so a failure is shown.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        	if (getActivity() != null) Toast.makeText(getActivity(), "Unable to look up appointments", Toast.LENGTH_SHORT).show();
                    	}});
    	  
    	            // Returning true reports the action as handled for every actionId, so the
    	            // keyboard's default behaviour for it does not run.
    	            return true;
    	        }
    	    });
    	  
    	return mViewGroup;

    }
    
    /**
     * A number saved under "prefDeviceNumber" wins over the SIM's line number; both go through
     * stripFormattingFromPhoneNumber, and an empty string is returned when neither has data.
     */
    private String getDevicePhoneNum(Context ctx) {
 
        TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = tManager.getLine1Number();

        if(StringUtil.hasData(PreferenceUtil.getSharedPreference(ctx, "prefDeviceNumber", ""))) {
            
        	return stripFormattingFromPhoneNumber(PreferenceUtil.getSharedPreference(ctx, "prefDeviceNumber", ""));
            
        } else if(StringUtil.hasData(phoneNum)) {

            return stripFormattingFromPhoneNumber(phoneNum);
            
        } else {

            return "";
            
        }
    }

    /**
     * Removes separators and the characters - ( ) + . and then drops the first character when more
     * than ten remain. A number written as +1, an area code in parentheses and a dashed
     * seven-digit part becomes eleven digits and then loses the leading 1, leaving ten. Only one
     * character is dropped, so a twelve-digit result keeps eleven. Input without data is returned
     * unchanged.
     */
    private String stripFormattingFromPhoneNumber(String phone) {
    	
        if(StringUtil.hasData(phone)) {
            phone = PhoneNumberUtils.stripSeparators(phone);
            phone = phone.replace("-", "");
            phone = phone.replace("(", "");
            phone = phone.replace(")", "");
            phone = phone.replace("+", "");
            phone = phone.replace(".", "");
            if(phone.length() > 10)
                phone= phone.substring(1);
        }

        return phone;
    }
    
    /**
     * Runs after onCreateView, so mViewGroup and myPhoneNumber are already set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // A cached backgroundFile.png, when present, replaces the layout's background.
        File sdRoot = FileUtil.getCacheFileLocation(getActivity(),true);
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);
        if(file.exists()){ 
          Bitmap tempBitmap = FileUtil.decodeFile(file);
          BitmapDrawable ob = new BitmapDrawable(getResources(), tempBitmap);
          mViewGroup.setBackgroundDrawable(ob);
        }
       
        //update with data
        new AppointmentsCore().getAppointment(getActivity(), myPhoneNumber.getText().toString(), new Response.Listener<GenericJSONData>() {

            @Override
			public void onResponse(GenericJSONData data){

            	if (getActivity() == null) return; // the fragment has left its activity
            	try {
                	 
                	mDataSet.clear();
            		
               	    JSONArray jArr = data.getStore().getJSONArray("appointments"); //get array parameter                                    
				
               		for( int i=0; i < jArr.length(); i++ ) {		//get records
               			
               			JSONObject jsonObject = jArr.getJSONObject(i);
               			
               			String name = jsonObject.optString("service");
                        String date = jsonObject.optString("appointment_date");
                        
                    	SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                		try {

                		    Date d = readFormat.parse(date);
                    	
                			date = d.toLocaleString();
                			 
                		}catch(Exception ex) {

                		}
                		
                		            			
               			mDataSet.add(name + " " + date);
           
               		}
					
                  } catch (JSONException e) {
                 
                  e.printStackTrace();
                  
                }
                 
            	if(mDataSet.size() > 0) {

            		//set datasource array
                    mAdapter = new MyAdapter(getActivity(), mDataSet);
                    mListView.setAdapter(mAdapter);

            	} else if (mAdapter != null) {
            		// No rows are left, so the attached adapter is told that its list emptied.
            		mAdapter.notifyDataSetChanged();
            	}
          
          }}, new Response.ErrorListener() {

            // Failures are ignored, so the rows from the last successful lookup remain.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	
        	}});
        
    }
    
    /**
     * Builds an ACTION_INSERT intent on the calendar events table and starts it, so the calendar
     * app shows a prefilled new event for the user to save.
     */
    public void pushAppointmentsToCalendar(Activity curActivity, String title, String addInfo, String place, 
             int status, long startDate, boolean needReminder, boolean needMailService)
    {
/*************** Calendar Event Set up *****************/		
    		
    		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
	    	
	    	// event details are fixed placeholder values
	      	intent.putExtra(CalendarContract.Events.TITLE, "Phototherapy Treatment");
	    	intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "");
	    	intent.putExtra(CalendarContract.Events.DESCRIPTION, "Phototherapy Treatment");
	    	// These string extras are overwritten below by long values under the same keys, so
	    	// only the later values reach the calendar.
	    	intent.putExtra("beginTime", "1");
	    	intent.putExtra("endTime", "2");
	    	 
	    	Calendar calDate = Calendar.getInstance();
	    	 
	    	intent.putExtra("beginTime", calDate.getTimeInMillis());
	    	// The event starts now and ends one hour later: 1000 * 60 * 60 = 3,600,000 ms.
	    	intent.putExtra("endTime", calDate.getTimeInMillis() + (1000 * 60 * 60));
	    	
	    	try{
	    		
	    		
	    	    // Throws ActivityNotFoundException when no installed app handles the insert, which
	    	    // the catch turns into a toast.
	    	    startActivity(intent);
	    	    
	    	}catch(ActivityNotFoundException ex){
	    		
	        	Toast.makeText(getActivity(), "Unable to open event", Toast.LENGTH_SHORT).show();
	        	
	    	}
    	
    }
    
    /**
     * Holds the row's TextView so a recycled row skips findViewById.
     */
    final class ViewHolder{

        TextView mTextView;

    }// end inner class

    /**
     * Displays each string from the list it was given; it reads that list live, so its count
     * follows any change made to mDataSet.
     */
    class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private Context mContext;
        private List<String> mDatas;

        public MyAdapter(Context context, List<String> datas){

            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mDatas = datas;

        }

      
        @Override
        public int getCount() {

            return mDatas.size();

        }

        @Override
        public Object getItem(int position) {

            return mDatas.get(position);

        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, since these strings carry no id of their own.
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            
            // Inflates only when the ListView offers no recycled row; otherwise the holder stored
            // in the row's tag is reused.
            if(convertView == null){
            	
                convertView = this.mInflater.inflate( R.layout.generic_list_item ,  parent, false);
                viewHolder = new ViewHolder();
 
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.id_tv_title);
                               
                convertView.setTag(viewHolder);
                
            }else{
            	
                viewHolder = (ViewHolder) convertView.getTag();
                
            }

            viewHolder.mTextView.setText(mDatas.get(position));
    
            return convertView;

        }

    }// end class Adapter

    
}
