/*
 * Flushes the queue of notification reads that were recorded offline. onStartCommand sends at once
 * when connected; otherwise it registers networkReceiver, which unregisters itself and starts
 * send_reads once a connection appears. send_reads then clears the queue and stops the service, or
 * after a failure waits again or stops.
 */
package com.school.mountliterazee;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

/**
 * Sends the notification reads that NotificationFragment queued in the "offline_id" preferences
 * while offline. It waits for the connection to come back, posts each queued id as
 * app_notification_read does, then clears the queue and stops itself.
 */
public class ServiceTest extends Service {

    ConnectionDetector cd;
    /**
     * True exactly while networkReceiver is registered, so it is registered once at most and
     * unregistered only when registered.
     */
    boolean waiting = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            new send_reads().execute();
        } else if (!waiting) {
            waiting = true;
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // START_STICKY asks the system to restart the service if it is killed before the queue is
        // sent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (waiting) {
            waiting = false;
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking `waiting` keeps a later broadcast from unregistering the receiver a second
            // time, which would throw.
            if (waiting && cd.isConnectingToInternet()) {
                waiting = false;
                unregisterReceiver(networkReceiver);
                new send_reads().execute();
            }
        }
    };

    /**
     * Posts id and user_id for every queued read: user_id is the hub's user that the queue keeps
     * beside the id under "sip".
     */
    public class send_reads extends AsyncTask<Void, Object, Void> {

        /**
         * Set when any single post throws. The loop still tries the remaining ids.
         */
        boolean failed = false;

        @Override
        protected Void doInBackground(Void... params) {
            SharedPreferences offline = getSharedPreferences("offline_id", MODE_PRIVATE);
            int offline_size = offline.getInt("offline_id_size", 0);
            // The queue holds pairs by index: with offline_id_size 2, it reads offline_id0 with
            // sip0 and offline_id1 with sip1.
            for (int i = 0; i < offline_size; i++) {
                String id = offline.getString("offline_id" + i, "");
                String user_id = offline.getString("sip" + i, "");
                try {
                    ArrayList<KeyValuePair> getValues = new ArrayList<KeyValuePair>();
                    getValues.add(new KeyValuePair("id", id));
                    getValues.add(new KeyValuePair("user_id", user_id));
                    String json = new HttpRequest().postData(splash.MainIp + URL.app_notification_read, getValues);
                    Log.d("response", "msg" + json);
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (failed) {
                // After a failure the queue is kept whole, so ids that did go through are posted
                // again on the next run. Offline, it waits for the network again; online, it stops
                // and leaves the queue for a later start.
                if (!waiting && !cd.isConnectingToInternet()) {
                    waiting = true;
                    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    return;
                }
                stopSelf();
                return;
            }
            // Clears the stored queue and NotificationFragment's in-memory lists together, so both
            // start empty.
            getSharedPreferences("offline_id", MODE_PRIVATE).edit().clear().commit();
            NotificationFragment.offline_id.clear();
            NotificationFragment.sip.clear();
            stopSelf();
        }
    }
}
