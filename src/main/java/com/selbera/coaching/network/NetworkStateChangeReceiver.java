/*
 * Relays system connectivity changes as a local broadcast with action "NetworkAvailableOrNot" and
 * a boolean extra "isNetworkAvailableOrNot", so in-app receivers registered with
 * LocalBroadcastManager learn whether a network is active.
 */
package com.selbera.coaching.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null active network means no network. Any non-null value counts as available;
            // isConnected() is not checked.
            if (connectivityManager.getActiveNetworkInfo() != null) {
                Intent broadcastIntent = new Intent("NetworkAvailableOrNot");
                broadcastIntent.putExtra("isNetworkAvailableOrNot", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            } else {

                Intent broadcastIntent = new Intent("NetworkAvailableOrNot");
                broadcastIntent.putExtra("isNetworkAvailableOrNot", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }
        }
    }


}
