/*
 * Lazily creates one shared holder and, inside it, one UserSession on first request.
 * setUserSession swaps the session, and after a null is set, the next getUserSession builds a
 * fresh one.
 */
package com.sylato.bean;

public class UserSessionHolder {

    private static UserSessionHolder instance;
    private UserSession userSession;

    public static UserSessionHolder getInstance() {
        if(instance == null) {
            instance = new UserSessionHolder();
        }
        return instance;
    }

    public UserSession getUserSession() {
        if(userSession == null) {
            userSession = new UserSession();
        }
        return userSession;
    }

    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

}
