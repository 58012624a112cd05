/*
 * Renders a system-notification chat message from its attachment and handles taps on it.
 * bindContentView fills in the title, intro and icon. It shows the detail row only when the
 * attachment has a tpl value or its extra field yields an approval id, and it overlays flMask when
 * the message's local extension marks it as read. A tap runs that same check again. Approval
 * messages open an agree/reject dialog that posts the choice through PhraseRequests. Other
 * messages with a tpl are marked read, saved through the SDK's MsgService, and open the tpl URL in
 * MDTWebActivity. The systemNotifyAttachment field is assigned in bindContentView and
 * isShowDetail(), and getBackNumberId reads it, so a cast must happen before getBackNumberId is
 * called.
 */
package com.alleno.prototype.module.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api2.PhraseRequests;

import image.ImageLoader;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.model.IMExtraBean;
import com.alleno.prototype.module.session.model.SystemNotify;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.widget.ConfirmDialog;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.alleno.txutils.widget.textview.LinkTextView;
import com.netease.nim.uikit.business.session.extension.SystemNotifyAttachment;
import com.netease.nim.uikit.business.session.module.bean.SystemNotifyExtra;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:系统消息item
 */

public class MsgViewHolderSystemNotify extends MsgViewHolderBase {
	/**
	 * Key in the message's local extension map. itemClick stores Boolean true under it when the
	 * detail page is opened, and bindContentView reads it back to decide whether flMask shows.
	 */
	private final static String READ_STATUS = "isRead";
	private LinearLayout mLlRoot;
	private LinkTextView tvImTitle;
	private LinkTextView tvImContent;
	private TextView tvSentTime;
	private SystemNotifyAttachment systemNotifyAttachment;
	private ImageView ivRead;
	private ImageView ivType;
	private View cvItemListNotification;
	private View vLine;
	private View llShowDetail;
	/**
	 * Set only by itemClick, from whether tpl is non-empty. This is separate from the
	 * isShowDetail() method, which also counts approval messages.
	 */
	private boolean isShowDetail;
	private  FrameLayout flMask;


	public MsgViewHolderSystemNotify(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}



	@Override
	protected int getContentResId() {
		return R.layout.nim_message_system_notify;
	}

	@Override
	protected void inflateContentView() {
		tvImTitle = view.findViewById(R.id.tv_imTitle);
		tvImContent = view.findViewById(R.id.tv_imContent);
		tvSentTime = view.findViewById(R.id.tv_Time);
		cvItemListNotification = view.findViewById(R.id.cv_item_list_notification);
		mLlRoot = view.findViewById(R.id.ll_root);
		ivRead = view.findViewById(R.id.iv_read);
		ivType = view.findViewById(R.id.view_item_notification);
		vLine = view.findViewById(R.id.v_line);
		llShowDetail = view.findViewById(R.id.ll_show_detail);
		flMask=view.findViewById(R.id.fl_mask);
	}

	@Override
	protected void bindContentView() {
		// Without an attachment, the method returns before touching any view.
		if (message.getAttachment() == null) {
			return;
		}
		// The cast assumes every message bound here carries a SystemNotifyAttachment; any other
		// attachment type throws ClassCastException.
		systemNotifyAttachment = (SystemNotifyAttachment) message.getAttachment();

		if (TextUtils.isEmpty(systemNotifyAttachment.getTitle())) {
			tvImTitle.setVisibility(View.GONE);
		} else {
			tvImTitle.setVisibility(View.VISIBLE);
			tvImTitle.setText(systemNotifyAttachment.getTitle());
		}

		if (TextUtils.isEmpty(systemNotifyAttachment.getIntro())) {
			tvImContent.setVisibility(View.GONE);
		} else {
			tvImContent.setVisibility(View.VISIBLE);
			tvImContent.setText(systemNotifyAttachment.getIntro());
		}

		String icon = systemNotifyAttachment.getIcon();
		if (TextUtils.isEmpty(icon)) {
			ivType.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().loadImage(context, ivType, icon);
			ivType.setVisibility(View.VISIBLE);
		}

		// The divider, the detail row and an enabled card all depend on the same check that gates
		// clicks. ivRead is hidden in both branches.
		if (isShowDetail()) {
			vLine.setVisibility(View.VISIBLE);
			llShowDetail.setVisibility(View.VISIBLE);
			ivRead.setVisibility(View.GONE);
			cvItemListNotification.setEnabled(true);
		} else {
			vLine.setVisibility(View.GONE);
			llShowDetail.setVisibility(View.GONE);
			ivRead.setVisibility(View.GONE);
			cvItemListNotification.setEnabled(false);
		}

		// A missing map or a missing key counts as unread. A stored value that is not a Boolean
		// would fail the cast below.
		Map<String,Object> map=message.getLocalExtension();
		if (map!=null&&map.get(READ_STATUS)!=null){
			Boolean isRead= (Boolean) map.get(READ_STATUS);
			flMask.setVisibility(isRead?View.VISIBLE:View.GONE);
		}else{
			flMask.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true when tpl is non-empty. Otherwise it returns true only if extra yields an
	 * approval id. For example, tpl "" with an extra whose messageType is "approvalLeave" and
	 * whose id is "42" gives true. tpl "" with no approval extra gives false.
	 */
	private boolean isShowDetail() {
		if (message.getAttachment() == null) {
			return false;
		}
		systemNotifyAttachment = (SystemNotifyAttachment) message.getAttachment();
		if (systemNotifyAttachment == null || systemNotifyAttachment.getTpl() == null || TextUtils.isEmpty(systemNotifyAttachment.getTpl())) {
			if (isBackNumberType()) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean isShowHeadImage() {
		return true;
	}

	@Override
	protected void onItemClick() {
		// Taps on items without detail are swallowed entirely: neither itemClick nor the base
		// handler runs.
		if (isShowDetail()) {
			itemClick(systemNotifyAttachment);
			super.onItemClick();
		}
	}

	public boolean isBackNumberType() {
		String id = getBackNumberId();
		return !TextUtils.isEmpty(id);
	}

	private void itemClick(SystemNotifyAttachment attachment) {
		String tpl = attachment.getTpl();
		if (tpl != null && !TextUtils.isEmpty(tpl)) {
			// Mirrors only whether tpl is non-empty. An approval message with an empty tpl sets
			// this to false.
			isShowDetail=true;
		}else{
			isShowDetail=false;
		}


		String extra = attachment.getExtra();
		IMExtraBean extraBean = new IMExtraBean();


		//得到message的扩展字段
		extraBean.setExtra(extra);
		extraBean.setColor(attachment.getColor());
		extraBean.setIcon(attachment.getIcon());
		extraBean.setTitle(attachment.getTitle());
		extraBean.setTpl(tpl);
		extraBean.setType(attachment.getTypeX());

		String imTitle=systemNotifyAttachment.getTitle();
		String type=systemNotifyAttachment.getTypeX();

		// The approval check wins over tpl, so an approval message opens the dialog even when it
		// also has a URL.
		if (isBackNumberType()) { //如果是申请单类型，弹出审批对话框
			postBackNumber(getBackNumberId(), imTitle,systemNotifyAttachment.getIntro());
		} else {
			// ivRead is hidden unless extra is exactly "2"; nothing here makes it visible.
			if (attachment.getExtra() == null || !"2".equals(attachment.getExtra())) {
				ivRead.setVisibility(View.GONE);
			}

			// The mask and the stored read flag are set before the web page opens, so the row
			// already shows as read when the user comes back. setLocalExtension replaces the whole
			// map with one holding only READ_STATUS.
			if (isShowDetail) {
				flMask.setVisibility(View.VISIBLE);
				Map<String, Object> localExtension = new HashMap<>();
				localExtension.put(READ_STATUS, true);
				message.setLocalExtension(localExtension);
				NIMClient.getService(MsgService.class).updateIMMessage(message);
				MDTWebActivity.start(context, new HybridActivityParams().setUrl(tpl));
			}

		}
	}

	/**
	 * 获取申请单id
	 */
	public String getBackNumberId() {
		// extra may arrive as a quoted JSON string with escaped quotes. The first replace turns \"
		// into ", the outer two characters are cut off, and a second replace handles one more
		// level of escaping. For example, "{\"messageType\":\"approval\",\"id\":\"7\"}" becomes
		// {"messageType":"approval","id":"7"}, which yields id "7".
		String extra = systemNotifyAttachment.getExtra();
		if (!TextUtils.isEmpty(extra)) {
			String tempExtra = extra.replace("\\\"", "\"");
			if (tempExtra.length() < 2) {
				return null;
			}
			tempExtra = tempExtra.substring(1, tempExtra.length() - 1);
			String realExtra = tempExtra.replace("\\\"", "\"");
			// First tries a SystemNotify wrapper whose own extra field holds a nested
			// SystemNotifyExtra JSON string.
			SystemNotify systemNotify = JsonHelper.fromJson(realExtra, SystemNotify.class);
			if (systemNotify != null && systemNotify.getExtra() != null) {
				SystemNotifyExtra temp = JsonHelper.fromJson(systemNotify.getExtra(), SystemNotifyExtra.class);
				if (temp != null && temp.getMessageType() != null && temp.getMessageType().startsWith("approval")) {
					return temp.getId();
				}
			}
			// Falls back to parsing the stripped string, after only one unescape, directly as a
			// SystemNotifyExtra. Both paths require messageType to start with "approval".
			SystemNotifyExtra temp = JsonHelper.fromJson(tempExtra, SystemNotifyExtra.class);
			if (temp != null && temp.getMessageType() != null && temp.getMessageType().startsWith("approval")) {
				return temp.getId();
			}
		}
		return null;
	}

	/**
	 * Reject dismisses this dialog and opens a ConfirmDialog to collect a phrase, then sends type
	 * "0" with it. Agree sends type "1" with an empty phrase.
	 */
	private void postBackNumber(final String id, final String imTitle,String contentNeed) {
		new DialogBuilder(context)
				.setTitleText(imTitle)
				.setMessageText(contentNeed)
				.setNegativeButton("拒绝", (dialog, v) -> {
					dialog.dismiss();
					new ConfirmDialog(context).
							setOnConfirmClick(phrase ->
									postBackNumRequest(id, "0", phrase))
							.showDialog();
				})
				.setPositiveButton("同意", (dialog, v) -> {
					dialog.dismiss();
					postBackNumRequest(id, "1", "");
				}).showDialog();
	}

	private void postBackNumRequest(String backNumberId, final String type, String phrase) {
		PhraseRequests.handleApply(backNumberId, type, phrase, new HttpCallback<HttpResultNew>(context) {
			@Override
			public void onError(TxException e) {
				ToastHelper2.showShortToast(e.getDetailMessage());
			}

			@Override
			public void onSuccess(HttpResultNew hrn) {
				// On code 0, the toast shows data when the server returned a String and the
				// message otherwise. Any other code is routed to onError with the server message.
				if (hrn.getCode() == 0) {

					if (hrn.getData() != null && hrn.getData() instanceof String) {
						ToastHelper2.showShortToast((String) hrn.getData());
					} else {
						ToastHelper2.showShortToast(hrn.getMessage());
					}

				} else {
					onError(new TxException(hrn.getMessage()));
				}
			}
		});
	}

	@Override
	public boolean isShowPopBg() {
		return false;
	}
}
