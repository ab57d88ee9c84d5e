/*
 * Collects a consult request and sends it in two stages. The submit button posts a JSON
 * appointment through AppointmentsCore, and once the response yields an app_id, sendImage uploads
 * the camera photo and the gallery picture through CruxDb, with this activity as the listener. The
 * setSelfie and setIdeal flags record which images onActivityResult placed.
 * shownMessageForImageUpload, twoImageUploads and imageUploadFailed together let
 * onRemoteCallComplete show a single closing message after the last upload. The progress dialog is
 * added and removed by tag through showDialog and dismissDialog.
 */
package com.selreza.salonmobileapps.ui.SalonItems.MyConsult;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.core.AppointmentsCore;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.ui.dialog.ProgressDialogFragment;
import com.selreza.salonmobileapps.util.CruxDb;
import com.selreza.salonmobileapps.util.FileUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConsultStepThreeActivity extends ActionBarActivity implements CruxDb.GetCruxListener {
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";

    private Button mBtnSubmit;
    private Button mBtnSelfie;
    private Button mBtnIdeal;

    private ImageView mSelfie;
    private ImageView mIdeal;

    private FrameLayout mLayout;

    private EditText name;
    private EditText number;
    private EditText email;
    private EditText add_info;
    private EditText service;
    /**
     * Set true in onActivityResult once an image is placed in the matching view, and reset after
     * the final message; sendImage uploads only views whose flag is set.
     */
    private Boolean setSelfie;
    private Boolean setIdeal;
    private String appointment_id;

    /**
     * True while no upload batch is pending; sendImage sets it false and onRemoteCallComplete sets
     * it back after showing the message, so later callbacks show nothing.
     */
    Boolean shownMessageForImageUpload = true;
    /**
     * Set when both uploads start, so the first completion callback only clears it and the second
     * one shows the message.
     */
    Boolean twoImageUploads = false;
    /**
     * Cleared at the start of each sendImage and set by any failed CruxResult; it chooses the
     * error text in the final message.
     */
    Boolean imageUploadFailed = false;

    //handle bitmaps
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int SELECT_PICTURE = 2;




    private String filemanagerstring;
    private String selectedImagePath;
    /**
     * Appointment id taken from the server's app_id; sendImage sends it as appointment_id with
     * each image upload.
     */
    int appID;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconsult_stepthree);

        mSelfie = (ImageView)findViewById(R.id.img_myconsult_now);
        mIdeal = (ImageView)findViewById(R.id.img_myconsult_ideal);

        mLayout = (FrameLayout)findViewById(R.id.layout_background);

        mBtnSubmit = (Button)findViewById(R.id.btn_myconsult_submit);
        mBtnSelfie = (Button)findViewById(R.id.btn_myconsult_selfie);
        mBtnIdeal = (Button)findViewById(R.id.btn_myconsult_ideal);

        name = (EditText) findViewById(R.id.edt_new_appointment_name);
        number = (EditText) findViewById(R.id.edt_new_appointment_phone);
        email = (EditText) findViewById(R.id.edt_new_appointment_email);
        add_info = (EditText) findViewById(R.id.edt_new_appointment_add);
        service = (EditText) findViewById(R.id.edt_new_appointment_req_service);

        File sdRoot = FileUtil.getCacheFileLocation(this,true);
        // retrieving this bitmap
        String filename = sdRoot.getPath() + "/backgroundFile.png";
        File file = new File(filename);
        if (file.exists()) {
            Bitmap tempBitmap = FileUtil.decodeFile(file);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),tempBitmap);
            mLayout.setBackgroundDrawable(backgroundDrawable);
        }

        // Both start false, so a submit without pictures skips the uploads.
        setSelfie = false;
        setIdeal = false;

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only phone and email block submission; the remaining fields may be empty.
                if (StringUtil.isNullOrEmpty(number.getText().toString())|| StringUtil.isNullOrEmpty(email.getText().toString()) ) {
                    // phone and email are required
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(MyConsultStepThreeActivity.this);
                    dlgAlert.setMessage("Please fill out all fields");
                    dlgAlert.setTitle("Error");
                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();

                }
                else
                {
                    try {
                        JSONObject json = new JSONObject();

                        // Local time as eight date digits, an underscore and six 24-hour time
                        // digits; for example, 3:04:05 pm gives the suffix _150405.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                        json.put("app_date", timeStamp);
                        // client_name, salon_id and service are fixed values, so the name and
                        // requested-service fields do not go into the request.
                        json.put("client_name", "consultUser");
                        json.put("salon_id", "4");
                        json.put("email", email.getText().toString());
                        json.put("phone", number.getText().toString());
                        json.put("service","consult");
                        json.put("service_provider","");
                        json.put("notes",add_info.getText().toString());

                        // The progress dialog stays up until one of the two callbacks below
                        // dismisses it.
                        MyConsultStepThreeActivity.this.showDialog(PROGRESS_DIALOG_TAG, new ProgressDialogFragment());

                        new AppointmentsCore().sendAppointment(json, new Response.Listener<GenericJSONData>() {
                            @Override
                            public void onResponse(GenericJSONData results) {

                                JSONObject json = results.getStore();
                                boolean err = false;
                                try {
                                    // Stored before sendImage runs, since sendImage reads appID
                                    // for the appointment_id parameter.
                                    appID = json.getInt("app_id");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    err = true;

                                }
                                if(!err)
                                {
                                    MyConsultStepThreeActivity.this.dismissDialog(PROGRESS_DIALOG_TAG);


                                    // Images are sent only after the appointment exists, because
                                    // each upload is tied to the returned id.
                                    sendImage();
                                }
                                else
                                {
                                    // A response without app_id counts as a failure, and no images
                                    // are sent.
                                    MyConsultStepThreeActivity.this.dismissDialog(PROGRESS_DIALOG_TAG);
                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MyConsultStepThreeActivity.this);
                                    dlgAlert.setMessage("Error uploading Consult");
                                    dlgAlert.setTitle("MyConsult");
                                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dlgAlert.setCancelable(true);
                                    dlgAlert.create().show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                MyConsultStepThreeActivity.this.dismissDialog(PROGRESS_DIALOG_TAG);
                                // Nothing was sent, so the form is kept for another try.
                                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(MyConsultStepThreeActivity.this);
                                dlgAlert.setMessage("Error uploading Consult");
                                dlgAlert.setTitle("MyConsult");
                                dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dlgAlert.setCancelable(true);
                                dlgAlert.create().show();
                            }
                        });

                    }
                    catch (Exception e) {

                    }
                }

               }
        });

        // The camera result arrives in onActivityResult under REQUEST_IMAGE_CAPTURE.
        mBtnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
                //selfie
            }
        });

        mBtnIdeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
            }
        });



    }
    /**
     * Starts up to two independent CruxDb uploads, "selfie" then "ideal", both carrying the same
     * appointment_id. If neither image is set, no upload starts and the consult is complete.
     */
    protected void sendImage() {
        Map<String, String> params = new HashMap<>();
        imageUploadFailed = false;

        params.put("mobile", "true");
        params.put("service_id", "27");
        params.put("image_type", "selfie");
        params.put("appointment_id", Integer.toString(appID));

        // Records that the selfie upload started, so the ideal branch can tell whether two
        // callbacks are coming.
        boolean firstUpload = false;
        try
        {
            if(mSelfie != null && setSelfie) {
                // If the view holds no BitmapDrawable, the cast or getBitmap throws, the catch
                // logs it, and that upload is skipped.
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) mSelfie.getDrawable());
                Bitmap bitmap = bitmapDrawable.getBitmap();
                firstUpload = true;
                new CruxDb(this, params, bitmap);
            }
        }
        catch (Exception e)
        {
            Log.d("debug", e.toString());
        }

        // A fresh map is built so the puts below leave the selfie map already handed to CruxDb
        // unchanged.
        params = new HashMap<>();

        params.put("mobile", "true");
        params.put("service_id", "27");
        params.put("image_type", "ideal");
        params.put("appointment_id", Integer.toString(appID));

        try
        {
            if(mIdeal != null && setIdeal) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) mIdeal.getDrawable());
                Bitmap bitmap = bitmapDrawable.getBitmap();
                new CruxDb(this, params, bitmap);
                // twoImageUploads is set only when both uploads start; with one upload it stays
                // false, and that single callback shows the message.
                if (firstUpload) {
                    twoImageUploads = true;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("debug", e.toString());
        }
        // Cleared after the uploads are started, so the next completion callback is allowed to
        // show the message.
        shownMessageForImageUpload = false;
        // With no images there is no CruxDb callback, so completion is reported directly with a
        // null result, which counts as success.
        if (!setSelfie && !setIdeal) {
            onRemoteCallComplete(null);
        }
    }


    @Override
    public void onRemoteCallComplete(CruxDb.CruxResult resultFromService) {
       Log.d("debug","received response for send");

        // Any completed call counts toward showing the message; a failed upload makes it an error.
        if (resultFromService != null && !resultFromService.result) {
            imageUploadFailed = true;
        }
        // Trace for two uploads: the first callback sees twoImageUploads true and only clears it;
        // the second sees both flags false, resets the form and shows the message. With one
        // upload, the first callback shows it.
        if(!shownMessageForImageUpload && !twoImageUploads) // if this is false, it means message was not shown for image upload
        {
            // Clearing the images and flags means a later submit sends no pictures unless new ones
            // are chosen.
            mSelfie.setImageDrawable(null);
            mIdeal.setImageDrawable(null);
            setSelfie = false;
            setIdeal = false;
            number.setText("");
            email.setText("");
            add_info.setText("");
            // success message
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(imageUploadFailed ? "Error uploading Consult" : "Your information has been uploaded and we will get back to you!");
            dlgAlert.setTitle("MyConsult");
            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();

            // Set last, so callbacks that arrive after the message do nothing.
            shownMessageForImageUpload = true;
        }
        else if (twoImageUploads) // if you get here, you should not show the message yet
        {
            twoImageUploads = false;
        }
    }

    /**
     * Adds the dialog fragment under the given tag so that dismissDialog can find it later.
     */
    protected void showDialog(String dialogTag, DialogFragment dialogFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        dialogFragment.show(fragmentTransaction, dialogTag);
    }

    protected void dismissDialog(String dialogTag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // When no fragment has the tag, nothing is committed, so dismissing twice or before
        // showing does nothing.
        Fragment previousFragment = getFragmentManager().findFragmentByTag(dialogTag);
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
            fragmentTransaction.commit();
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The intent is started only if some activity can handle it; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Without an output URI, the camera returns a small thumbnail bitmap in the data
            // extra, and that thumbnail is what gets displayed and later uploaded.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            mSelfie.setImageBitmap(imageBitmap);
            setSelfie = true;
        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            // Only the URI is set on the view; sendImage later reads the image back through the
            // view's drawable.
            mIdeal.setImageURI(selectedImageUri);
            setIdeal = true;
        }

    }
    /**
     * Decodes an image file into mIdeal at a reduced size; the view must already be laid out,
     * since its width and height set the target size.
     */
    private void setPic(String path) {

		/* There isn't enough memory to open up more than a few camera photos so pictures are scaled. */

        // Get the dimensions of the view
        int targetW = mIdeal.getWidth();
        int targetH = mIdeal.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the image dimensions into outWidth and outHeight, without
        // allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The factor is the smaller of the integer image-to-view ratios; for a 4000x3000 image in
        // a 500x500 view, min(8, 6) gives 6.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        mIdeal.setImageBitmap(bitmap);

    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column and returns null
     * for a null URI.
     */
    public String getPath(Uri uri) {
        // just some safety built in
        if( uri == null ) {
            return null;
        }
        // try to retrieve the image from the media store first
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; managedQuery ties the cursor to this activity's
            // lifecycle.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // this is our fallback here
        return uri.getPath();
    }
}
