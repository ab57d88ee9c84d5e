/*
 * Runs one remote call per instance on a background AsyncTask and reports the outcome to a
 * GetCruxListener. Each constructor turns the parameter map into a URL-encoded query string and
 * starts the task at once. With an image, the task sends the parameters and the image as a
 * multipart POST; without one, it sends a GET with the query string and parses the reply as XML.
 * The result comes back as a CruxResult holding a success flag, a message and the original
 * parameters.
 */
package com.selreza.salonmobileapps.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Node;

public class CruxDb
{
    static final String CRUX_DB_TOKEN_URL = "https://app-backend.example/salon_set_token";
    static final String CRUX_DB_IMAGE_URL = "https://app-backend.example/service_image_add";
    public static int lastMessageID = 0;
    /**
     * Shared by all instances. Constructors and onPreExecute set it, and onPostExecute of
     * whichever task ends clears it.
     */
    static boolean currentlyRunning = false;
    GetCruxListener getCruxListener;
    /**
     * The caller's parameters. They are reused as form fields for image uploads and copied into
     * every CruxResult.
     */
    private Map<String,String> paramResult;
    /**
     * Set only by the three-argument constructor. When non-null, it sends doInBackground into the
     * upload branch.
     */
    private Bitmap imageToPost;

    /**
     * The default values describe a failed call with an empty message. Each path in doInBackground
     * sets the fields it needs.
     */
    public class CruxResult {
        public boolean result = false;
        public String message = "";
        public Map<String, String> paramResult;
    }

    public class ConnectionTestResult extends CruxResult {
    }

    /**
     * Builds the query string the same way as the two-argument constructor. When an image is
     * given, the upload branch sends the parameters as form fields instead and does not use that
     * string.
     */
    public CruxDb(GetCruxListener listener, Map<String,String> params, Bitmap image) {
        imageToPost = image;
        paramResult = params;
        Set<String> keyset = params.keySet();
        Object[] keys = keyset.toArray();
        String cmdString = "";
        // Pairs follow the map's key order: the first gets a ? prefix and the rest get &. For
        // example, {id=5, name=a b} gives ?id=5&name=a+b.
        for (int i = 0; i < params.size(); i++)
        {
            // For each parameter, add and format proper
            if (i == 0)
                cmdString += "?" + encodeQueryPart(keys[i]) + "=" + encodeQueryPart(params.get(keys[i]));
            else cmdString += "&" + encodeQueryPart(keys[i]) + "=" + encodeQueryPart(params.get(keys[i]));
        }
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is used to let separate calls overlap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            new ExecuteCommand().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmdString);
        }
        else new ExecuteCommand().execute(cmdString);
        currentlyRunning = true;
        getCruxListener = listener;

    }

    public CruxDb(GetCruxListener listener, Map<String,String> params)
    {
        paramResult = params;
        Set<String> keyset = params.keySet();
        Object[] keys = keyset.toArray();
        String cmdString = "";
        for (int i = 0; i < params.size(); i++)
        {
            // For each parameter, add and format proper
            if (i == 0)
                cmdString += "?" + encodeQueryPart(keys[i]) + "=" + encodeQueryPart(params.get(keys[i]));
            else cmdString += "&" + encodeQueryPart(keys[i]) + "=" + encodeQueryPart(params.get(keys[i]));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            new ExecuteCommand().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmdString);
        }
        else new ExecuteCommand().execute(cmdString);
        currentlyRunning = true;
        getCruxListener = listener;

    }

    /**
     * Applies UTF-8 form encoding, so a space becomes + and & becomes %26. String.valueOf turns
     * null into the text "null". UTF-8 is always supported, so the catch is not expected to run.
     */
    private static String encodeQueryPart(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface GetCruxListener {
        public void onRemoteCallComplete(CruxResult result);
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute hands its result to the listener
     * on the main thread.
     */
    private class ExecuteCommand extends AsyncTask<String, String, CruxResult>
    {
        @Override
        protected void onPreExecute() {
            Log.d("debug", "pre execute");
            currentlyRunning = true;
        }

        @Override
        protected CruxResult doInBackground(String... commands) {
            CruxResult returnResult = null;
            boolean sendingImage = false;
            Node root = null;
            // The image field alone decides between the multipart upload and the GET request.
            if (imageToPost != null)
            {
                Log.d("debug", "Got images to send up");
                sendingImage = true;
            }
            ArrayList<String> imageFileList = new ArrayList<String>();
            if (sendingImage)
            {
                //upload image
                String imagePath = writeImageToStorage(imageToPost);
                imageFileList.add(imagePath);
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // Fixed string that separates the form parts. The same value appears in the
                // Content-Type header and in the closing marker.
                String boundary = "0xKhTmLbOuNdArY";
                int bytesRead, bufferSize;
                byte[] buffer;
                String responseFromServer = "";
                boolean uploaded = false;
                try
                {
                    URL url = new URL(CRUX_DB_IMAGE_URL);

                    conn = (HttpURLConnection) url.openConnection();
                    Log.d("DEBUG", "URL:" + url.toString());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    dos = new DataOutputStream(conn.getOutputStream());

                    // Append all other parameters
                    Object[] keys = paramResult.keySet().toArray();
                    for (int i = 0; i < paramResult.size(); i++)
                    {
                        String messageTitleParam = "Content-Disposition: form-data; name=\"" + keys[i] + "\"" + "\r\n\r\n";
                        // Send this parameter as its own form part
                        dos.write(("\r\n--" + boundary + "\r\n" + messageTitleParam + paramResult.get(keys[i])).getBytes("UTF-8"));
                    }
                    // Append all other images parameters
                    for (int i = 0; i < imageFileList.size(); i++)
                    {
                        // Each image part opens with a boundary line and is sent with a JPEG
                        // content type. The first image is named image_file, with the file name
                        // selfie.jpeg.
                        dos.writeBytes("\r\n--" + boundary + "\r\n");
                        if (i == 0)
                        {
                            dos.writeBytes("Content-Disposition: form-data; name=\"" + "image_file" + "\"; "
                                    + "filename=\"" + "selfie.jpeg" + "\"" + lineEnd);
                            Log.d("debug", "post: number 0");
                        }
                        else
                        {
                            String fileNumber = Integer.toString(i + 1);
                            String valueToWrite = "Content-Disposition: form-data; name=\"" + "image_file" + fileNumber + "\"; "
                                    + "filename=\"" + imageFileList.get(i) + "\"" + lineEnd;
                            Log.d("Debug","post:" + i + " " + valueToWrite);
                            dos.writeBytes(valueToWrite);
                        }
                        dos.writeBytes("Content-Type: image/jpeg" + lineEnd + lineEnd);

                        FileInputStream fStream = new FileInputStream(imageFileList.get(i));

                        // The file is copied in 1024-byte chunks until read returns -1.
                        bufferSize = 1024;
                        buffer = new byte[bufferSize];


                        // read file and write it into form...
                        bytesRead = fStream.read(buffer);

                        while (bytesRead != -1) {
                            dos.write(buffer, 0, bytesRead);
                            bytesRead = fStream.read(buffer);
                        }

                        fStream.close();
                    }
                    // The boundary with two hyphens before and after marks the end of the
                    // multipart body.
                    dos.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
                    dos.flush();
                    dos.close();

                    // Read the server response
                    int serverResponseCode = conn.getResponseCode();
                    if (serverResponseCode != HttpURLConnection.HTTP_OK)
                    {
                        Log.d("DEBUG","Image upload failed, bad connection!");
                    }
                    StringBuffer b = new StringBuffer();

                    InputStream is = conn.getInputStream();

                    byte[] data = new byte[1024];
                    int leng = 0;
                    while((leng = is.read(data)) != -1) {
                        b.append(new String(data, 0, leng));
                    }
                    is.close();
                    responseFromServer = b.toString();

                    Log.d("DEBUG", "result: " + responseFromServer);
                    // Success means the server returned 200 and its body was read without an
                    // exception.
                    uploaded = serverResponseCode == HttpURLConnection.HTTP_OK;
                }
                catch (Exception ex)
                {
                    Log.d("Debug",ex.toString());
                }
                finally
                {
                    // The photo was only a copy for the upload.
                    if (conn != null) conn.disconnect();
                    // Runs on success and on failure, closing the connection as well as removing
                    // the temporary JPEG.
                    if (imagePath != null) new File(imagePath).delete();
                }
                // An upload result never carries a message; only result and paramResult are set.
                returnResult = new CruxResult();
                returnResult.result = uploaded;
                returnResult.paramResult = paramResult;
            }
            else
            {
                // commands[0] is the query string built in the constructor, appended straight to
                // the token URL.
                String strComplete = String.format("%s%s", CRUX_DB_TOKEN_URL, commands[0]);
                Log.d("debug", "Command: " + strComplete);
                XmlToDom xmlToDom = new XmlToDom();
                strComplete = strComplete.replace("\t", "%09");
                strComplete = strComplete.replace(" ", "%20");
                try {
                    String response = "";
                    HttpEntity httpEntity = null;
                    // Network and protocol errors are printed and leave response empty, and that
                    // empty text is still passed to the XML parser below.
                    try {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(strComplete);
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        httpEntity = httpResponse.getEntity();
                        Log.d("debug", "UTF-8");
                        response = EntityUtils.toString(httpEntity, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Any exception from parsing the response lands in the outer catch, which
                    // reports failure with the exception's message.
                    root = xmlToDom.getDocument(response).getDocumentElement();
                }
                catch (Exception ex) {
                    returnResult = new CruxResult();
                    returnResult.result = false;
                    ex.printStackTrace();
                    returnResult.message = ex.getMessage();
                }
                // returnResult is still null only when nothing threw, so in that case parseNode
                // decides the outcome.
                if (returnResult == null) returnResult = parseNode(root);
                returnResult.paramResult = paramResult;
            }
            return returnResult;
        }

        /**
         * Compresses the bitmap as JPEG at quality 100 and stores it in an RMAdata folder under a
         * random UUID name, giving each upload its own file. Returns the absolute path, or null if
         * creating or writing the file throws.
         */
        private String writeImageToStorage(Bitmap image)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // The app's own temporary folder (its cache on a device), not shared storage.
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            File dir = new File(tempDir.getAbsolutePath() + "/RMAdata");
            if(!dir.exists()) {
                dir.mkdir();
            }

            String fileName = UUID.randomUUID().toString();
            File f = new File(dir, fileName + ".jpg");
            try {

                // If the generated name already existed, nothing would be written and the existing
                // file's path would be returned.
                if (!f.exists()) {
                    f.createNewFile();
                    //write the bytes in file
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.flush();
                    fo.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return f.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(CruxResult result) {
            // Clears the shared flag before notifying the listener, so code inside the listener
            // already reads it as cleared.
            currentlyRunning = false;
            super.onPostExecute(result);
            getCruxListener.onRemoteCallComplete(result);
        }

        /**
         * Does not read the node's content. It reports success whenever the GET reply was fetched
         * and parsed without an exception.
         */
        private CruxResult parseNode(Node root)
        {
            CruxResult returnResult = new CruxResult();
            returnResult.result = true;
            returnResult.message = "";
            returnResult.paramResult = paramResult;
            return returnResult;
        }
    }

}
