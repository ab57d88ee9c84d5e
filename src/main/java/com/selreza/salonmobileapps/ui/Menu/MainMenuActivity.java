/*
 * Hosts the salon app's main screen: a navigation drawer and one content container whose fragment
 * is swapped for each menu choice. onCreate fills the container with a loading fragment and leaves
 * the drawer unwired. finishInitialSetup then wires the drawer, shows the tour, records that the
 * first load finished and starts push registration. Drawer choices map a string id to a fragment,
 * to a phone-call dialog or to a browser page. Registration reads a saved token and, only when
 * none exists, a background task gets one from GCM, saves it and sends it with device details
 * through CruxDb, whose reply comes back to onRemoteCallComplete.
 */
package com.selreza.salonmobileapps.ui.Menu;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.ui.SalonItems.About.AboutFragment;
import com.selreza.salonmobileapps.ui.SalonItems.Appointments.AppointmentsFragment;
import com.selreza.salonmobileapps.ui.SalonItems.LoadingDataFragment;
import com.selreza.salonmobileapps.ui.SalonItems.MyConsult.MyConsultFragment;
import com.selreza.salonmobileapps.ui.SalonItems.MyStyle.MyStyleFragment;
import com.selreza.salonmobileapps.ui.SalonItems.Rewards.RewardsFragment;
import com.selreza.salonmobileapps.ui.SalonItems.Services.ServicesFragment;
import com.selreza.salonmobileapps.ui.SalonItems.Services.SpecialsFragment;
import com.selreza.salonmobileapps.ui.SalonItems.Tours.TourFragment;
import com.selreza.salonmobileapps.util.CruxDb;
import com.selreza.salonmobileapps.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the drawer's callback target and as the listener for the CruxDb registration call, so
 * both kinds of events arrive on this one activity.
 */
public class MainMenuActivity extends ActionBarActivity implements
NavigationDrawerFragment.NavigationDrawerCallbacks, CruxDb.GetCruxListener {
	
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;
    
    private static final String TAG = "MainMenuActivity";
	/**
	 * Starts as the application context and is replaced by the activity in registerToken; the
	 * background task reads preferences and builds its error dialog with whatever this holds at
	 * that time.
	 */
	Context context;
	/**
	 * Created in onCreate; the background task calls it, so registration must not start before
	 * onCreate has run.
	 */
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Written by the background task; it stays empty until a registration succeeds, and the task
	 * treats empty as failure.
	 */
	String registrationId = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Only looked up here; the drawer is wired to the layout later, in finishInitialSetup.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        
        // Holds the activity title until a section reports its own name through onSectionAttached.
        mTitle = getTitle();

        // Show the loading screen first.
        FragmentManager fragmentManager = getSupportFragmentManager();

    	// Replacing discards whatever sat in the container, so the loading fragment is the only
    	// content until finishInitialSetup swaps in the tour.
    	fragmentManager.beginTransaction()
                        .replace(R.id.container, LoadingDataFragment.newInstance())
                        .commit();

    	context = getApplicationContext();
        gcm = GoogleCloudMessaging.getInstance(this);
    }

	@Override
    public void onNavigationDrawerItemSelected(int position, String fragId) {
        
		// update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment f = TourFragment.newInstance();		//default screen when nothing else matches

        // fragId must be non-null; matching ignores case, so "services" selects the same screen as
        // "Services".
        if(fragId.equalsIgnoreCase("Tour")){
        	
        	f = TourFragment.newInstance();
        }else if(fragId.equalsIgnoreCase("Services")){
        	
        	f = ServicesFragment.newInstance();
        }else if(fragId.equalsIgnoreCase("Specials")){
        	
        	f = SpecialsFragment.newInstance();
        }else if(fragId.equalsIgnoreCase("Appointments")){
        	
        	f = AppointmentsFragment.newInstance();
}else if(fragId.equalsIgnoreCase("Concierge")){
        	
        	//confirm before calling the salon
	        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setMessage("You are about to call the salon");
			dlgAlert.setTitle("Concierge");
			// OK places the call directly with ACTION_CALL rather than opening the dialer; Cancel
			// or a back press only closes the dialog.
			dlgAlert.setPositiveButton("OK",
			          new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:5555550100"))); 
			              }
			          });
			dlgAlert.setNegativeButton("Cancel",
			          new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  dialog.dismiss();
			              }
			          });
			
			dlgAlert.setCancelable(true);
		
			dlgAlert.create().show();

        }else if(fragId.equalsIgnoreCase("MyStyle")){
        	
        	f = MyStyleFragment.newInstance();
        }else if(fragId.equalsIgnoreCase("MyConsult")){
        	
        	f = MyConsultFragment.newInstance();
        }else if(fragId.equalsIgnoreCase("Reviews")){
        	//Open the review page in Chrome and fall back to any browser
        	Intent intent = new Intent(Intent.ACTION_VIEW, 
        			Uri.parse("http://www.yelp.com/biz/sample-salon"));
        	// The flag starts the browser in its own task.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setPackage("com.android.chrome");
  
        	try {
        		startActivity(intent);
        	} catch (ActivityNotFoundException ex) {
        		// Chrome browser presumably not installed so allow user to choose instead
        		intent.setPackage(null);
        		// With the package cleared any browser may handle the link; if none is installed
        		// this second call throws and is not caught.
        		startActivity(intent);
        	}
        
        }else if(fragId.equalsIgnoreCase("About")){
        	
        	f = AboutFragment.newInstance();		
        	
        }else if(fragId.equalsIgnoreCase("Rewards")){
        	
        	// The boolean picks the RewardsFragment variant: true here for Rewards, false below
        	// for Gift Certificates.
        	f = RewardsFragment.newInstance(true);		
        	
        }else if(fragId.equalsIgnoreCase("Gift Certificates")){
        	
        	f = RewardsFragment.newInstance(false);		
        	
        }
        

        // Concierge and Reviews assign no fragment, so f is still the tour and the tour is
        // committed here while the dialog or browser opens.
        fragmentManager.beginTransaction()
                       .replace(R.id.container, f)
                       .commit();
    }

	/**
	 * Second stage of startup: the drawer must be set up before setupMenuForFirstTime fills its
	 * menu, and the tour then replaces the loading fragment.
	 */
	public void finishInitialSetup() {
		
		mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
		mNavigationDrawerFragment.setupMenuForFirstTime();
		
		// update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

    	fragmentManager.beginTransaction()
                        .replace(R.id.container, TourFragment.newInstance())
                        .commit();
    	
        // Records under "firstLoadFinished" that the first load completed.
        PreferenceUtil.setSharedPreference(this, "firstLoadFinished", true);

	    //REGISTER WITH GCM
	    runOnUiThread(new Runnable() {
	        public void run() {
	            // If finishInitialSetup already runs on the UI thread this executes at once;
	            // otherwise it is posted to that thread.
	            registerToken();
	        }
	    });
	}

	/**
	 * Only stores the name; the action bar changes when restoreActionBar is called.
	 */
	public void onSectionAttached(String sectionName) {
        mTitle = sectionName;
	}

    /**
     * Shows the title last set by onSectionAttached, or the activity title if none was set;
     * getSupportActionBar must return a bar here.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    /**
     * Registration is attempted only while no token is saved: once "apns_token" holds a value,
     * later calls do nothing. The catch only logs, so a failure leaves the app running
     * unregistered.
     */
    private void registerToken(){
		try{
			
	        // The activity replaces the application context so the task's dialog is built on an
	        // activity.
	        context = this;
	    	SharedPreferences prefs = context.getSharedPreferences(
	                  "MyPreferences", Context.MODE_PRIVATE);
	        
	        String token = prefs.getString("apns_token", "");

	        // An empty string is the getString default, so a missing key and a stored empty value
	        // both start registration.
	        if(token.equalsIgnoreCase("")){
	        	
	            // AsyncTask runs doInBackground off the UI thread; a new task object is needed for
	            // each run because one instance can be executed only once.
	            RegisterInBackground regTask = new RegisterInBackground();
	            regTask.execute();
	        	
	        }
		
		}catch(Exception ex){ 
			Log.d("Debug", "Error registering with GCM " + ex.toString());
		}
	}
	
	//register UI device
	private class RegisterInBackground extends AsyncTask<Void,Void,Void> {
	   /**
	    * Runs off the UI thread because gcm.register blocks. On failure registrationId stays "" (its
	    * initial value), and that triggers the error dialog below.
	    */
	   protected Void doInBackground(Void... v) {
		   
		   try {
			   
			   // Any exception is logged and leaves registrationId empty, which selects the error
			   // branch below.
			   registrationId = gcm.register(SENDER_ID);
			   
		   } catch(Exception ex) {
			   
			   Log.d("Debug", "Error registering with GCM " + ex.toString());
			   
	       }
	       String msg = "Device registered, registration ID=" + registrationId;
	       
			Log.d("debug", msg);

			// An empty id means registration failed. Nothing is saved, so the next registerToken
			// call tries again.
			if(registrationId.equalsIgnoreCase("")){
				
				// dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
				        // Built with context, which registerToken set to the activity.
				        new AlertDialog.Builder(context)
				        .setTitle("Error")
				        .setMessage("Error registering for notifications")
				        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            }
				            
				        })
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .show();  
					}
				});
				
			}else{
				

	            // Same file and key that registerToken reads, so saving here stops later attempts
	            // whether or not the server call below succeeds.
	            SharedPreferences preferences = context.getSharedPreferences(
	            		"MyPreferences",Context.MODE_PRIVATE);

	            //save the token
	            SharedPreferences.Editor editor = preferences.edit();
	            editor.putString ("apns_token", registrationId);
	            // commit writes synchronously, which is acceptable because this runs on the
	            // background thread.
	            editor.commit();
	
		       	// The salon id and device type are fixed values sent alongside the token.
		       	Map<String,String> paramValues = new HashMap<String,String>();
	            paramValues.put("salon_id", "2");
	            paramValues.put("device_type", "android");
	            paramValues.put("apns_token", registrationId);
	
	            // The activity is passed as the CruxDb listener, so the server's answer comes back
	            // through onRemoteCallComplete.
	            new CruxDb(MainMenuActivity.this, paramValues);			//make call    		
	            
			} //has data
	       
	       return null;
	    }
	}
	
	/**
	 * Reacts only to failure: when result is false the service's message is shown in a dialog;
	 * success only logs.
	 */
	@Override
	public void onRemoteCallComplete(CruxDb.CruxResult cruxResultFromService) {
		//callback from getdata interface
		
		Log.d("debug","Got return call in main");
		
		Log.d("debug","unregistered for notications");
		
        if(!cruxResultFromService.result){
        	
			new AlertDialog.Builder(this)
		    .setTitle("Notification Registration Error")
		    .setMessage(cruxResultFromService.message)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		     })
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();

        }

	}   
}
