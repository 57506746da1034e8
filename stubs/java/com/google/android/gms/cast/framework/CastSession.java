// Stand-in for the Google Cast framework's CastSession (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A session with a cast device. There is no device here: the session keeps its media client and
 * message callbacks, and a message sent while connected is reported as delivered.
 */
public class CastSession extends Session {

    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();

    /**
     * Null while the session is not connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        return PendingResults.immediatePendingResult(new Status(isConnected()
                ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED));
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks)
            throws IOException {
        messageCallbacks.put(namespace, callbacks);
    }
}
