/*
 * A single shared instance; start() refreshes the contact book.
 */
package startup;

import com.alleno.prototype.module.contacts.helper.ContactBook;

/**
 * What the logged-in app loads when Home opens: the contact book the contact screens and the
 * searches read.
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        // The completion callback is empty, so start() returns without waiting and nothing runs
        // when the refresh ends.
        ContactBook.refresh(() -> {
        });
    }
}
