// Stand-in for the Google Cast framework's CastContext (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's cast context: its session manager, the cast state listeners, and the options
 * from the OptionsProvider named in the manifest's OPTIONS_PROVIDER_CLASS_NAME meta-data.
 */
public class CastContext {

    static final int CAST_STATE_NOT_CONNECTED = 2;
    static final int CAST_STATE_CONNECTED = 4;

    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final CastOptions castOptions;

    private CastContext(Context context) {
        castOptions = loadCastOptions(context);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Null when the manifest names no OptionsProvider.
     */
    public CastOptions getCastOptions() {
        return castOptions;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int castState) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(castState);
        }
    }

    private static CastOptions loadCastOptions(Context context) {
        String providerName;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            providerName = info.metaData == null ? null
                    : info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            providerName = null;
        }
        // With no provider named in the manifest, this stub gives null options, unlike the Cast
        // framework, whose getSharedInstance throws an IllegalStateException.
        if (providerName == null) {
            return null;
        }
        try {
            return ((OptionsProvider) Class.forName(providerName).newInstance()).getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }
}
