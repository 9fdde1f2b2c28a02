/*
 * Runs as a bound, sticky Android service that fetches JSON with Volley and reports results
 * through broadcasts whose action comes from the current request. makeQuery stores the request,
 * checks connectivity and queues a GET whose success and failure return to onResponse and
 * onErrorResponse. checkCache can instead pass a cached body no more than 30 whole minutes old
 * straight to onResponse. onResponse fills the request's list through parseJSON, then broadcasts
 * either the URL or a message with an error flag. Every callback reads mCurrentRequest, so a later
 * makeQuery changes where the reply to an earlier request is sent.
 */
package com.fenvilia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvadex.Utils.JsonEncoder;
import com.dorvadex.Utils.ResultRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPDownloadService extends Service implements Response.Listener, Response.ErrorListener {
    private List<Object> mList;
    String LOG = "Service Log";
    private final IBinder mBinder = new SPBinder();
    private RequestQueue mRequestQueue;
    private VolleySingleton mNetworkService;
    /**
     * The request that responses are attributed to. checkCache, the callbacks and the offline
     * check all read it, so makeQuery must have run first.
     */
    private DorvaDexRequest<?> mCurrentRequest;
    /**
     * True after parseJSON fell back to a result block; onResponse then sends the error fields in
     * place of the URL. makeQuery resets it, but hasError and Message keep their values until
     * another result block sets them.
     */
    private boolean hasMessage = false;
    private boolean hasError;
    private String Message;

    /**
     * Only JSON is acted on: for any other type makeQuery queues nothing and onResponse parses
     * nothing.
     */
    public class ResponseType {
        public static final int JSON = 1;
        public static final int STRING = 2;
    }

    /**
     * Clients that bind receive this service instance directly, which works only within the same
     * process.
     */
    public class SPBinder extends Binder {
        public SPDownloadService getService() {
            return SPDownloadService.this;
        }
    }


    public SPDownloadService() {
            Log.e(LOG, "init");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            Log.e(LOG, "Start Command");
            return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue comes from a shared singleton, and its cache is the one checkCache reads.
        mNetworkService = VolleySingleton.getInstance(getApplicationContext());
        mRequestQueue = mNetworkService.getRequestQueue();
        Log.e(LOG, "Create");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(LOG, "Unbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void makeQuery(DorvaDexRequest<?> request) {

            mCurrentRequest = request;
            hasMessage = false;

            // When offline, isConnectedtoInternet itself broadcasts and shows a toast using
            // mCurrentRequest, which is why the request is stored first; the else branch then
            // sends a second broadcast with ERROR.
            if (isConnectedtoInternet()) {

                if (request.getResponseType() == ResponseType.JSON) {
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                                        (Request.Method.GET, request.url, null, this, this);
                    // Each attempt gets a 10-second timeout, with Volley's default retry count and
                    // backoff multiplier.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    mRequestQueue.add(jsObjRequest);
                }
            }else {
                Intent intent = new Intent(mCurrentRequest.getBroadcast());
                intent.putExtra("ERROR", "Error fetching your results, Please check your internet connection");
                sendBroadcast(intent);
            }


    }

    public boolean checkCache(String url) {

        boolean hasCache = false;
        // Volley's cache is keyed here by the URL. A missing entry leaves serverDate at 0, and the
        // cache != null test below rejects it.
        Cache.Entry cache = mRequestQueue.getCache().get(url);
        Calendar calendar = Calendar.getInstance();
        long serverDate = 0;
        if (cache != null) {
            serverDate = cache.serverDate;
        }
        long canUseCacheUpTo = calendar.getTimeInMillis();
        // Minutes are truncated, so an entry 30 min 59 s old gives 1859000 / 60000 = 30 and is
        // used, while one 31 min old gives 31 and is not.
        long  minutesDiff = getMinutesDifference(serverDate, canUseCacheUpTo);
        if (cache != null && minutesDiff <= 30 && cache.data != null) {
            hasCache = true;
            String jsonString = null;
            // Decoding and parsing failures are only printed; the method still passes the
            // resulting object to onResponse and returns true.
            try {
                jsonString = new String(cache.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            JSONObject object = null;
            try {
                object = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            onResponse(object);
        }
        return hasCache;
    }

    public long getMinutesDifference(long timeStart, long timeStop) {

        long diffInMillis  = timeStop - timeStart;
        // Integer division truncates, so 150000 ms gives 2.
        long diffInMinutes = diffInMillis / (60 * 1000);
        return diffInMinutes;
    }

    public boolean isConnectedtoInternet() {
        boolean isInternetEnabled = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing, unavailable or unconnected network counts as offline. In that case the method
        // broadcasts a HIDE message with the error flag and shows a toast before returning false.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {

            Intent intent = new Intent(mCurrentRequest.getBroadcast());
            intent.putExtra("Message", "HIDE");
            intent.putExtra("ErrrorMessage", true);
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "Error Fetching Results. Please check your internet connection", Toast.LENGTH_LONG).show();
            isInternetEnabled = false;
        }
        return isInternetEnabled;
    }

    @Override
        public void onDestroy() {
            super.onDestroy();
            Log.e(LOG, "Destoryed");
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Errors without a message are neither logged nor broadcast. Every error that is broadcast
        // carries the same "Timed Out" text, whatever its cause.
        if (volleyError != null && volleyError.getMessage() != null) {
            Log.e("", volleyError.getMessage());

            Intent intent = new Intent(mCurrentRequest.getBroadcast());
            intent.putExtra("ERROR", "Timed Out");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onResponse(Object o) {

        // Non-JSON types skip parsing but are still broadcast below.
        if (mCurrentRequest.getResponseType() == ResponseType.JSON ) {
            JSONObject jsObj = (JSONObject)o;
            parseJSON(jsObj);
        }

        Intent intent = new Intent(mCurrentRequest.getBroadcast());
        // In the message case the URL goes under "Message" instead of "URL", together with the
        // error flag and text.
        if (hasMessage) {
            intent.putExtra("Message", mCurrentRequest.getUrl());
            intent.putExtra("ErrrorMessage", hasError);
            intent.putExtra("ErrorMessage", Message);
        }else {
            intent.putExtra("URL", mCurrentRequest.getUrl());
        }

        sendBroadcast(intent);
    }

    /**
     * Tries three shapes in order. First, an array under the request's item name, with each
     * element decoded into the request's class. Second, a single object under that name. Third, an
     * object under "result", decoded as ResultRequest. An element that is not an object stops the
     * loop, keeps the items already added, and lets the later branches run. Items are appended and
     * never cleared here.
     */
    public void parseJSON(JSONObject jsObj) {

        try {

            try {

                JSONArray array = jsObj.getJSONArray(mCurrentRequest.getJSONItemName());
                int size = array.length();

                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    mCurrentRequest.mList.add(JsonEncoder.fromJson(obj.toString(), mCurrentRequest.getClassType()));
                }

            }catch (JSONException e) {
                JSONObject obj = jsObj.getJSONObject(mCurrentRequest.getJSONItemName());
                mCurrentRequest.mList.add(JsonEncoder.fromJson(obj.toString(), mCurrentRequest.getClassType()));
            }
        } catch (JSONException e) {
            // Neither an array nor an object under the item name: read the result block instead
            try {
                JSONObject obj = jsObj.getJSONObject("result");
                mCurrentRequest.mList.add(JsonEncoder.fromJson(obj.toString(), ResultRequest.class));

                // Assumes the request's list was empty, so the result just added sits at index 0.
                ResultRequest res = (ResultRequest)mCurrentRequest.mList.get(0);
                // A Result of -1 or the message "User is not logged in" marks an error, and its
                // message goes out with it, so an expired session can be told apart.
                if (res.Result == -1) {
                    hasError = true;
                    Message = res.Message;
                }else {
                    if (res.Message.equals("User is not logged in")) {
                        hasError = true;
                        Message = res.Message;
                    }else {
                        hasError = false;
                    }
                }
                // Set for every result block, error or not, so onResponse sends the message form.
                hasMessage = true;

            } catch (JSONException e1) {
                // With no result block either, nothing is added and hasMessage stays false, so
                // onResponse broadcasts the URL as on success.
                e1.printStackTrace();
            }

        }

    }

}
