/*
 * Answers role, identity, lock and display questions about the saved user. Methods that need the
 * user reload it from UserSession on every call rather than caching it. Role checks match role
 * values exactly, and lock values live in MMKV under "lock_" plus the username.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import com.alleno.prototype.R;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.MmkvUtils;
import app.session.UserSession;

public class UserHelper {

    public static User currentUser() {
        return UserSession.loadUserAs(User.class);
    }

    public static boolean hasRole(String role) {
        // A missing user or a null role list throws inside the loop and is caught, so the result
        // is false.
        try {
            for (SessionResult.UserBean.RolesBean item : currentUser().getRoles()) {
                if (TextUtils.equals(item.getValue(), role)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSuperUser() {
        if (currentUser() != null) {
            // Compares the employee id with a fixed string. currentUser is loaded a second time
            // for the comparison.
            return TextUtils.equals("00000001", currentUser().getEmployee_id());
        }
        return false;
    }

    //lock
    public static void saveLock(Context context, String newLock) {
        SessionResult.UserBean user = currentUser();
        if (user != null) {
            // Nothing is saved when no user is stored; for username "u1" the key is "lock_u1".
            MmkvUtils.putSharedData(context, "lock_" + user.getUsername(), newLock);
        }
    }
    
    public static String getSavedLock(Context context) {
        SessionResult.UserBean user = currentUser();
        if (user != null) {
            // Returns an empty string when no user is stored or no lock was saved for that
            // username.
            return (String) MmkvUtils.getSharedData(context, "lock_" + user.getUsername(), "");
        }
        return "";
    }

    public static int getGenderIcon(String gender) {
        // Only exactly "0" gives the female icon; null, empty or any other value gives the male
        // icon.
        if (TextUtils.equals("0", gender)) {
            return R.mipmap.ic_female;
        } else {
            return R.mipmap.ic_male;
        }
    }

    public static Object getAvatarOrIcon(User user) {
        Object obj;
        if (user != null) {
            // The avatar is used only if it is non-empty and starts with "http"; otherwise the
            // gender icon is used, and a null user gets the male icon.
            if (!TextUtils.isEmpty(user.getAvatar()) && user.getAvatar().startsWith("http")) {
                obj = user.getAvatar();
            } else if (TextUtils.equals("0", user.getGender())) {
                obj = R.mipmap.ic_female;
            } else {
                obj = R.mipmap.ic_male;
            }
        } else {
            obj = R.mipmap.ic_male;
        }
        return obj;
    }

    public static String getCustomerServiceRole() {
        String role;
        // Roles are checked in priority order: a user holding both doctor and nurse roles gets
        // "customer_service_doctor". A user with none of the three roles gets an empty string.
        if (hasRole("customer_service_doctor")) {
            role = "customer_service_doctor";
        } else if (hasRole("customer_service_nurse")) {
            role = "customer_service_nurse";
        } else if (hasRole("community")) {
            role = "community";
        } else {
            role = "";
        }
        return role;
    }
}
