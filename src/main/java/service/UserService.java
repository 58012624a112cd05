package service;

import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.network.model.HttpResultNew;

import app.network.StopHandle;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/** The doctor's own account settings. */
public interface UserService {
    /** 1 hides the phone number from others, 0 shows it; answers the updated user. */
    @PUT("user/phone_hidden")
    StopHandle<HttpResultNew<User>> setPhoneHidden(@Query("is_hide") int isHide);
}
