/*
 * Gives a web page native features through a JavaScript bridge. Each @JavascriptInterface method
 * receives the page's argument and a CompletionHandler. It parses the argument with JsonHelper
 * into a model and usually posts the work to a main-looper Handler, because JavaScript interface
 * calls arrive off the UI thread. Results go back as strings or JSON through complete(). Shared
 * state includes the hosting activity and the title bar views, which the host supplies through
 * setTitleBarViews before title, menu and loading calls can take effect. It also includes a lazily
 * built loading overlay, a map of handlers waiting for later activity results, and the go-back
 * parameter. Package helper tasks reach the activity, handler and title views through static
 * accessors.
 */
package com.alleno.prototype.module.mdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.DeviceService;

import app.ca.CaSignManager;

import callvideo.CommonMeetingTools;
import callvideo.CommonVideoManager;

import cn.rongcloud.contactcard.patient.PatientMessage;
import cn.rongcloud.contactcard.patient.PatientMsgItem;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.helper.ContactSelectHelper;
import com.alleno.prototype.module.contacts.activity.ContactInfoActivity;
import com.alleno.prototype.module.contacts.activity.ShareListActivity;
import com.alleno.prototype.module.contacts.helper.ContactSelectMultiDeptHelper;
import com.alleno.prototype.module.hybrid.activity.FileReaderActivity;
import com.alleno.prototype.module.hybrid.model.HybridResult;
import com.alleno.prototype.module.mdt.model.AMapLocationInfoBean;
import com.alleno.prototype.module.mdt.model.ActionSheet;
import com.alleno.prototype.module.mdt.model.BarTitle;
import com.alleno.prototype.module.mdt.model.BridgeConversation;
import com.alleno.prototype.module.mdt.model.CAStartSignParams;
import com.alleno.prototype.module.mdt.model.CallAVParams;
import com.alleno.prototype.module.mdt.model.ChatRoomParams;
import com.alleno.prototype.module.mdt.model.ContactParams;
import com.alleno.prototype.module.mdt.model.DialogParams;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.mdt.model.HybridDoctorInfo;
import com.alleno.prototype.module.mdt.model.LoadingParams;
import com.alleno.prototype.module.mdt.model.MakePhoneCallParams;
import com.alleno.prototype.module.mdt.model.MiniProgramParams;
import com.alleno.prototype.module.mdt.model.NimShareParams;
import com.alleno.prototype.module.mdt.model.OptionMenu;
import com.alleno.prototype.module.mdt.model.OptionMenuList;
import com.alleno.prototype.module.mdt.model.PhotoParams;
import com.alleno.prototype.module.mdt.model.PicViewParams;
import com.alleno.prototype.module.mdt.model.PreviewFileParams;
import com.alleno.prototype.module.mdt.model.RouterParam;
import com.alleno.prototype.module.mdt.model.SavaPhotoParams;
import com.alleno.prototype.module.mdt.model.SendQuestionnaireMessageParams;
import com.alleno.prototype.module.mdt.model.ShareParams;
import com.alleno.prototype.module.mdt.model.ShowTitleStatusBar;
import com.alleno.prototype.module.mdt.model.TimePickerBean;
import com.alleno.prototype.module.mdt.model.VersionInfoParam;
import com.alleno.prototype.module.mdt.model.VibratorParam;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.session.P2PMessageActivity;
import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.prototype.room.model.LocalData;
import com.alleno.prototype.widget.ImageViewer;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.helper.QRCodeScanner;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.CommonHybridResult;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.NewTokenResult;
import com.alleno.txutils.network.model.TxUser;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.FileEncoder;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MediaChooseHelper;
import com.alleno.txutils.util.PermissionUtils;
import com.alleno.txutils.util.PhoneDialer;
import com.alleno.txutils.util.TakePhotoHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.ShareAttachment;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import contacts.ImLoadChecker;
import keyboard.KeyboardUtil;
import datetime.TimePickerDialog;

import app.config.RouterHelper;

import dao.LocalDataDao;

import dialog.ListDialog;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.logger.Logger2;

import org.json.JSONException;

import app.session.UserSession;

import support.SessionHelper;
import support.TencentRoomCallback;

import app.ui.ActionCallback;

import wendu.dsbridge.CompletionHandler;

public class MdtWebBridge {


    /**
     * Context for dialogs, permission requests, session storage and launching screens. Helpers
     * read it through getActivity.
     */
    private Activity activity;
    /**
     * Every posted Runnable runs on the UI thread through this Handler. A message with what == 1
     * hides the loading overlay.
     */
    private Handler handler;
    /**
     * Built on the first loadingShow and set back to null by loadingHide, so each show cycle
     * inflates a fresh overlay.
     */
    private View loadingView;
    /**
     * Holds handlers whose answer comes later from another screen. sendPatients stores one under
     * 19194, and getCallback and removeCallback read and drop entries by that same id.
     */
    private HashMap<Integer, CompletionHandler> callbacks = new HashMap<>();
    /**
     * Null until setTitleBarViews is called. While it is null, most title, menu, toast and loading
     * methods return without doing anything or answering.
     */
    private TitleBarViews titleBarViews;
    /**
     * Set by the page through setGoBack or natively through setGoBackParam, and read back through
     * getGoBackParam.
     */
    private Object goBackParam; //返回时的参数


    public MdtWebBridge(Activity activity) {
        this.activity = activity;
        // Bound to the activity's main looper, so code posted from the bridge's calling thread may
        // touch views, which Android allows only on the UI thread.
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        loadingHide(null, null);
                        break;
                }
            }
        };
    }


    /**
     * Shows the host's toast view with the page's text and never completes the handler. The
     * argument is parsed on the calling thread. A null or unparsable argument shows nothing.
     */
    @JavascriptInterface
    public void toast(Object msg, CompletionHandler handler) {
        if (msg == null) {
            return;
        }
        LoadingParams params = JsonHelper.fromJson(msg.toString(), LoadingParams.class);
        if (params == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast view is optional for the host. Without it the call is dropped
                // silently.
                if (titleBarViews == null || titleBarViews.getToastView() == null) {
                    return;
                }
                View view = titleBarViews.getToastView();
                TextView textView = view.findViewById(R.id.message);
                textView.setText(params.getMsg());
                view.setVisibility(View.VISIBLE);
                // The hide is scheduled after the requested duration, and a non-positive duration
                // falls back to 1500 ms. For example, 0 hides after 1500 ms and 3000 hides after
                // 3000 ms.
                MdtWebBridge.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }, params.getDuration() <= 0 ? 1500 : params.getDuration());
            }

        });


    }

    /**
     * Shows the loading overlay and answers "show". While it is visible, the title and the primary
     * right menu text and icon stop taking clicks; loadingHide turns them back on.
     */
    @JavascriptInterface
    public void loadingShow(Object msg, CompletionHandler handler) {

        if (titleBarViews == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Reuses the overlay while one is active, so repeated shows only update the
                // message.
                if (loadingView == null) {
                    //设置loading样式
                    loadingView = titleBarViews.inflateLoadingView();
                }
                // The host may return null from inflateLoadingView. Then no view is disabled and
                // the page gets no answer.
                if (loadingView == null) {
                    return;
                }
                titleBarViews.getTitleView().setClickable(false);
                titleBarViews.getRightMenuIcon().setClickable(false);
                titleBarViews.getRightMenuText().setClickable(false);
                TextView tv_loading_msg = loadingView.findViewById(R.id.message);
                // A missing or unparsable argument shows the overlay with empty text rather than
                // keeping the previous message.
                if (msg == null) {
                    tv_loading_msg.setText("");
                } else {
                    LoadingParams loadingParams = JsonHelper.fromJson(msg.toString(), LoadingParams.class);
                    if (loadingParams == null) {
                        tv_loading_msg.setText("");
                    } else {
                        tv_loading_msg.setText(loadingParams.getMsg());
                    }
                }
                loadingView.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.complete("show");
                }
            }
        });


    }

    /**
     * Opens a preview screen for a remote file and never answers the page. A null argument is
     * ignored before anything is posted.
     */
    @JavascriptInterface
    public void previewFile(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        this.handler.post(() -> {
            openFilePreview(data);
        });
    }

    /**
     * Runs on the UI thread. Only a non-empty URL opens FileReaderActivity; the name is passed
     * along as given, even if null.
     */
    private static void openFilePreview(Object data) {
        PreviewFileParams fileParams = JsonHelper.fromJson(data.toString(), PreviewFileParams.class);
        if (!TextUtils.isEmpty(fileParams.getUrl())) {
            FileReaderActivity.start(fileParams.getUrl(), fileParams.getName());
        }
    }

    /**
     * Also called by the main Handler, with null arguments, for message what == 1. It answers
     * "hide" whenever a handler is given, even if no overlay was showing.
     */
    @JavascriptInterface
    public void loadingHide(Object msg, CompletionHandler handler) {

        this.handler.post(new Runnable() {
            @Override
            public void run() {

                // Clickability is restored only when an overlay is actually visible, which keeps
                // this step paired with loadingShow.
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    titleBarViews.getTitleView().setClickable(true);
                    titleBarViews.getRightMenuIcon().setClickable(true);
                    titleBarViews.getRightMenuText().setClickable(true);
                    loadingView.setVisibility(View.GONE);
                    // Cleared so the next loadingShow inflates a new overlay instead of reusing
                    // this one.
                    loadingView = null;
                }


                if (handler != null) {
                    handler.complete("hide");
                }
            }
        });

    }

    /**
     * Shows a one-button message dialog. The dialog is not cancelable, so the only answer the page
     * can receive is "ok", sent after the button dismisses it.
     */
    @JavascriptInterface
    public void alert(Object data, CompletionHandler handler) {

        if (data == null) {
            return;
        }
        // Parsed on the calling thread; the dialog itself is built on the UI thread.
        final DialogParams dialogParams = JsonHelper.fromJson(data.toString(), DialogParams.class);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                new DialogBuilder(activity).setMessage(dialogParams.getMessage())
                        .setTitle(dialogParams.getTitle())
                        .setAlign(dialogParams.getAlign())
                        .setOkButton(dialogParams.getButton(), new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(DialogBuilder dialog, View v) {
                                dialog.dismiss();
                                if (handler != null) {
                                    handler.complete("ok");
                                }
                            }
                        }).setOkColor(dialogParams.getButtonColor())
                        .setMessageSize(8)
                        .setCancelable(false).show();
            }
        });

    }

    /**
     * Sends a questionnaire message into an IM session; SendQuestionnaireCallback reports the
     * outcome to the page. An unparsable argument returns without answering. It is reached only
     * through sendCustomMessage, already on the UI thread.
     */
    private void sendQuestionnaire(Object data, CompletionHandler handler) {
        SendQuestionnaireMessageParams customMessageParams = JsonHelper.fromJson(data.toString(), SendQuestionnaireMessageParams.class);
        if (customMessageParams == null) {
            return;
        }
        String sessionType = customMessageParams.getSession_type();
        // Only session_type "1" selects a team session. Anything else, including null or "2",
        // sends peer-to-peer.
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.P2P;
        if (TextUtils.equals("1", sessionType)) {
            sessionTypeEnum = SessionTypeEnum.Team;
        }

        IMTools.sendQuestionnaireMessage(customMessageParams.getSession_id(), sessionTypeEnum, customMessageParams.getContent(), new SendQuestionnaireCallback(this, handler));

    }

    /**
     * Opens the full-screen image viewer. A null argument or a missing image list is dropped
     * before posting, and init is handed to ImageViewer unchanged.
     */
    @JavascriptInterface
    public void imageViewer(Object data, CompletionHandler handler) {

        if (data == null) {
            return;
        }
        PicViewParams picViewParams = JsonHelper.fromJson(data.toString(), PicViewParams.class);
        if (picViewParams == null || picViewParams.getImages() == null) {
            return;
        }
        if (null != this.handler) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageViewer.show(activity, picViewParams.getImages(), picViewParams.getInit());
                }
            });

        }


    }


    /**
     * Replaces the title bar text. Parsing happens inside the posted task, so a bad argument only
     * returns quietly on the UI thread.
     */
    @JavascriptInterface
    public void setTitle(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BarTitle title = JsonHelper.fromJson(data.toString(), BarTitle.class);
                if (titleBarViews == null || title == null) {
                    return;
                }
                titleBarViews.getTitleView().setText(title.getTitle());
            }
        });


    }

    /**
     * The argument is a bare color string, not JSON. Color.parseColor takes forms such as
     * "#3366FF" or "#803366FF". A string it cannot read raises IllegalArgumentException, which is
     * caught, and the bar keeps its color.
     */
    @JavascriptInterface
    public void setTitleBar(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (titleBarViews == null) {
                    return;
                }
                try {
                    int color = Color.parseColor(data.toString());
                    titleBarViews.getTitleBar().setBackgroundColor(color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Controls immersive mode and title bar visibility from one argument. The page is never
     * answered.
     */
    @JavascriptInterface
    public void setTitleStatusBar(Object data, CompletionHandler handler) {


        if (data == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ShowTitleStatusBar showTitleStatusBar = JsonHelper.fromJson(data.toString(), ShowTitleStatusBar.class);
                if (showTitleStatusBar == null) {
                    return;
                }
                if (activity instanceof MDTWebActivity) {
                    MDTWebActivity webActivity = (MDTWebActivity) activity;
                    // Immersive mode is only switched on here. A false flag does not switch it
                    // off, and hosts other than MDTWebActivity skip this step.
                    if (showTitleStatusBar.isShowStatusBar()) {
                        webActivity.setImmersiveMode(true);
                    }
                }


                // The title bar step runs after the immersive step, so missing title views still
                // let immersive mode change.
                if (titleBarViews == null) {
                    return;
                }
                try {
                    titleBarViews.getTitleBar().setVisibility(showTitleStatusBar.isShowTitleBar()?View.VISIBLE:View.GONE);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Runs on the calling thread and returns the stored access token as is. Use refreshToken when
     * the page needs a checked or renewed token.
     */
    @JavascriptInterface
    public void getToken(Object data, CompletionHandler handler) {
        if (handler == null) {
            return;
        }
        handler.complete(UserSession.getInstance().getAccessToken(activity));
    }

    /**
     * Runs on the calling thread. No stored user completes with null so the page still gets an
     * answer.
     */
    @JavascriptInterface
    public void getUserInfo(Object data, CompletionHandler handler) {
        if (handler == null) {
            return;
        }
        TxUser currentUser = UserSession.loadUserAs(User.class);
        if (currentUser == null) {
            handler.complete(null);
            return;
        }
        // The role is set to "doctor" on the loaded object before serializing, so the page always
        // sees that role.
        currentUser.setRole("doctor");
        handler.complete(JsonHelper.toJson(currentUser));
    }

    /**
     * Asks for location permission, then gets one position fix and answers with it. A denial only
     * shows a toast, and the handler is never completed.
     */
    @JavascriptInterface
    public void getCurrentLocation(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .setCallback(new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onDenied() {
                                Toast.makeText(activity, "调用位置被禁止", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onGranted() {
                                AMapLocationClient client = null;
                                // Privacy consent is declared before the client is constructed. A
                                // constructor failure is caught, client stays null and the page
                                // gets no answer.
                                try {
                                    // 设置用户合规
                                    AMapLocationClient.updatePrivacyShow(activity, true, true);
                                    AMapLocationClient.updatePrivacyAgree(activity, true);
                                    client = new AMapLocationClient(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (client != null) {
                                    AMapLocationClientOption locationOption = new AMapLocationClientOption();
                                    // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                                    // 设置是否返回地址信息
                                    locationOption.setNeedAddress(true);
                                    //给定位客户端对象设置定位参数
                                    client.setLocationOption(locationOption);
                                    // 设置定位的APIKEY
                                    AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");

                                    final AMapLocationClient finalClient = client;
                                    client.setLocationListener(new AMapLocationListener() {
                                        @Override
                                        public void onLocationChanged(AMapLocation aMapLocation) {
                                            // The fix's toStr text is parsed back into
                                            // AMapLocationInfoBean. Only the bean's fields reach
                                            // the page.
                                            String location = aMapLocation.toStr();
                                            Logger2.log("ZdLocationManager", "MyLocationThread location: " + location);
                                            AMapLocationInfoBean locationInfo = JsonHelper.fromJson(location, AMapLocationInfoBean.class);
                                            handler.complete(JsonHelper.toJson(locationInfo));
                                            // The client is destroyed after the first fix, so each
                                            // call answers exactly once.
                                            finalClient.onDestroy();
                                        }
                                    });

                                    client.stopLocation();
                                    //启动定位
                                    client.startLocation();
                                }
                            }
                        }).start();
            }
        });


    }

    @JavascriptInterface
    public void showCurrentLocationWithMap(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Opens the dialer for the given number with no reply to the page. Parsing happens before
     * posting.
     */
    @JavascriptInterface
    public void makePhoneCall(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final MakePhoneCallParams callParams = JsonHelper.fromJson(data.toString(), MakePhoneCallParams.class);
        this.handler.post(new Runnable() {
            @Override
            public void run() {

                PhoneDialer.INSTANCE.dial(callParams.phone);
            }
        });

    }

    /**
     * Opens a URL outside the web view. A null argument is ignored.
     */
    @JavascriptInterface
    public void navigateToExternalBrowser(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }

        this.handler.post(() -> {
            openExternalBrowser(data, handler);
        });

    }

    /**
     * An empty URL returns without answering. Otherwise success is reported as soon as the URL is
     * handed to RouterHelper.
     */
    private void openExternalBrowser(Object data, CompletionHandler handler) {
        MiniProgramParams miniProgramParams = JsonHelper.fromJson(data.toString(), MiniProgramParams.class);
        if (!TextUtils.isEmpty(miniProgramParams.getUrl())) {
            RouterHelper.openUrl(activity, miniProgramParams.getUrl());
            handler.complete(new HybridResult("0", "OK", "success").toJSONString());
        }
    }

    @JavascriptInterface
    public void navigateToMiniProgram(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }

        this.handler.post(() -> {
            openMiniProgram(data, handler);
        });
    }

    /**
     * A non-empty url takes precedence and is opened like navigateToExternalBrowser. Only without
     * it does appId launch a WeChat mini program. Neither gives code "1000". Every branch answers
     * once the request is sent, not once the target opens.
     */
    private void openMiniProgram(Object data, CompletionHandler handler) {
        MiniProgramParams miniProgramParams = JsonHelper.fromJson(data.toString(), MiniProgramParams.class);
        if (!TextUtils.isEmpty(miniProgramParams.getUrl())) {
            RouterHelper.openUrl(activity, miniProgramParams.getUrl());
            handler.complete(new HybridResult("0", "OK", "success").toJSONString());
        } else if (!TextUtils.isEmpty(miniProgramParams.getAppId())) {
            // The same appId is used to create the WeChat API object and as the request's
            // userName.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, miniProgramParams.getAppId());
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = miniProgramParams.getAppId();
            if (!TextUtils.isEmpty(miniProgramParams.getPath())) {
                req.path = miniProgramParams.getPath();
            }
            // 1：开发版，2：体验版，0：正式版
            if (TextUtils.equals("develop", miniProgramParams.getEnvVersion())) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
            } else if (TextUtils.equals("trial", miniProgramParams.getEnvVersion())) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            }
            wxApi.sendReq(req);
            handler.complete(new HybridResult("0", "OK", "success").toJSONString());
        } else {
            handler.complete(new HybridResult("1000", "OK", "传参异常").toJSONString());
        }
    }

    /**
     * Shows a date/time picker bounded by the page's min and max dates and starting at beginDate.
     * The page gets only the selected time string; closing without a choice sends nothing, because
     * the action callback is empty.
     */
    @JavascriptInterface
    public void timePicker(Object data, CompletionHandler handler) {

        if (data == null) {
            return;
        }
        final TimePickerBean timePickerBean = JsonHelper.fromJson(data.toString(), TimePickerBean.class);
        if (timePickerBean == null) {
            return;
        }
        if (null != this.handler) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    new TimePickerDialog(activity)
                            .configure(timePickerBean.getMode(), timePickerBean.getMinDate(), timePickerBean.getMaxDate(),
                                    timePickerBean.getBeginDate(), new TimePickerDialog.OnTimeSelectedListener() {
                                @Override
                                public void onTimeSelected(String time, View v) {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.complete(time);
                                }
                            }).setActionCallback(new ActionCallback() {
                        @Override
                        public void onAction(Object result) {

                        }
                    });

                }
            });
        }

    }

    /**
     * Reads key/value pairs from the Room table that setLocalData writes, as one JSON object. A
     * null or empty key returns every row, and any other key returns at most that row. For
     * example, with a stored "a"→"1", key "a" answers {"a":"1"}. When nothing matches, the answer
     * is an empty string, not "{}".
     */
    @JavascriptInterface
    public void getLocalData(Object key, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String k = "";
                if (key == null) {
                    k = "";
                } else {
                    k = key.toString();
                }
                LocalDataDao localDataDao = RoomDbApp.Companion.getInstance().localDataDao();
                Map<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(k)) {
                    List<LocalData> all = localDataDao.getAll();
                    for (LocalData item : all) {
                        map.put(item.getKey(), item.getValue());
                    }
                } else {
                    LocalData byKey = localDataDao.getByKey(k);
                    if (byKey != null) {
                        map.put(byKey.getKey(), byKey.getValue());
                    }
                }
                // Only serialization and completion are guarded. A failure there answers "error",
                // while DAO failures above are not caught.
                try {
                    if (map.size() == 0) {
                        handler.complete("");
                    } else {
                        handler.complete(JsonHelper.toJson(map));
                    }
                } catch (Exception e) {
                    handler.complete("error");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Stores every top-level entry of a JSON object as its own LocalData row. For example,
     * {"a":1,"b":{"c":true},"d":null} stores a="1", b="{\"c\":true}" and d=null. Answers "success"
     * after all inserts.
     */
    @JavascriptInterface
    public void setLocalData(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LocalDataDao localDataDao = RoomDbApp.Companion.getInstance().localDataDao();
                JsonObject map = JsonHelper.fromJson(data.toString(), JsonObject.class);

                for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                    String key = entry.getKey();
                    JsonElement element = entry.getValue();
                    // strings, numbers and booleans are kept as their text, objects and arrays as their JSON
                    String value = element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();

                    Logger2.log(key + "--->" + value);
                    localDataDao.insert(new LocalData(key, value));
                }
                handler.complete("success");

            }
        });
    }

    /**
     * An empty or null key deletes every row; any other key deletes only its row, for example "a".
     * Answers "success", or "error" if the DAO call throws.
     */
    @JavascriptInterface
    public void clearLocalData(Object key, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LocalDataDao localDataDao = RoomDbApp.Companion.getInstance().localDataDao();

                String k = "";
                if (key == null) {
                    k = "";
                } else {
                    k = key.toString();
                }
                try {
                    if (TextUtils.isEmpty(k)) {
                        localDataDao.deleteAll();
                    } else {
                        localDataDao.deleteByKey(k);
                    }
                    handler.complete("success");
                } catch (Exception e) {
                    handler.complete("error");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Mobile data is checked first, so it is reported whenever it is active. Otherwise Wi-Fi gives
     * NETWORK_WIFI, and anything else, offline included, gives NETWORK_UNKNOWN.
     */
    @JavascriptInterface
    public void getNetworkType(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String type = NetworkUtils.isMobileData() ? "NETWORK_MOBILE" : NetworkUtils.isWifiConnected() ? "NETWORK_WIFI" : "NETWORK_UNKNOWN";
                handler.complete(type);
            }
        });

    }

    @JavascriptInterface
    public void addNetworkChangeListener(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    @JavascriptInterface
    public void removeNetworkChangeListener(Object data, CompletionHandler handler) {

        this.handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    /**
     * Closes every MDTWebActivity on the activity stack, not just this page, and gives no answer.
     */
    @JavascriptInterface
    public void finishBrowser(Object data, CompletionHandler handler) {
        this.handler.post(() -> {
            closeBrowserWindows();
        });
    }

    private static void closeBrowserWindows() {
        ActivityStack.getInstance().finishActivitiesBySimpleName(MDTWebActivity.class);
    }

    /**
     * Routes to native screens or web pages. A routes_url starting with "http", which includes
     * "https", opens as a URL. Anything else, null included, goes to RouterHelper.navigateByUrl as
     * a route.
     */
    @JavascriptInterface
    public void openNativeInterface(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.log("JsApi-openNativeInterface: " + data.toString());
                RouterParam routerParam = JsonHelper.fromJson(data.toString(), RouterParam.class);
                String routesUrl = routerParam.getRoutes_url();

                if (routesUrl != null && routesUrl.startsWith("http")) {
                    RouterHelper.openUrl(activity, routesUrl);
                } else {
                    RouterHelper.navigateByUrl(routesUrl);
                }
            }
        });

    }

    /**
     * All parsing and popup work happens in RightMenuTask on the UI thread; the chosen position
     * goes back through RightMenuClickListener.
     */
    @JavascriptInterface
    public void setRightMenu(Object data, CompletionHandler handler) {
        RightMenuTask rightMenuTask = new RightMenuTask(this, data, handler);
        this.handler.post(rightMenuTask);
    }


    /**
     * Runs on the calling thread and expects the argument to be an org.json.JSONObject. Each value
     * is stored as text in the session store. A key whose value cannot be read is logged and
     * skipped while the rest are stored, and the page always gets "success".
     */
    @JavascriptInterface
    public void setSessionData(Object attributes, CompletionHandler handler) {
        org.json.JSONObject jsonObject = (org.json.JSONObject) attributes;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                String value = jsonObject.getString(key);
                SessionHelper.put(this.activity, key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        handler.complete("success");
    }


    /**
     * A String key returns just that value. Any other argument, null included, returns the whole
     * session map as JSON.
     */
    @JavascriptInterface
    public void getSessionData(Object key, CompletionHandler handler) {
        if (key == null || !(key instanceof String)) {
            handler.complete(JsonHelper.toJson(SessionHelper.getAll(this.activity)));
        } else {
            handler.complete(SessionHelper.get(this.activity, key.toString()));
        }
    }

    /**
     * The session is cleared even when no handler is given; only the reply is skipped.
     */
    @JavascriptInterface
    public void clearSessionData(Object data, CompletionHandler<String> handler) {
        SessionHelper.clear(this.activity);
        if (handler == null) {
            return;
        }
        handler.complete("success");
    }


    /**
     * Opens the contact picker. Without usable params it starts single-select with no
     * preselection, no section and limit -1. With params, any limit except 1 turns on
     * multi-select: limit 1 picks one contact, and 0, -1 or 5 allow several.
     */
    @JavascriptInterface
    public void selectContact(Object data, CompletionHandler<String> handler) {
        ArrayList<String> selectedIds = new ArrayList<>();
        ArrayList<String> enableIds = new ArrayList<>();
        String sectionId = "";
        int limit = -1;

        boolean multiSelect = false;
        if (data != null) {
            ContactParams contactParams = JsonHelper.fromJson(data.toString(), ContactParams.class);


            if (contactParams != null) {
                if (contactParams.getSelectedUserIds() != null) {
                    selectedIds.addAll(contactParams.getSelectedUserIds());
                }
                if (contactParams.getEnableUserIds() != null) {
                    enableIds.addAll(contactParams.getEnableUserIds());
                }
                if (!TextUtils.isEmpty(contactParams.getSection_id())) {
                    sectionId = contactParams.getSection_id();
                }
                limit = contactParams.getLimit();

                if (limit != 1) {
                    multiSelect = true;
                }
            }
        }


        ContactSelectHelper.selectContacts(sectionId, selectedIds, multiSelect, limit, enableIds, new ContactSelectHelper.Callback() {
            @Override
            public void onSelected(ArrayList selected) {
                completeSelectedContacts(handler, selected);
            }
        });


    }

    /**
     * Same parameter handling as selectContact, but always uses the multi-department picker and
     * passes the limit without a single-select flag.
     */
    @JavascriptInterface
    public void selectMultiContact(Object data, CompletionHandler<String> handler) {
        ArrayList<String> selectedIds = new ArrayList<>();
        ArrayList<String> enableIds = new ArrayList<>();
        String sectionId = "";
        int limit = -1;


        if (data != null) {
            ContactParams contactParams = JsonHelper.fromJson(data.toString(), ContactParams.class);


            if (contactParams != null) {
                if (contactParams.getSelectedUserIds() != null) {
                    selectedIds.addAll(contactParams.getSelectedUserIds());
                }
                if (contactParams.getEnableUserIds() != null) {
                    enableIds.addAll(contactParams.getEnableUserIds());
                }
                if (!TextUtils.isEmpty(contactParams.getSection_id())) {
                    sectionId = contactParams.getSection_id();
                }
                limit = contactParams.getLimit();
            }
        }

        ContactSelectMultiDeptHelper.INSTANCE.selectMultiContacts(sectionId, selectedIds, enableIds, limit, new ContactSelectMultiDeptHelper.Callback() {
            @Override
            public void onSelected(ArrayList data) {
                completeSelectedMultiContacts(handler, data);
            }
        });


    }

    /**
     * A null selection answers "[]", so the page always receives a JSON array.
     */
    private static void completeSelectedContacts(CompletionHandler handler, ArrayList selected) {


        if (handler != null) {
            if (selected != null) {
                handler.complete(JsonHelper.toJson(selected));
            } else {
                handler.complete("[]");
            }

        }
    }

    /**
     * Same reply rules as completeSelectedContacts for the multi-department picker.
     */
    private static void completeSelectedMultiContacts(CompletionHandler handler, ArrayList selected) {
        if (handler != null) {
            if (selected != null) {
                handler.complete(JsonHelper.toJson(selected));
            } else {
                handler.complete("[]");
            }

        }
    }

    /**
     * 打开网易 IM聊天框
     */
    @JavascriptInterface
    public void startConversation(Object data, CompletionHandler<String> handler) {
        if (data == null) {
            return;
        }
        // Existing chat screens are finished first so only one conversation screen stays on the
        // stack. Type 0 opens a peer-to-peer session and any other type a team session.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BridgeConversation conversation = JsonHelper.fromJson(data.toString(), BridgeConversation.class);


                if (conversation == null) {
                    return;
                }

                ActivityStack.getInstance().finishActivitiesBySimpleName(TeamMessageActivity.class);
                ActivityStack.getInstance().finishActivitiesBySimpleName(P2PMessageActivity.class);


                if (conversation.getType() == 0) {
                    //点对点
                    NimUIKit.startP2PSession(activity, conversation.getId());
                } else {
                    NimUIKit.startTeamSession(activity, conversation.getId());
                }
            }
        });

    }

    //发送问卷消息
    @JavascriptInterface
    public void sendCustomMessage(Object data, CompletionHandler handler) {
        // A null argument is dropped; otherwise sendQuestionnaire does the work on the UI thread.
        if (data == null) {
            return;
        }
        this.handler.post(() -> {
            sendQuestionnaire(data, handler);
        });

    }

    /**
     * Shares a list of patients through the share-list screen. The call goes ahead only when data
     * is present and the contact list has finished loading. A sticky PatientMessage carries the
     * first patient's name and the whole list as JSON, and ShareListActivity is opened. The
     * handler is then parked under 19194 so that screen's result can be answered through
     * getCallback. An empty list returns silently; a null argument or unfinished loading shows a
     * toast.
     */
    @JavascriptInterface
    public void sendPatients(Object data, CompletionHandler handler) {
        if (data != null && !ImLoadChecker.isLoading(activity)) {
            List list = JsonHelper.fromJsonType(data.toString(), new TypeToken<List<PatientMsgItem>>() {});
            if (list != null && list.size() > 0) {
                PatientMessage patientMessage = new PatientMessage();
                patientMessage.setName(((PatientMsgItem) list.get(0)).getName());
                patientMessage.setExtra(JsonHelper.toJson(list));
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(patientMessage);
                ShareListActivity.start(true, activity);
                callbacks.put(19194, handler);
            }
            return;
        }
        ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
    }


    /**
     * Opens a doctor's contact profile by username, on the calling thread. A null argument, an
     * unparsable argument or an empty username is ignored, and the page is never answered.
     */
    @JavascriptInterface
    public void openDoctor(Object data, CompletionHandler<String> handler) {
        if (data == null) {
            return;
        }

        HybridDoctorInfo doctorInfo = JsonHelper.fromJson(data.toString(), HybridDoctorInfo.class);
        if (doctorInfo == null || TextUtils.isEmpty(doctorInfo.getUsername())) {
            return;
        }

        ContactInfoActivity.start(activity, doctorInfo.getUsername());
    }


    /**
     * Opens another web window with the parsed parameters, passed as parsed even if null, and
     * gives no answer.
     */
    @JavascriptInterface
    public void pushWindow(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        HybridActivityParams hybridActivityParams = JsonHelper.fromJson(data.toString(), HybridActivityParams.class);
        MDTWebActivity.start(activity, hybridActivityParams);
    }

    /**
     * Finishes the MDTWebActivity that ActivityStack returns by class name, if it is not already
     * finishing; unlike finishBrowser, it closes only one window.
     */
    @JavascriptInterface
    public void popWindow(Object data, CompletionHandler handler) {
        Activity webActivity = ActivityStack.getInstance().getActivityByName(MDTWebActivity.class);
        if (webActivity != null && !webActivity.isFinishing()) {
            webActivity.finish();
        }
    }

    @JavascriptInterface
    public void optionPicker(Object data, CompletionHandler handler) {

        if (data == null) {
            return;
        }

        ActionSheet actionSheet = JsonHelper.fromJson(data.toString(), ActionSheet.class);
        if (actionSheet == null || actionSheet.getOptions() == null) {
            return;
        }
        // Labels are copied in option order, so the dialog's item index maps straight back to
        // getOptions() in OptionPickerClickListener.
        String[] items = new String[actionSheet.getOptions().size()];
        for (int i = 0; i < actionSheet.getOptions().size(); i++) {
            items[i] = actionSheet.getOptions().get(i).getText();
        }


        OptionPickerTask optionPickerTask = new OptionPickerTask(this, items, actionSheet, handler);
        this.handler.post(optionPickerTask);

    }


    /**
     * Shows a list dialog of option labels and answers with the chosen option as JSON. The dialog
     * is set up on the calling thread and only shown on the UI thread.
     */
    @JavascriptInterface
    public void actionSheet(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }

        ActionSheet actionSheet = JsonHelper.fromJson(data.toString(), ActionSheet.class);
        if (actionSheet == null || actionSheet.getOptions() == null) {
            return;
        }
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(actionSheet.getTitle());
        final List<CharSequence> items = new ArrayList<>();

        for (ActionSheet.OptionValue option : actionSheet.getOptions()) {
            items.add(option.getText());
        }
        dialog.setItems(items);
        dialog.setItemClick(new ListDialog.ItemClickListener() {
            @Override
            public void onClick(View view, CharSequence text) {
                if (handler != null) {
                    // The tap is mapped back through indexOf on the label text, so repeated labels
                    // resolve to the first match. With labels ["A","B","A"], tapping the third row
                    // returns option 0.
                    handler.complete(JsonHelper.toJson(actionSheet.getOptions().get(items.indexOf(text))));
                }
            }
        });
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

    }

    /**
     * Sets the primary right menu slot: text wins over icon, and when both are empty both views
     * are hidden. Only destroyed activities are skipped, and the page is never answered.
     */
    @JavascriptInterface
    public void setOptionMenu(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }

        OptionMenu optionMenu = JsonHelper.fromJson(data.toString(), OptionMenu.class);
        if (titleBarViews == null || optionMenu == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                String text = optionMenu.getText(); //文字
                String icon = optionMenu.getIcon(); //url
                String type = optionMenu.getType();

                if (!TextUtils.isEmpty(text)) {
                    titleBarViews.getRightMenuText().setText(text);
                    titleBarViews.getRightMenuText().setVisibility(View.VISIBLE);
                    titleBarViews.getRightMenuIcon().setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(icon)) {
                    ImageView rightMenuIcon = titleBarViews.getRightMenuIcon();
                    ImageLoader.getInstance().displayImage(activity, rightMenuIcon, icon);
                    rightMenuIcon.setVisibility(View.VISIBLE);
                    titleBarViews.getRightMenuText().setVisibility(View.GONE);
                } else {
                    // 二者都没有 则隐藏
                    titleBarViews.getRightMenuText().setVisibility(View.GONE);
                    titleBarViews.getRightMenuIcon().setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * The first entry fills the primary right slot and the second fills the secondary slot.
     * Entries past two are ignored. An empty list changes nothing, and a one-entry list leaves the
     * second slot as it was.
     */
    @JavascriptInterface
    public void setOptionMenus(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }

        if (titleBarViews == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }

                OptionMenuList optionMenuList = JsonHelper.fromJson(data.toString(), OptionMenuList.class);
                if (optionMenuList == null) {
                    return;
                }
                List<OptionMenu> optionMenus = optionMenuList.getOptionMenuList();

                if (optionMenus == null) {
                    return;
                }

                if (optionMenus.size() == 0) { //没有数据
                    return;

                }

                if (optionMenus.size() >= 1) {
                    OptionMenu optionMenu = optionMenus.get(0);
                    String text = optionMenu.getText(); //文字
                    String icon = optionMenu.getIcon(); //url
                    String type = optionMenu.getType();

                    if (!TextUtils.isEmpty(text)) {
                        titleBarViews.getRightMenuText().setText(text);
                        titleBarViews.getRightMenuText().setVisibility(View.VISIBLE);
                        titleBarViews.getRightMenuIcon().setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(icon)) {
                        ImageView rightMenuIcon = titleBarViews.getRightMenuIcon();
                        ImageLoader.getInstance().displayImage(activity, rightMenuIcon, icon);
                        rightMenuIcon.setVisibility(View.VISIBLE);
                        titleBarViews.getRightMenuText().setVisibility(View.GONE);
                    } else {
                        // 二者都没有 则隐藏
                        titleBarViews.getRightMenuText().setVisibility(View.GONE);
                        titleBarViews.getRightMenuIcon().setVisibility(View.GONE);
                    }
                }

                if (optionMenus.size() >= 2) {
                    OptionMenu optionMenu = optionMenus.get(1);
                    String text = optionMenu.getText(); //文字
                    String icon = optionMenu.getIcon(); //url
                    String type = optionMenu.getType();

                    if (!TextUtils.isEmpty(text)) {
                        titleBarViews.getSecondRightMenuText().setText(text);
                        titleBarViews.getSecondRightMenuText().setVisibility(View.VISIBLE);
                        titleBarViews.getSecondRightMenuIcon().setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(icon)) {
                        ImageView rightMenuIcon = titleBarViews.getSecondRightMenuIcon();
                        ImageLoader.getInstance().displayImage(activity, rightMenuIcon, icon);
                        rightMenuIcon.setVisibility(View.VISIBLE);
                        titleBarViews.getSecondRightMenuText().setVisibility(View.GONE);
                    } else {
                        // 二者都没有 则隐藏
                        titleBarViews.getSecondRightMenuText().setVisibility(View.GONE);
                        titleBarViews.getSecondRightMenuIcon().setVisibility(View.GONE);
                    }
                }


            }
        });

    }


    /**
     * Two-button dialog that answers "ok" or "cancel". It is not cancelable, so every dialog ends
     * with exactly one of those answers.
     */
    @JavascriptInterface
    public void confirm(Object data, CompletionHandler handler) {

        if (data == null) {
            return;
        }
        final DialogParams dialogParams = JsonHelper.fromJson(data.toString(), DialogParams.class);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                new DialogBuilder(activity).setMessage(dialogParams.getMessage())
                        .setTitle(dialogParams.getTitle())
                        .setAlign(dialogParams.getAlign())
                        .setOkColor(dialogParams.getOkColor())
                        .setCancelColor(dialogParams.getCancelColor())
                        .setOkButton(dialogParams.getOkButton(), new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(DialogBuilder dialog, View v) {
                                dialog.dismiss();
                                if (handler != null) {
                                    handler.complete("ok");
                                }
                            }
                        }).setCancelButton(dialogParams.getCancelButton(), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        dialog.dismiss();
                        if (handler == null) {
                            return;
                        }
                        handler.complete("cancel");

                    }
                }).setCancelable(false).show();
            }
        });

    }


    /**
     * Starts a social share on the calling thread. A mini program card is built when wxMiniPath is
     * set, with webUrl as its page URL. Otherwise non-empty text is shared as plain text, and the
     * fallback is a web link with optional title, thumbnail and description.
     */
    @JavascriptInterface
    public void openShare(Object data, CompletionHandler handler) {
        ShareParams shareParams = JsonHelper.fromJson(data.toString(), ShareParams.class);
        String text = shareParams.getText();
        String webUrl = shareParams.getWebUrl();
        String title = shareParams.getTitle();
        String thumbUrl = shareParams.getThumbUrl();
        String description = shareParams.getDescription();
        String wxMiniPath = shareParams.getWxMiniPath();
        String wxMiniUserName = shareParams.getWxMiniUserName();

        ShareAction shareAction = new ShareAction(activity);

        if (!TextUtils.isEmpty(wxMiniPath)) {
            // 分享微信小程序
            UMMin umMin = new UMMin(webUrl);


            UMImage umImage = new UMImage(activity, thumbUrl);

            umMin.setThumb(umImage);  //缩略图
            umMin.setTitle(title);   //标题
            umMin.setDescription(description);//描述
            umMin.setPath(wxMiniPath);
            umMin.setUserName(wxMiniUserName);
            shareAction.withMedia(umMin);
        } else if (!TextUtils.isEmpty(text)) {
            shareAction.withText(text);
        } else {
            UMWeb web = new UMWeb(webUrl);

            if (!TextUtils.isEmpty(title)) {
                web.setTitle(title);
            }

            if (!TextUtils.isEmpty(thumbUrl)) {
                web.setThumb(new UMImage(activity, thumbUrl));
            }

            if (!TextUtils.isEmpty(description)) {
                web.setDescription(description);
            }
            shareAction.withMedia(web);
        }

        // onStart sends "start" as progress data before the single final answer: "success",
        // "error" or "cancel".
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger2.log("UShare: onStart:" + share_media.toString());
                if (handler != null) {
                    handler.setProgressData("start");
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.log("UShare: onResult:" + share_media.toString());
                if (handler != null) {
                    handler.complete("success");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.log("UShare: onError:" + share_media.toString() + "===" + "throwable:" + throwable.getMessage());
                if (handler != null) {
                    handler.complete("error");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.log("UShare: onCancel:" + share_media.toString());
                if (handler != null) {
                    handler.complete("cancel");
                }
            }
        };

        String shareMedia = shareParams.getShareMedia();

        // The three WXScene values share straight to chat, moments or favorites. Anything else
        // opens a share panel that lists only chat and moments.
        if (TextUtils.equals("WXSceneSession", shareMedia)) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener).share();
        } else if (TextUtils.equals("WXSceneTimeline", shareMedia)) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).share();
        } else if (TextUtils.equals("WXSceneFavorite", shareMedia)) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                    .setCallback(shareListener).share();
        } else {
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open();
        }


    }


    @JavascriptInterface
    public void onAppMessageShare(Object data, CompletionHandler handler) {

        // Sends a custom share attachment as an IM message. sessionType 1 selects a team and any
        // other value peer-to-peer. An empty sessionId shows a toast and the page is never
        // answered.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                NimShareParams nimShareParams = JsonHelper.fromJson(data.toString(), NimShareParams.class);

                ShareAttachment content = nimShareParams.getContent();

                SessionTypeEnum sessionTypeEnum = SessionTypeEnum.P2P;

                if (1 == nimShareParams.getSessionType()) {
                    sessionTypeEnum = SessionTypeEnum.Team;
                }
                String sessionId = nimShareParams.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    ToastHelper2.showShortToast("sessionId不能为空");
                    return;
                }
                IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionTypeEnum, "分享",
                        content);


                // Both failure callbacks answer "failed", so the page cannot tell an error code
                // from an exception.
                NIMClient.getService(MsgService.class).sendMessage(MessageDataEx.addExData(message), true).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (handler != null) {
                            handler.complete("success");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (handler != null) {
                            handler.complete("failed");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (handler != null) {
                            handler.complete("failed");
                        }
                    }
                });
            }
        });

    }


    /**
     * Starts the QR/barcode scanner. An empty result shows a toast and leaves the page unanswered;
     * any other result is returned as the raw text.
     */
    @JavascriptInterface
    public void scan(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                QRCodeScanner.startScan(new QRCodeScanner.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        if (TextUtils.isEmpty(result)) {
                            ToastHelper2.showShortToast("未发现二维码/条码");
                            return;
                        }
                        if (handler != null) {
                            handler.complete(result);
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows the raw argument text as a long system toast. null shows an empty toast, and the page
     * is never answered.
     */
    @JavascriptInterface
    public void showToast(Object msg, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LocalDataDao localDataDao = RoomDbApp.Companion.getInstance().localDataDao();
                String text = "";

                if (msg == null) {
                    text = "";
                } else {
                    text = msg.toString();
                }
                ToastHelper2.showLongToast(text);
            }
        });

    }

    /**
     * Same behaviour as callAV.
     */
    @JavascriptInterface
    public void caringCallAV(Object desc, CompletionHandler handler) {
        callAV(desc, handler);
    }

    @JavascriptInterface
    public void callAV(Object desc, CompletionHandler handler) {
        if (desc == null) {
            return;
        }
        this.handler.post(() -> {
            startCall(desc);
        });

    }

    /**
     * Starts a one-to-one call to target_id with the page's call type; the page gets no answer.
     */
    private void startCall(Object desc) {
        CallAVParams callAVParams = JsonHelper.fromJson(desc.toString(), CallAVParams.class);
        CommonVideoManager.startCall(activity, callAVParams.getTarget_id(), callAVParams.getType(), false);
    }

    @JavascriptInterface
    public void createAVRoom(Object desc, CompletionHandler handler) {
        if (desc == null) {
            return;
        }
        this.handler.post(() -> {
            createRoom(desc, handler);
        });

    }

    /**
     * Creates a meeting room on the backend that channel names. "tencent" answers through
     * TencentRoomCallback and "nim" through CreateRoomCallback. Any other channel only shows a
     * toast and leaves the call unanswered.
     */
    private void createRoom(Object desc, CompletionHandler handler) {
        ChatRoomParams chatRoomParams = JsonHelper.fromJson(desc.toString(), ChatRoomParams.class);
        if (chatRoomParams == null) {
            return;
        }
        String channel = chatRoomParams.getChannel();
        if (TextUtils.equals("tencent", channel)) {
            CommonMeetingTools.getInstance().createRoom(activity, chatRoomParams.getRoomId(), chatRoomParams.getMeetingId(),
                    chatRoomParams.isOpenCamera(), chatRoomParams.isOpenMIC(), new TencentRoomCallback(handler));
        } else if (TextUtils.equals("nim", channel)) {
            AVChatManager.getInstance().createRoom(chatRoomParams.getRoomId(), chatRoomParams.getExtraMessage(),
                    new CreateRoomCallback(this, handler));
        } else {
            ToastHelper2.showShortToast("channel参数异常");
        }
    }

    @JavascriptInterface
    public void joinAVRoom(Object desc, CompletionHandler handler) {
        if (desc == null) {
            return;
        }
        this.handler.post(() -> {
            joinRoom(desc);
        });

    }

    /**
     * Requests microphone and camera permission first; JoinRoomPermissionCallback enters the room
     * once they are granted. The page is never answered.
     */
    private void joinRoom(Object desc) {
        Logger2.log("joinAVRoom: " + desc.toString());
        ChatRoomParams chatRoomParams = JsonHelper.fromJson(desc.toString(), ChatRoomParams.class);
        PermissionUtils.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .setCallback(new JoinRoomPermissionCallback(this, chatRoomParams)).start();
    }

    /**
     * Hides the soft keyboard, then opens the video chooser on the UI thread; ChooseVideoCallback
     * sends the answer.
     */
    @JavascriptInterface
    public void chooseVideo(Object desc, CompletionHandler handler) {

        KeyboardUtil.hideKeyboard(activity);
        this.handler.post(() -> {
            chooseVideoFile(handler);
        });

    }

    private void chooseVideoFile(CompletionHandler handler) {

        MediaChooseHelper.chooseVideoFile(new ChooseVideoCallback(this, handler));
    }


    /**
     * Picks images and answers with a JSON array holding FileEncoder's output for each file. The
     * count defaults to 9, and only a positive page count replaces it. No sourceType, or both
     * "album" and "camera", shows the chooser dialog; only one of them goes straight to that
     * source. For example, {count:3, sourceType:["album"]} opens the gallery for up to 3 images. A
     * list with neither value, such as ["video"], does nothing.
     */
    @JavascriptInterface
    public void chooseImage(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboard(activity);
                int count = 9;
                if (data == null) {
                    showImagePicker(9, handler);
                    return;
                }
                PhotoParams params = JsonHelper.fromJson(data.toString(), PhotoParams.class);
                if (params == null) {
                    showImagePicker(9, handler);
                    return;
                }
                int requestedCount = params.getCount();
                if (requestedCount > 0) {
                    count = requestedCount;
                }

                // sourceType为空时，由用户自己选择图片来源
                if (params.getSourceType() == null || params.getSourceType().size() == 0) {
                    showImagePicker(count, handler);
                    return;
                }
                List<String> list = new ArrayList<>();
                list.add("album");
                list.add("camera");
                List<String> sourceType = params.getSourceType();

                if (sourceType.containsAll(list)) {
                    showImagePicker(count, handler);
                } else if (sourceType.contains("album")) {
                    MediaChooseHelper.chooseImages(count, new MediaChooseHelper.ListCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSuccess(@NonNull List<? extends File> list) {
                            ArrayList files = new ArrayList<>();
                            for (File file : list) {
                                files.add(FileEncoder.INSTANCE.encodeFile(file));
                            }
                            handler.complete(JsonHelper.toJson(files));
                        }
                    }, false);
                } else if (sourceType.contains("camera")) {
                    TakePhotoHelper.takePhoto(new TakePhotoHelper.Callback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSuccess(@Nullable File file) {
                            ArrayList files = new ArrayList<>();
                            files.add(FileEncoder.INSTANCE.encodeFile(file));
                            handler.complete(JsonHelper.toJson(files));
                        }
                    });
                }


            }
        });
    }

    /**
     * Offers camera or gallery in a list dialog. The switch matches the tapped label text, so its
     * cases must stay identical to the items set above. Cancelling either source leaves the page
     * unanswered.
     */
    private void showImagePicker(int count, CompletionHandler handler) {
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle("");
        dialog.setItemArray(new CharSequence[]{"拍照", "从相册选择"});

        dialog.show();

        dialog.setItemClick(new ListDialog.ItemClickListener() {
            @Override
            public void onClick(View view, CharSequence item) {

                switch (item.toString()) {
                    case "拍照":
                        TakePhotoHelper.takePhoto(new TakePhotoHelper.Callback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess(@Nullable File file) {
                                ArrayList files = new ArrayList<>();
                                files.add(FileEncoder.INSTANCE.encodeFile(file));
                                handler.complete(JsonHelper.toJson(files));
                            }
                        });
                        break;
                    case "从相册选择":
                        MediaChooseHelper.chooseImages(count, new MediaChooseHelper.ListCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess(@NonNull List<? extends File> list) {
                                ArrayList files = new ArrayList<>();
                                for (File file : list) {
                                    files.add(FileEncoder.INSTANCE.encodeFile(file));
                                }
                                handler.complete(JsonHelper.toJson(files));
                            }
                        }, true);
                        break;
                }
            }
        });


    }


    /**
     * Saves an image to the device and answers with CommonHybridResult: 0/"OK" or -1 with the
     * error message; the saved path is not returned. A URL takes precedence over base64, and with
     * neither set the page gets no answer.
     */
    @JavascriptInterface
    public void saveImage(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final SavaPhotoParams savaPhotoParams = JsonHelper.fromJson(data.toString(), SavaPhotoParams.class);
        if (savaPhotoParams == null) {
            return;
        }
        if (null != this.handler) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(savaPhotoParams.getUrl())) {
                        //根据Url存储图片
                        ImageLoader.saveImageByUrl(activity, savaPhotoParams.getUrl(), new ImageLoader.SaveCallback() {
                            @Override
                            public void success(String filePath) {
                                CommonHybridResult hybridResult = new CommonHybridResult(0, "OK");
                                handler.complete(hybridResult.toJsonString());
                            }

                            @Override
                            public void error(String errMsg) {
                                CommonHybridResult hybridResult = new CommonHybridResult(-1, errMsg);
                                handler.complete(hybridResult.toJsonString());
                            }
                        });

                    } else if (!TextUtils.isEmpty(savaPhotoParams.getBase64())) {
                        //根据Base64存储图片
                        ImageLoader.saveImageByBase64(activity, savaPhotoParams.getBase64(), new ImageLoader.SaveCallback() {
                            @Override
                            public void success(String filePath) {
                                CommonHybridResult hybridResult = new CommonHybridResult(0, "OK");
                                handler.complete(hybridResult.toJsonString());
                            }

                            @Override
                            public void error(String errMsg) {
                                CommonHybridResult hybridResult = new CommonHybridResult(-1, errMsg);
                                handler.complete(hybridResult.toJsonString());
                            }
                        });
                    }

                }
            });

        }


    }

    /**
     * Collects app and device details and answers with them as JSON. The version code is sent as
     * text, and the system field is prefixed, so system version "12" becomes "Android 12".
     */
    @JavascriptInterface
    public void getAppInfo(Object data, CompletionHandler handler) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                VersionInfoParam versionInfoParam = new VersionInfoParam();
                versionInfoParam.setApp_name(AppUtils.getAppName());
                versionInfoParam.setVersion_code(String.valueOf(AppUtils.getAppVersionCode()));
                versionInfoParam.setVersion_name(AppUtils.getAppVersionName());
                versionInfoParam.setDevice_id(com.alleno.txutils.util.DeviceUtil.getDeviceId(activity));
                versionInfoParam.setDevice_name(DeviceUtil.getDeviceName());
                versionInfoParam.setDevice_version(DeviceUtil.getDeviceVersion());
                versionInfoParam.setSystem("Android " + DeviceUtil.getSystemVersion());
                if (handler != null) {
                    String json = JsonHelper.toJson(versionInfoParam);
                    handler.complete(json);
                    Logger2.log(json);
                }
            }
        });


    }


    /**
     * Returns null when nothing is parked under callID. sendPatients parks its handler under
     * 19194.
     */
    public CompletionHandler getCallback(int callID) {
        return callbacks.get(callID);

    }

    /**
     * Drops a parked handler so a later result with the same id cannot answer it again.
     */
    public void removeCallback(int callID) {
        this.callbacks.remove(callID);
    }


    /**
     * 传入标题栏相关的view
     */
    public MdtWebBridge setTitleBarViews(TitleBarViews titleBarViews) {
        // Must be set before the page's title, toast, menu and loading calls; returns this for
        // chaining.
        this.titleBarViews = titleBarViews;

        return this;
    }

    public MdtWebBridge setGoBackParam(Object goBackParam) {
        // Native counterpart of setGoBack; returns this for chaining.
        this.goBackParam = goBackParam;
        return this;
    }

    @JavascriptInterface
    public void setGoBack(Object data, CompletionHandler handler) {
        // A null argument keeps the previous value instead of clearing it. The stored object is
        // the raw argument, not parsed.
        if (data == null) {
            return;
        }

        this.goBackParam = data;
    }

    @JavascriptInterface
    public void vibrate(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        // Vibrates for the parsed milliseconds and never answers.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                VibratorParam vibratorParam = JsonHelper.fromJson(data.toString(), VibratorParam.class);
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibratorParam.getMilliseconds());

            }
        });

    }

    /**
     * Starts certificate signing for the given type and unique ids. Only the result code string
     * goes back to the page; the JSON that comes with it is dropped.
     */
    @JavascriptInterface
    public void startCASign(Object data, CompletionHandler handler) {
        if (data == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                CAStartSignParams caStartSignParams = JsonHelper.fromJson(data.toString(), CAStartSignParams.class);
                ArrayList<String> uniqueIds = caStartSignParams.getUniqueIds();
                CaSignManager.getInstance().signForHybrid(activity, caStartSignParams.getType(), uniqueIds, new CaSignManager.OnHybridCaListener() {
                    @Override
                    public void onHybridCaResult(String code, JSONObject json) {

                        handler.complete(code);
                    }
                });
            }
        });

    }


    /**
     * Gives the page a usable token pair. While the session is still available, the stored access
     * and refresh tokens are returned at once without a request. Otherwise the stored refresh
     * token is exchanged with DeviceService. The new tokens and expiry are saved before the page
     * gets the new token JSON, and a failure answers with the error's detail message.
     */
    @JavascriptInterface
    public void refreshToken(Object data, CompletionHandler handler) {
        DeviceService deviceService = ServiceFactory.createService(DeviceService.class);


        Activity activity = this.activity;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().isAvailable(activity)) {

                    String token = UserSession.getInstance().getAccessToken(activity);

                    String refreshToken = UserSession.getInstance().getRefreshToken(activity);
                    NewTokenResult newTokenResult = new NewTokenResult();
                    newTokenResult.setAccess_token(token);
                    newTokenResult.setRefresh_token(refreshToken);
                    //1.未过期
                    handler.complete(JsonHelper.toJson(newTokenResult));

                } else {
                    //token已过期
                    deviceService.refreshToken(UserSession.getInstance().getRefreshToken(activity))
                            .enqueue(new HttpCallback<HttpResultNew<NewTokenResult>>() {
                                @Override
                                public void onError(TxException e) {
                                    if (handler == null) {
                                        return;
                                    }
                                    handler.complete(e.getDetailMessage());
                                }

                                @Override
                                public void onSuccess(HttpResultNew<NewTokenResult> hrn) {
                                    if (handler == null) {
                                        return;
                                    }
                                    try {
                                        NewTokenResult data = hrn.getData();

                                        String access_token = data.getAccess_token();
                                        String refresh_token = data.getRefresh_token();
                                        long expires_in = data.getExpires_in();
                                        UserSession.getInstance().setAccessToken(activity, access_token);

                                        UserSession.getInstance().setRefreshToken(activity, refresh_token);
                                        UserSession.getInstance().saveTokenExpiry(activity, expires_in);

                                        handler.complete(JsonHelper.toJson(data));

                                    } catch (Exception e) {
                                        // Any error while reading the response, such as null data,
                                        // is routed to onError, so the page gets "Data exception"
                                        // instead of no answer.
                                        onError(new TxException("Data exception"));
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

    }

    @JavascriptInterface
    public void getCASignImage(Object data, CompletionHandler handler) {
        // Like the other certificate calls, answers only with the result code from CaSignManager.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CaSignManager.getInstance().getStampPicForHybrid(activity, new CaSignManager.OnHybridCaListener() {
                    @Override
                    public void onHybridCaResult(String code, JSONObject json) {
                        handler.complete(code);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void existsCert(Object data, CompletionHandler handler) {
        // Answers with CaSignManager's result code; the JSON is not passed on.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CaSignManager.getInstance().checkCertExists(activity, new CaSignManager.OnHybridCaListener() {
                    @Override
                    public void onHybridCaResult(String code, JSONObject json) {
                        handler.complete(code);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void certDown(Object data, CompletionHandler handler) {
        // Answers with CaSignManager's result code; the JSON is not passed on.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CaSignManager.getInstance().downloadCertForHybrid(activity, new CaSignManager.OnHybridCaListener() {
                    @Override
                    public void onHybridCaResult(String code, JSONObject json) {
                        handler.complete(code);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void clearCert(Object data, CompletionHandler handler) {
        // Resets the stored certificate without answering the page.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CaSignManager.getInstance().resetCert(activity);
            }
        });
    }


    public Object getGoBackParam() {
        return this.goBackParam;
    }

    /**
     * Package accessor used by helper tasks and listeners in this package.
     */
    static Activity getActivity(MdtWebBridge bridge) {
        return bridge.activity;
    }

    /**
     * Gives helpers the main-looper Handler for their delayed follow-up tasks.
     */
    static Handler getHandler(MdtWebBridge bridge) {
        return bridge.handler;
    }

    /**
     * May return null before setTitleBarViews is called. RightMenuTask and RightMenuDismissTask
     * rely on it being set.
     */
    static TitleBarViews getTitleBarViews(MdtWebBridge bridge) {
        return bridge.titleBarViews;
    }


    /**
     * Implemented by the host screen. The toast view and the loading view must both contain a
     * TextView with id R.id.message. getAnchorView is where the right menu popup is anchored.
     */
    public interface TitleBarViews {


        TextView getTitleView();

        View getToastView();

        View getTitleBar();

        View getAnchorView();

        ImageView getRightMenuIcon();

        TextView getRightMenuText();

        //次右边按钮
        ImageView getSecondRightMenuIcon();

        TextView getSecondRightMenuText();


        View inflateLoadingView();
    }


}
