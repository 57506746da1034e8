// Stand-in for the Google Cast framework's SessionManager (not served by any registry here): only the members the app calls, plus startSession for a host.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the current cast session and tells the listeners, and the CastContext's cast state
 * listeners, when a session starts or ends. With no device to pick, a host or test starts a
 * session with startSession.
 */
public class SessionManager {

    private final CastContext castContext;
    private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    private final List<Class<?>> listenerSessionClasses = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener,
                                                              Class<T> sessionClass) {
        listeners.add((SessionManagerListener<Session>) listener);
        listenerSessionClasses.add(sessionClass);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener,
                                                                 Class<T> sessionClass) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
            listenerSessionClasses.remove(index);
        }
    }

    /**
     * Ends the current session, if any, then starts the given one and reports it connected.
     */
    public void startSession(CastSession session) {
        endCurrentSession(true);
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        currentSession = session;
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarted(session, sessionId);
        }
        castContext.setCastState(CastContext.CAST_STATE_CONNECTED);
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        currentSession = null;
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnded(session, 0);
        }
        castContext.setCastState(CastContext.CAST_STATE_NOT_CONNECTED);
    }

    private List<SessionManagerListener<Session>> listenersFor(Session session) {
        List<SessionManagerListener<Session>> matching = new ArrayList<>();
        for (int i = 0; i < listeners.size(); i++) {
            if (listenerSessionClasses.get(i).isInstance(session)) {
                matching.add(listeners.get(i));
            }
        }
        return matching;
    }
}
