/*
 * Shows a drop-down popup with two actions: starting a group chat and scanning a QR code. Creating
 * a group first checks that the contact list has loaded. It then opens either a multi-department
 * member picker or the department list screen, depending on a flag. Picked members are filtered
 * and sent to GroupRequests.createGroup, whose result opens a team session. Scanning sends
 * recognized link types to a web screen and shows any other content in a dialog that can copy it.
 */
package com.alleno.prototype.module.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import common.AvatarHelper;
import contacts.ImLoadChecker;

import app.session.BooleanConstants;
import app.session.UserSession;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.module.contacts.activity.ContactDeptListActivity;
import com.alleno.prototype.module.contacts.helper.ContactSelectMultiDeptHelper;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.module.hybrid.HybridSchemeParser;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.model.Group;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.helper.QRCodeScanner;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.prototype.module.session.SessionHelper;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AddPopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public AddPopupWindow(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(drawable);

        view.findViewById(R.id.re_create_group).setOnClickListener(v -> onCreateGroupClick(activity, v));
        ImageView ivScan = view.findViewById(R.id.iv_scan);
        // Both icons are tinted with the primary color, so the drawables themselves can stay
        // uncolored.
        ivScan.setColorFilter(ColorUtils.getColor(R.color.colorPrimary));
        ImageView ivAddFriend = view.findViewById(R.id.iv_tag);
        ivAddFriend.setColorFilter(ColorUtils.getColor(R.color.colorPrimary));
        view.findViewById(R.id.re_scan).setOnClickListener(v -> onScanClick(activity, v));
    }

    /**
     * Used as the filter predicate in createGroupSession: it keeps every member whose username
     * differs from the current user's.
     */
    private static boolean isOtherMember(String username, ContactDoctor contactDoctor) {
        return !TextUtils.equals(username, contactDoctor.getUsername());
    }

    private void onCreateGroupClick(Activity activity, View view) {
        // The popup is closed before any toast or navigation, so it does not stay over the next
        // screen.
        dismiss();
        if (ImLoadChecker.isLoading(activity)) {
            ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
        } else {
            if (BooleanConstants.TRUE_COPY) {
                String deptId = MessageDataEx.getCurrentTabPos().getId();
                // deptId is captured here so the same department id is later sent as the
                // section_id header when the group is created.
                ContactSelectMultiDeptHelper.INSTANCE.selectMembers(deptId, null, null, -1,
                        members -> onMembersSelected(activity, deptId, members));
            } else {
                ContactDeptListActivity.start(activity, true);
            }
        }
    }

    /**
     * An empty selection does nothing. A single pick that is the current user is rejected, since
     * the group would hold only that user. Larger selections pass even if they include the current
     * user, because createGroupSession removes that entry.
     */
    private void onMembersSelected(Activity activity, String deptId, final ArrayList<ContactDoctor> members) {
        int size = CollectionUtils.size(members);
        if (size == 0) return;
        if (size == 1) {
            String username = UserSession.loadUserAs(User.class).getUsername();
            if (TextUtils.equals(members.get(0).getUsername(), username)) {
                ToastHelper2.showShortToast("请选择其他成员");
                return;
            }
        }
        createGroupSession(activity, deptId, members);
    }

    /**
     * The group name is the current user's name followed by at most two other members, joined with
     * 、. userIds starts at size 1, so the first two members bring it to 2 and 3 and are named,
     * while a third makes it 4 and is skipped. For user A picking B, C and D, the name is A、B、C
     * and userIds holds A, B, C and D.
     */
    private void createGroupSession(Context context, String deptId, final List<ContactDoctor> members) {
        User loginUser = UserSession.loadUserAs(User.class);
        String username = loginUser.getUsername();
        String name = loginUser.getName();
        final List<String> userIds = new ArrayList<>();
        final StringBuilder groupName = new StringBuilder();
        // drops the current user from the selection; the user is added first below
        CollectionUtils.filter(members, contactDoctor -> isOtherMember(username, contactDoctor));
        userIds.add(username);
        groupName.append(name);

        for (ContactDoctor member : members) {
            userIds.add(member.getUsername());
            if (userIds.size() < 4) {
                groupName.append("、").append(member.getName());
            }
        }

        GroupRequests.createGroup(deptId, groupName.toString(), userIds, new com.alleno.prototype.network.callback.HttpCallback<HttpResultNew<Group>>(context) {
            @Override
            public void onSuccess(HttpResultNew<Group> result) {
                // Success needs code 0 and a non-null group; anything else goes to onError, so the
                // server's message is shown as a toast.
                if (result.getCode() == 0 && result.getData() != null) {
                    Group group = result.getData();
                    // An empty avatar on the returned group is replaced with the default before
                    // the team session opens.
                    if (TextUtils.isEmpty(group.getAvatar())) {
                        group.setAvatar(AvatarHelper.getDefaultAvatar());
                    }
                    SessionHelper.startTeamSession(context, group.getId());
                } else {
                    onError(new TxException(result));
                }
            }

            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }
        });
    }

    private void onScanClick(Activity activity, View view) {
        dismiss();
        // The types H5, TINY_APP, MPAAS, UNIMP and NATIVE open in MDTWebActivity with the scanned
        // text as the URL. Any other type shows a dialog that cannot be cancelled, warning that
        // the content did not come from this app and offering copy or close.
        QRCodeScanner.startScan(result -> {
            HybridSchemeParser.URlType type = HybridSchemeParser.parseUrlType(result);
            switch (type) {
                case H5:
                case TINY_APP:
                case MPAAS:
                case UNIMP:
                case NATIVE:
                    MDTWebActivity.start(activity, new HybridActivityParams().setUrl(result));
                    break;
                default:
                    new MaterialDialog.Builder(activity)
                            .title(String.format("以下扫码内容并非%s提供，请谨慎辨别信息", StringUtils.getString(R.string.app_name)))
                            .titleGravity(GravityEnum.CENTER)
                            .titleColorRes(R.color.colorPrimary)
                            .content(result)
                            .negativeText("复制到剪贴板")
                            .onNegative((dialog, which) -> copyToClipboard(result, dialog, which))
                            .positiveText("关闭")
                            .cancelable(false)
                            .show();
                    break;
            }
        });
    }

    private static void copyToClipboard(String result, MaterialDialog dialog, DialogAction which) {
        // The dialog is closed first, then the raw scanned text is copied and confirmed with a
        // toast.
        dialog.dismiss();
        ClipboardUtils.copyText(result);
        ToastHelper2.showShortToast("已复制到剪贴板");
    }

    /**
     * Toggles the popup: it opens directly under the anchor view with no offset, or closes if it
     * is already showing.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            showAsDropDown(view, 0, 0);
        } else {
            dismiss();
        }
    }
}
