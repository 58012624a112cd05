/*
 * Checks a server for a newer app version, shows an update dialog, downloads the APK with progress
 * in a dialog and a status-bar notification, then offers to install it. Control runs from
 * checkForUpdate through checkUpdateIfAlive and requestUpdateInfo to showUpdateDialog, whose
 * positive button starts downloadApk, which drives downloadFile. Two static flags hold state
 * across checks: downloadingInBackground stops new checks while a download runs, and ignoreUpdate
 * quiets passive prompts after the user cancels. isActive marks a user-started check: it enables
 * toasts and makes the dialog always appear.
 */
package account;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.alleno.prototype.HomeBadgeProvider;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.activity.NotificationInstallApkActivity;
import com.alleno.txutils.network.callback.FileCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.TxUpdateResult;
import com.alleno.txutils.util.MediaFileUtils;
import com.alleno.txutils.util.PermissionUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.netease.nim.uikit.R;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import app.config.RouterHelper;

import reddot.RedDotProvider;

import app.logger.Logger2;

import com.zhy.http.okhttp.callback.FileCallBack;

import api.AppUpdateService;

import java.io.File;

import okhttp3.Call;

public class AppUpdater {

	/**
	 * Set when the user cancels a non-forced dialog. While it is true, passive checks skip the
	 * dialog unless the update is forced. Only refusing a forced update clears it, and being
	 * static it lasts for the whole process.
	 */
	private static boolean ignoreUpdate;

	/**
	 * True from the first new progress percentage until the download succeeds or fails;
	 * checkForUpdate reads it so a second check cannot start while an APK is downloading.
	 */
	private static boolean downloadingInBackground;

	static void setDownloading(boolean b) {
		downloadingInBackground = b;
	}

	static void handleUpdateResult(Activity activity, TxUpdateResult updateResult, boolean isActive) {
		showUpdateDialog(activity, updateResult, isActive);
	}

	static void installApk(File apkPath) {
		doInstall(apkPath);
	}

	/**
	 * Asks for the latest version info with fixed client and platform strings. A result code of 0
	 * passes the data on; any other code goes through onError, which shows a toast only for active
	 * checks.
	 */
	private static void requestUpdateInfo(Activity activity, boolean isActive) {
		AppUpdateService appUpdateService = ServiceFactory.createService(AppUpdateService.class);
		appUpdateService.checkVersion("1260doctor", "android").enqueue(new HttpCallback<HttpResultNew<TxUpdateResult>>(isActive) {

			@Override
			public void onSuccess(HttpResultNew<TxUpdateResult> result) {

				if (result.getCode() == 0) {
					TxUpdateResult updateResult = result.getData();
					handleUpdateResult(activity, updateResult, isActive);
				} else {
					onError(new TxException(result));
				}

			}

			@Override
			public void onError(TxException ex) {
				if (isActive) {
					ToastHelper2.showShortToast(ex.getMessage());
				}

			}

		});
	}

	private static void showUpdateDialog(Activity activity, TxUpdateResult updateResult, boolean isActive) {
		// A null result or a finishing activity ends the check here; an active check still shows
		// the already-newest toast.
		if (null == updateResult || activity.isFinishing()) {
			if (isActive)
				ToastHelper2.showShortToast(activity.getString(R.string.tx_already_newest_version));
			return;
		}
		// Compares the installed version code with the server's integer version: installed 41 and
		// server 42 gives true, while equal codes give false. The home badge follows this result
		// even when no dialog is shown.
		boolean hasNewVersion = AppUtils.getAppVersionCode() < updateResult.getVersion_i();
		HomeBadgeProvider provider = RedDotProvider.instance.getHomeBadgeProvider();
		if (provider != null) provider.setUpdateBadge(hasNewVersion);
		// 判断版本号
		if (hasNewVersion) {
			boolean forceUpdate = updateResult.isForce_update();
			MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
			if (forceUpdate) {
				builder.cancelable(false);
			}
			// The dialog appears if updates were not ignored, the check was user-started, or the
			// update is forced. For example, a passive check after a cancel shows nothing unless
			// force_update is set.
			if (!ignoreUpdate || isActive || forceUpdate) {
				String title = "检测到新版本 " + updateResult.getVersion();
				String content = StringUtils.isEmpty(updateResult.getDescription()) ?
					"修复了一些已知问题。" : updateResult.getDescription();
				// With autoDismiss(false) each handler must close the dialog itself. The positive
				// handler leaves it open, and the download closes it later. The neutral button
				// opens the download URL through RouterHelper instead.
				builder.title(title)
					.content(TextUtils.concat("更新内容：\n", content))
					.negativeText(forceUpdate ? "退出" : "取消")
					.onNegative((dialog, which) -> onNegativeClick(forceUpdate, dialog, which))

					.positiveText("更新")
					.onPositive((dialog, which) -> onPositiveClick(activity, updateResult, forceUpdate, dialog, which))

					.neutralText("无法更新？点击此处")
					.onNeutral((dialog, which) -> onNeutralClick(activity, updateResult, dialog, which))

					.autoDismiss(false)
					.canceledOnTouchOutside(false)
					.show();
			}
		} else {
			if (isActive) {
				ToastHelper2.showShortToast(activity.getString(R.string.tx_already_newest_version));
			}
		}
	}


	/**
	 * Shows a progress dialog above the update dialog and downloads into the "apk" cache subfolder
	 * as appName_versionName.apk. If the update is not forced and notifications are on, a
	 * background-download button closes both dialogs while the download goes on, and progress then
	 * shows only in the notification.
	 */
	private static void downloadApk(Activity activity, String appName, String versionName, String apkUrl, MaterialDialog updateDialog, boolean forceExit) {
		MaterialDialog.Builder installApkDialogBuild = new MaterialDialog.Builder(activity);
		if (!forceExit && NotificationUtils.areNotificationsEnabled()) {
			installApkDialogBuild.content("可最小化至后台下载，通知栏查看进度");
			installApkDialogBuild.negativeText("后台下载")
				.onNegative((dialog, which) -> dismissBoth(updateDialog, dialog, which));
		}
		MaterialDialog progressDialog = installApkDialogBuild.progress(false, 100)
			.cancelable(false)
			.autoDismiss(false)
			.progressIndeterminateStyle(true)
			.canceledOnTouchOutside(false)
			.title("版本更新")
			.show();
		File cacheDir = MediaFileUtils.getCacheSubDir("apk");
		String targetPath = cacheDir.getAbsolutePath();
		String apkName = appName + "_" + versionName + ".apk";
		// Kept in a one-element array so the anonymous callback can change it. A repeat of the
		// last percentage is dropped before any dialog or notification work.
		int[] lastProgress = {-1};
		downloadFile(apkUrl, targetPath, apkName, new FileCallback() {
			@Override
			public void onProgress(int progress, long fileSize) {
				if (progress == lastProgress[0]) return;
				lastProgress[0] = progress;
				// Set again on every new percentage, so checkForUpdate sees a download running
				// from the first progress report on.
				setDownloading(true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setProgress(progress);
				}
				if (NotificationUtils.areNotificationsEnabled()) {
					Logger2.log("更新通知栏进度：" + progress);
					Intent intent = new Intent(Utils.getApp(), NotificationInstallApkActivity.class);
					// This tap intent carries no apk_path extra; only the finished notification
					// adds one.
					PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// The same notification id is used for progress, completion, install and
					// error, so each notify replaces the last one and the cancel calls remove it.
					NotificationUtils.notify(10000, builder -> buildProgressNotification(progress, pendingIntent, builder));
				} else {
					Logger2.log("通知不可用");
				}
			}

			private void buildProgressNotification(int progress, PendingIntent pendingIntent, NotificationCompat.Builder builder) {
				builder.setSmallIcon(com.alleno.prototype.R.mipmap.logo)
					.setContentTitle("正在下载更新")
					.setContentText(progress + "%")
					.setProgress(100, progress, false)
					.setSilent(true)
					.setContentIntent(pendingIntent)
					.setAutoCancel(false);
			}


			@Override
			public void onSuccess(File file) {
				setDownloading(false);
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				updateDialog.dismiss();
				if (NotificationUtils.areNotificationsEnabled()) {
					Intent intent = new Intent(Utils.getApp(), NotificationInstallApkActivity.class);
					intent.putExtra("apk_path", file.getPath());
					PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationUtils.notify(10000, builder -> buildFinishedNotification(pendingIntent, builder));
				} else {
					Logger2.log("通知不可用");
				}
				try {
					// 有界面在前台时弹出安装对话框
					Activity activity = ActivityUtils.getTopActivity();
					if (activity != null && !activity.isFinishing()) {
						// For a forced update the negative button finishes all activities instead
						// of only closing the dialog.
						new DialogBuilder(activity)
							.title("版本更新")
							.setContent("更新已下载完成，点击安装")
							.setNegativeButton(forceExit ? "退出" : "取消", (dialog, v) -> onCancelClick(forceExit, dialog, v))
							.setPositiveButton("安装", (dialog, v) -> onInstallClick(file, dialog, v))
							.show(false);
					}
				} catch (Exception ignored) {
				}

			}

			private void buildFinishedNotification(PendingIntent pendingIntent, NotificationCompat.Builder builder) {
				builder.setSmallIcon(com.alleno.prototype.R.mipmap.logo)
					.setContentTitle("更新已下载完成，点击安装")
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			}

			private void onCancelClick(boolean forceExit, DialogBuilder builder, View b) {
				builder.dismiss();
				if (forceExit) ActivityUtils.finishAllActivities();
			}

			private void onInstallClick(File file, DialogBuilder builder, View b) {
				AppUpdater.installApk(file);
			}

			@Override
			public void onError(TxException ex) {
				setDownloading(false);
				Logger2.log(String.format("%s(%s)", activity.getString(R.string.tx_cancel_update), ex.getDetailMessage()));
				progressDialog.dismiss();
				ToastHelper2.showShortToast(activity.getString(R.string.tx_cancel_update));

				NotificationUtils.cancel(10000);
			}
		});
	}

	/**
	 * 下载文件
	 *
	 * @param url               下载url
	 * @param targetFileDirPath 目标文件夹路径
	 * @param targetFileName    目标文件名
	 * @param callback          回调 {@link FileCallback}
	 */
	private static void downloadFile(String url, String targetFileDirPath, String targetFileName, final FileCallback callback) {
		final int[] lastProgress = {-1};
		OkHttpUtils
			.get()
			.url(url)
			.tag(url)
			.build()
			.execute(new FileCallBack(targetFileDirPath, targetFileName) {
				@Override
				public void inProgress(float progress, long total, int id) {
					// Turns fractional progress into a whole percent, so 0.427 becomes 42. It
					// forwards only changes, so the caller gets at most about 101 progress calls.
					final int p = (int) (progress * 100);
					if (p == lastProgress[0]) return;
					lastProgress[0] = p;
					callback.onProgress(p, total);
				}

				@Override
				public void onResponse(File file, int id) {
					callback.onSuccess(file);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// Any transport or file error reaches the caller as a TxException built only
					// from its message.
					callback.onError(new TxException(e.getMessage()));
				}
			});
	}

	/** 执行文件安装操作 */
	private static void doInstall(File apkFile) {
		AppUtils.installApp(apkFile);
		// Removes the download notification once the file has been handed to the installer.
		NotificationUtils.cancel(10000);
	}

	/** 弹窗-取消点击事件 */
	private static void onNegativeClick(boolean forceExit, MaterialDialog dialog, DialogAction which) {
		// Refusing a forced update exits by finishing all activities and resets ignoreUpdate;
		// cancelling a normal one sets ignoreUpdate, so later passive checks stay quiet.
		dialog.dismiss();
		if (forceExit) {
			ActivityUtils.finishAllActivities();
			ignoreUpdate = false;
		} else {
			ignoreUpdate = true;
		}
	}

	private static void onPositiveClick(Activity activity, TxUpdateResult updateResult, boolean forceExit, MaterialDialog dialog, DialogAction which) {
		// The client id becomes the APK file-name prefix and the version name its suffix;
		// forceExit decides whether the background-download option is offered.
		downloadApk(activity, updateResult.getClient_id(), updateResult.getVersion(), updateResult.getUrl(), dialog, forceExit);
	}

	private static void onNeutralClick(Activity activity, TxUpdateResult updateResult, MaterialDialog dialog, DialogAction which) {
		RouterHelper.openUrl(activity, updateResult.getUrl());
	}

	private static void dismissBoth(MaterialDialog updateDialog, MaterialDialog dialog, DialogAction which) {
		// Closes both dialogs; nothing cancels the download, which keeps reporting to the
		// notification.
		dialog.dismiss();
		updateDialog.dismiss();

	}

	private static void checkUpdateIfAlive(Activity activity, boolean isActive) {
		// Guards against the activity closing during the delay set in checkForUpdate.
		if (null == activity || activity.isFinishing()) {
			return;
		}
		requestUpdateInfo(activity, isActive);
	}

	public static void checkForUpdate(Activity activity, boolean isActive) {
		// While a download runs, an active check opens the notification shade if EXPAND_STATUS_BAR
		// is granted and shows a toast, and a passive check does nothing. Otherwise the check is
		// posted to the UI thread at once for active checks and after 1000 ms for passive ones.
		if (downloadingInBackground) {
			if (isActive) {
				if (PermissionUtils.hasPermission("android.permission.EXPAND_STATUS_BAR")) {
					NotificationUtils.setNotificationBarVisibility(true);
				}
				ToastHelper2.showLongToast("正在后台下载，可在通知栏查看进度");
			}
		} else ThreadUtils.runOnUiThreadDelayed(() -> checkUpdateIfAlive(activity, isActive), isActive ? 0 : 1000);
	}
}
