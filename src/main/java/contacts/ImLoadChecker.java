/*
 * Reads every stored doctor synchronously on the calling thread and reports loading while that
 * list is empty; an empty contact book therefore also reads as loading.
 */
package contacts;

import android.content.Context;

import com.alleno.prototype.room.RoomDbApp;

/**
 * Whether the contact book is still loading: until its doctors are stored on the device, search
 * and group creation are refused.
 */
public class ImLoadChecker {
    public static boolean isLoading(Context context) {
        return RoomDbApp.Companion.getInstance().contactDoctorDao().getAll().isEmpty();
    }
}
