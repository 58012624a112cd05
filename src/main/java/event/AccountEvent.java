/*
 * Event carrying an account and password to the login screen. Only loggedIn can change after
 * construction.
 */
package event;

/**
 * Account details another screen hands to the login screen: after registering (already holding
 * tokens) or after setting a new password (to log in with).
 */
public class AccountEvent {
    public final String account;
    public final String password;
    public boolean loggedIn;

    public AccountEvent(String account, String password, boolean loggedIn) {
        this.account = account;
        this.password = password;
        this.loggedIn = loggedIn;
    }

    public AccountEvent(String password) {
        // The password-only form has a null account and starts not logged in.
        this(null, password, false);
    }

    /**
     * Returns this, so the flag can be set while the event is being posted.
     */
    public AccountEvent setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        return this;
    }
}
