/*
 * Keeps one process-wide UserSession behind a lazily built singleton. getSession creates an empty
 * session on first request, and setSession or saveSession replace it with the caller's object.
 */
package com.sylato.manager;

import com.sylato.bean.UserSession;

public class AccountManager {
    private static volatile AccountManager instance;
    private UserSession session;
    public static AccountManager getInstance() {
        // Double-checked locking. The volatile field lets callers skip the lock once the instance
        // exists, and the second test stops two racing threads from each building one.
        if(instance==null){
            synchronized (AccountManager.class){
                if (instance==null){
                    instance=new AccountManager();
                }
            }
        }
        return instance;
    }

    public  UserSession getSession() {
        // This lazy fallback means getSession never returns null, even before any session was set.
        if (session==null){
            session=new UserSession();
        }
        return session;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    /**
     * Keeps the session as the current one; its setters have already stored each value.
     */
    public void saveSession(UserSession session) {
        this.session = session;
    }
}
