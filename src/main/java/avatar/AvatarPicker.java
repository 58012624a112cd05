/*
 * Lets the user take or choose a photo, turns it into a Uri and sends it through two chained
 * server calls. showPicker starts one of two system activities, each with its own request code;
 * the host activity must forward its onActivityResult to this object, or nothing is uploaded.
 * upload first sends the image, then passes the returned address to updateProfile. Only after both
 * succeed is the view reloaded from the session's user, a toast shown and an AvatarChangeEvent
 * posted on RxBus.
 */
package avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alleno.prototype.module.login.model.CompleteInfoParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.network.callback.SimpleCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.MediaFileUtils;
import com.alleno.txutils.util.ToastHelper2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import account.AccountRepository;
import account.UserHelper;
import app.session.UserSession;
import bus.RxBus;
import dialog.ListDialog;
import event.AvatarChangeEvent;
import image.ImageLoader;

/**
 * Changes the doctor's avatar: a photo from the camera or the gallery is uploaded, the profile is
 * updated with its address, and the image view shows the new avatar.
 */
public class AvatarPicker {
    /**
     * These codes tell the two picker results apart in onActivityResult; a result with any other
     * code is ignored.
     */
    static final int REQUEST_CAMERA = 0x5101;
    static final int REQUEST_GALLERY = 0x5102;
    private final Activity activity;
    private final ImageView avatarView;

    public AvatarPicker(Activity activity, ImageView avatarView) {
        this.activity = activity;
        this.avatarView = avatarView;
    }

    public void showPicker() {
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(new CharSequence[]{"拍照", "从相册选择"});
        dialog.setItemClick((view, text) -> {
            // The tapped item's text decides the action, so the label here must match the one in
            // setItems; any other item opens the gallery.
            if ("拍照".contentEquals(text)) {
                // With no output Uri in the intent, the camera app returns only a small thumbnail
                // Bitmap in the "data" extra, which onActivityResult saves to a file.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        });
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results that carry no intent end here, with nothing uploaded.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Uri uri = null;
        if (requestCode == REQUEST_GALLERY) {
            uri = data.getData();
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            File file = saveBitmap((Bitmap) data.getExtras().get("data"));
            if (file != null) uri = Uri.fromFile(file);
        }
        // Only a non-null Uri reaches upload, so a failed save or a gallery result without data
        // stops the flow here.
        if (uri != null) upload(uri);
    }

    /** Writes a camera thumbnail to the cache as JPEG; null when there is none. */
    static File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Naming the file by the current milliseconds gives each capture its own file in the
        // "photo" cache subfolder.
        File file = new File(MediaFileUtils.getCacheSubDir("photo"), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            // A write failure gives null, which onActivityResult treats as no image.
            return null;
        }
    }

    private void upload(Uri uri) {
        AccountRepository.uploadAvatar(uri, new SimpleCallback2<String>() {
            @Override
            public void onSuccess(String url) {
                CompleteInfoParams params = new CompleteInfoParams();
                params.setAvatar(url);
                AccountRepository.updateProfile(activity, params, new AccountRepository.ProfileCallback() {
                    @Override
                    public void onSuccess(HttpResultNew result) {
                        // The image shown is taken from the user stored in the session, not from
                        // url directly.
                        User user = UserSession.loadUserAs(User.class);
                        ImageLoader.loadAvatar(activity, avatarView, UserHelper.getAvatarOrIcon(user), 4, UserHelper.getGenderIcon(user.getGender()));
                        ToastHelper2.showShortToast("头像修改成功");
                        // Other screens learn the new address through this event.
                        RxBus.getDefault().post(new AvatarChangeEvent(url));
                    }

                    @Override
                    public void onError(TxException ex) {
                    }
                });
            }

            @Override
            public void onError(TxException e) {
            }
        });
    }
}
