/*
 * Exception that carries a server result code alongside a user-facing message. Every constructor
 * funnels into the String constructor, which sets both the Exception message and detailMessage;
 * the code-taking constructors then store resultCode. getTxExceptionMessage picks the text: a
 * non-empty server message wins. Otherwise known codes map to fixed Chinese texts, and any other
 * code gets an unknown-error text quoting the code.
 */
package com.alleno.txutils.network.exception;

import android.text.TextUtils;

import com.alleno.txutils.network.model.HttpResultNew;

public class TxException extends Exception {
    public static final int SYSTEM_SUCCESS = 0;
    public static final int SYSTEM_ERROR = 30001;//系统错误
    public static final int PERMISSSION_DENIED = 30002;//权限认证失败
    public static final int INVALID_CLIENTID = 30003;//client_id不正确
    public static final int WRONG_USERNAME = 30004;//用户名或密码错误
    public static final int INVALID_EXPIRED_CAPTCHA = 30005;//验证码无效或过期
    public static final int INVALID_TOKEN = 30006;//令牌无效
    public static final int EXPIRED_TOKEN = 30007;//令牌过期
    public static final int USER_EXIST = 30008;//用户名已存在
    public static final int RECORD_EXIST = 30009;//记录已存在
    public static final int SEND_FAILED = 30010;//发送失败
    public static final int EMPTY_PARAM = 30011;//数据空缺
    public static final int NO_RECORD = 30012;//记录不存在
    public static final int CONNECT_TIMEOUT = 30013;//连接超时
    public static final int SERVICE_NOTFOUND = 30014;//服务未找到
    public static final int INVALID_OLDPWD = 30015;//原密码不符合
    public static final int PWD_NOTINIT = 30020;//密码未初始化
    public static final int PWD_SIMPLE = 30021;//密码过于简单
    public static final int NO_PHONE = 30022;//未登记手机号
    /**
     * Has no case in the message switch, so without a server message it gets the unknown-error
     * text.
     */
    public static final int LIMIT_MIN = 30023;
    public static final int SMS_SENDFAIL = 30030;//验证码发送失败
    public static final int WRONG_CODE = 30031;//验证码错误
    public static final int CODE_SEND_LIMIT = 30032;//12小时内只能发送10次验证码
    public static final int NEED_VERFY = 30400;
    public static final int ERROR_VERFY = 30777;
    public static final int NEED_BIND_DEVICE = 30401;//需要绑定设备

    /**
     * Holds the same text passed to super, so it matches getMessage.
     */
    private String detailMessage;

    /**
     * Stays 0 when built from the String-only constructor.
     */
    private int resultCode;

    public TxException(HttpResultNew<?> result) {
        // Requires a non-null result; the code is stored only after the message has been resolved.
        this(getTxExceptionMessage(result.getCode(), result.getMessage()));
        resultCode = result.getCode();
    }

    private static String getTxExceptionMessage(int code, String message) {
        String detailMessage = "";
        // A server message overrides the code table; for example, code 30006 with message "abc"
        // yields "abc".
        if (!TextUtils.isEmpty(message)){
            return message;
        }
        switch (code) {
            // Code 0 (SYSTEM_SUCCESS) yields an empty message.
            case 0:
                break;
            case SYSTEM_ERROR:
                detailMessage = "系统错误";
                break;
            case PERMISSSION_DENIED:
                detailMessage = "权限认证失败";
                break;
            case INVALID_CLIENTID:
                detailMessage = "client_id不正确";
                break;
            case WRONG_USERNAME:
                detailMessage = "用户名或密码错误";
                break;
            // Shares its text with WRONG_CODE.
            case INVALID_EXPIRED_CAPTCHA:
                detailMessage =  "验证码错误";
                break;
            case INVALID_TOKEN:
                detailMessage = "登录已失效，请重新登录";
                break;
            case EXPIRED_TOKEN:
                detailMessage = "登录已过期，请重新登录";
                break;
            case USER_EXIST:
                detailMessage = "用户已存在";
                break;
            case RECORD_EXIST:
                detailMessage = "记录已存在";
                break;
            case SEND_FAILED:
                detailMessage = "发送失败，请重试";
                break;
            case EMPTY_PARAM:
                detailMessage = "数据不全";
                break;
            case NO_RECORD:
                detailMessage = "暂无相关数据";
                break;
            case CONNECT_TIMEOUT:
                detailMessage = "连接超时，请重试";
                break;
            case SERVICE_NOTFOUND:
                detailMessage = "服务未找到";
                break;
            case INVALID_OLDPWD:
                detailMessage = "原密码错误";
                break;
            case PWD_NOTINIT:
                detailMessage = "密码未初始化";
                break;
            case PWD_SIMPLE:
                detailMessage = "密码过于简单，请重新设置";
                break;
            case NO_PHONE:
                detailMessage = "未登记手机号";
                break;
            case SMS_SENDFAIL:
                detailMessage = "验证码发送失败";
                break;
            case WRONG_CODE:
                detailMessage = "验证码错误";
                break;
            case CODE_SEND_LIMIT:
                detailMessage = "12小时内只能发送10次验证码";
                break;
            default:
                // The message is always empty here, because non-empty ones returned earlier; code
                // 12345 therefore gives the unknown-error text ending in "（code：12345）".
                if (TextUtils.isEmpty(message))
                    detailMessage = "未知错误，请稍候再试。（code：" + code + "）";
                else
                    detailMessage = message;
                break;
        }

        return detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Equivalent to TxException(code, ""), so the text comes from the code table or the
     * unknown-error fallback.
     */
    @Deprecated
    public TxException(int code) {
        this(getTxExceptionMessage(code, ""));
        resultCode = code;
    }

    public TxException(String detailMessage) {
        super(detailMessage);
        this.detailMessage = detailMessage;
    }

    /**
     * For example, (30007, null) yields the expired-login text with resultCode 30007, since a null
     * message counts as empty.
     */
    public TxException(int code, String detailMessage) {
        this(getTxExceptionMessage(code, detailMessage));
        resultCode = code;
    }

}
