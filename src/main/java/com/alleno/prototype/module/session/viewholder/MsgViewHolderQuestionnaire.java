/*
 * Renders a questionnaire card message in one of two modes. bindContentView fills a simple title,
 * description and image card from the attachment's extra JSON. initData then looks up the
 * questionnaire id and asks TinyAppApi for its details; when the server reports a "dynamic"
 * questionnaire, the answered questions are drawn into a collapsible container and tapping the
 * card no longer opens the URL. Whether that container is expanded is stored per message in its
 * local extension, so the state survives rebinding. mExtraBean and enableItemClick are shared
 * between the bind, the asynchronous callback and the click handler.
 */
package com.alleno.prototype.module.session.viewholder;

import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import cn.rongcloud.contactcard.patient.model.QuestionnaireExtraBean;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.module.session.adapter.GridImageAdapter;
import com.alleno.prototype.widget.ImageViewer;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.QuestionInfoBean;
import com.alleno.txutils.network.model.QuestionInfoContentBean;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.business.session.extension.QuestionNaireAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RouterHelper;

import account.TinyAppApi;

public class MsgViewHolderQuestionnaire extends MsgViewHolderBase {
    private LinearLayout mLayout;
    private ImageView mImage;
    private TextView mTvTitle;
    private TextView mTvDes;
    /**
     * Decoded extra of the current message; it is reset to null on each bind so that getUrl can
     * tell an empty result apart from a bean left over from a previous message.
     */
    private QuestionnaireExtraBean mExtraBean;
    private QuestionNaireAttachment attachmentBean;
    private LinearLayout mContainerSimple;
    private View mContainerJson;
    private LinearLayout mContainerJsonContent;
    private LinearLayout mLlStatusOpen;
    private ImageView mIvStatusOpen;
    private TextView mTvStatusOpen;
    private View mVContentGradientCover;
    /**
     * False while the dynamic answer view is shown; initData sets it back to true at the start of
     * every bind.
     */
    private boolean enableItemClick = true;
    /**
     * Key under which the expanded flag is stored in the message's local extension.
     */
    private final String STATUS_OPEN = "STATUS_OPEN";

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The card draws its own left or right bubble according to message direction, which is why
        // isShowPopBg returns false.
        if (message.getDirect() == MsgDirectionEnum.In) {
            mLayout.setBackgroundResource(R.drawable.bg_pop_url_l);
        } else {
            mLayout.setBackgroundResource(R.drawable.bg_pop_url_r);
        }
        attachmentBean = (QuestionNaireAttachment) message.getAttachment();
        String extra = attachmentBean.getExtra();
        mExtraBean = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                mExtraBean = JsonHelper.fromJson(extra, QuestionnaireExtraBean.class);
                if (mExtraBean != null) {
                    mTvTitle.setText(Html.fromHtml(StringHelper.dashIfEmpty(mExtraBean.getTitle())));
                    mTvDes.setText(Html.fromHtml(StringHelper.dashIfEmpty(mExtraBean.getContent())));
                    String imgUrl = mExtraBean.getImgUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Without an image URL the questionnaire icon is loaded instead, so a
                        // reused holder never keeps another message's picture.
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, mImage, imgUrl, R.drawable.ic_card_wj);
                    } else {
                        ImageLoader.getInstance().loadImage(context, mImage, R.drawable.ic_card_wj);
                    }
                }
            } catch (Exception e) {
                // A malformed extra is only logged; initData still runs and works with whatever
                // getUrl can recover.
                e.printStackTrace();
            }
        }
        initData();
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Dynamic questionnaires turn the click off, because their answers are already shown
        // inline.
        if (enableItemClick) {
            String url = getUrl();
            if (!TextUtils.isEmpty(url)) {
                // URLs with this prefix open only in the patient app, so a toast is shown instead
                // of routing.
                if (url.startsWith("exampleapppatient")) {
                    ToastHelper2.showShortToast("仅可在患者端打开");
                } else {
                    RouterHelper.openWebPage(url);
                }
            }
        }
    }

    @Override
    public boolean isShowPopBg() {
        return false;
    }


    @Override
    protected int getContentResId() {
        return R.layout.cus_message_card_questionnaire;
    }

    @Override
    protected void inflateContentView() {
        mLayout = view.findViewById(R.id.rc_layout);
        mImage = view.findViewById(R.id.rc_img);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDes = view.findViewById(R.id.tv_des);
        mContainerSimple = view.findViewById(R.id.container_simple);
        mContainerJson = view.findViewById(R.id.container_json);
        mContainerJsonContent = view.findViewById(R.id.container_json_content);
        mLlStatusOpen = view.findViewById(R.id.ll_status_open);
        mTvStatusOpen = view.findViewById(R.id.tv_status_open);
        mIvStatusOpen = view.findViewById(R.id.iv_status_open);
        mVContentGradientCover = view.findViewById(R.id.v_content_gradient_cover);
    }

    public MsgViewHolderQuestionnaire(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    private String getUrl() {
        // Parses the extra lazily when bindContentView left mExtraBean null, so getQuestionnaireId
        // can still find a URL; with no bean the result is an empty string.
        if (message.getAttachment() != null && mExtraBean == null) {
            attachmentBean = (QuestionNaireAttachment) message.getAttachment();
            String extra = attachmentBean.getExtra();
            if (extra != null) {
                mExtraBean = JsonHelper.fromJson(extra, QuestionnaireExtraBean.class);
            }
        }
        if (mExtraBean != null) {
            return mExtraBean.getUrl();
        } else {
            return "";
        }
    }

    // 获取问卷url中的id
    private String getQuestionnaireId() {
        // The bean's own extra field is preferred as the id; otherwise the "id" query parameter of
        // the URL is used, so a URL ending in "?id=42" yields "42".
        if (mExtraBean != null) {
            String extra = mExtraBean.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                return extra;
            }
        }
        String url = getUrl();
        Map<?, ?> queryParams = StringHelper.parseQueryParams(url);
        String id = (String) queryParams.get("id");
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            // An empty id makes initData skip the network request.
            return "";
        }
    }

    private void initData() {
        // Every bind starts in simple card mode, because the holder may be reused from a message
        // that showed the dynamic view.
        enableItemClick = true;
        mContainerSimple.setVisibility(View.VISIBLE);
        mContainerJson.setVisibility(View.GONE);
        String questionnaireId = getQuestionnaireId();
        if (!TextUtils.isEmpty(questionnaireId)) {
            // the answer counts only while this holder still shows the message it was asked for
            IMMessage asked = message;
            // The request is asynchronous; its callback runs after bind has returned and may find
            // the holder bound to a different message.
            TinyAppApi.getQuestionInfo(questionnaireId, new HttpCallback2<HttpResultNew<QuestionInfoBean>>() {
                // Errors, including a non-zero result code that onSuccess routes here, leave the
                // simple card in place.
                @Override
                public void onError(TxException error) {
                }

                @Override
                public void onSuccess(HttpResultNew<QuestionInfoBean> result) {
                    if (asked != message) {
                        return;
                    }
                    if (result.getCode() == 0 && result.getData() != null) {
                        QuestionInfoBean data = result.getData();
                        // Only the "dynamic" type switches the card; any other type keeps the
                        // simple view and the click.
                        if (TextUtils.equals("dynamic", data.getType())) {
                            enableItemClick = false;
                            mContainerSimple.setVisibility(View.GONE);
                            mContainerJson.setVisibility(View.VISIBLE);
                            initQuestionJson(data);
                        }
                    } else {
                        onError(new TxException(result));
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the answer list from the questionnaire's content beans, adding a label and an
     * answer for each question. Any exception restores the simple card and turns the click back
     * on.
     */
    private void initQuestionJson(QuestionInfoBean data) {
        try {
            // Cleared first so that rebinding does not append to the previous message's answers.
            mContainerJsonContent.removeAllViews();
            QuestionInfoBean.QuestionnaireDTO questionnaire = data.getQuestionnaire();
            if (questionnaire == null) {
                return;
            }

            List<QuestionInfoContentBean> contentBean = questionnaire.getContentBean();
            if (CollectionUtils.isEmpty(contentBean)) {
                return;
            }
            for (QuestionInfoContentBean optionsDTO : contentBean) {
                if (TextUtils.equals("single-choice", optionsDTO.getType())) {
                    //单选题
                    add2Container(getTV4Name(optionsDTO.getName()));
                    LinearLayout ll = new LinearLayout(context);
                    List<QuestionInfoContentBean.OptionBean> optionsList = optionsDTO.getOptions();
                    String val = optionsDTO.getValue();
                    // Only the first option whose value equals the stored answer is shown, as its
                    // text followed by a space.
                    for (QuestionInfoContentBean.OptionBean bean : optionsList) {
                        if (TextUtils.equals(val, bean.getValue())) {
                            TextView contentTV = getTV4Content(bean.getText() + " ");
                            ll.addView(contentTV);
                            break;
                        }
                    }
                    add2Container(ll);
                } else if (TextUtils.equals("multiple-choice", optionsDTO.getType())) {
                    //多选题
                    add2Container(getTV4Name(optionsDTO.getName()));
                    LinearLayout ll = new LinearLayout(context);

                    List<QuestionInfoContentBean.OptionBean> optionsList = optionsDTO.getOptions();
                    List<String> valueList = optionsDTO.getValueList();
                    // The question label is added even when no answer is stored; the answer row is
                    // added only for a non-empty value list.
                    if (CollectionUtils.isNotEmpty(valueList)) {
                        for (QuestionInfoContentBean.OptionBean bean : optionsList) {
                            if (valueList.contains(bean.getValue())) {
                                // Every shown option after the first gets a leading full-width
                                // comma. For options with texts A, B, C and values a, b, c, the
                                // answers a and c render as "A" followed by "，C".
                                TextView contentTV = getTV4Content((ll.getChildCount() == 0 ? "" : "，") + bean.getText());
                                ll.addView(contentTV);
                            }
                        }
                        add2Container(ll);
                    }
                } else if (TextUtils.equals("attached", optionsDTO.getType())) {
                    //附件
                    add2Container(getTV4Name(optionsDTO.getName()));
                    List<String> valueList = optionsDTO.getValueList();
                    if (CollectionUtils.isNotEmpty(valueList)) {
                        RecyclerView rv = new RecyclerView(context);
                        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                // Leaves 10 pixels to the right of and below each thumbnail.
                                outRect.right = 10;
                                outRect.bottom = 10;
                            }
                        };
                        rv.addItemDecoration(decoration);
                        // A three-column grid with scrolling turned off, so the images lay out
                        // inside the card instead of scrolling on their own.
                        rv.setLayoutManager(new GridLayoutManager(context, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }

                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        });
                        GridImageAdapter adapter = new GridImageAdapter(valueList);
                        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                            // The holder's context is cast to Activity to open the viewer at the
                            // tapped position within the same URL list.
                            ImageViewer.show((android.app.Activity) context, valueList, position);
                        });
                        rv.setAdapter(adapter);
                        add2Container(rv);
                    }
                } else if (TextUtils.equals("description", optionsDTO.getType())) {
                    //描述
                    add2Container(getTV4Des("*" + optionsDTO.getDesc()));
                } else {
                    //默认 单行文本
                    add2Container(getTV4Name(optionsDTO.getName()));
                    // Any unrecognised type is shown as plain text: the label, then the raw value.
                    add2Container(getTV4Content(optionsDTO.getValue()));
                }
            }
            // Applies the stored expanded state once the rows exist.
            initStatusOpen();

            mLlStatusOpen.setOnClickListener(v -> {
                // The toggle first flips the persisted flag and then reapplies it, so
                // initStatusOpen always reads the new value from the message.
                setStatusOpen(!getStatusOpen());
                initStatusOpen();
            });
        } catch (Exception e) {
            enableItemClick = true;
            mContainerSimple.setVisibility(View.VISIBLE);
            mContainerJson.setVisibility(View.GONE);

        }
    }

    /**
     * Expanded lets the container wrap its content and clears the fade cover; collapsed clips it
     * to 110 dp under a white gradient. The height change is posted to the container's queue, so
     * it runs after the current pass.
     */
    private void initStatusOpen() {
        if (getStatusOpen()) {
            mTvStatusOpen.setText("收起");
            mIvStatusOpen.setImageResource(R.mipmap.ic_arrow_up_gray);
            mIvStatusOpen.setColorFilter(ColorUtils.getColor(R.color.colorPrimary));
            mVContentGradientCover.setBackgroundResource(R.color.transparent);
            mContainerJsonContent.post(() -> {
                ViewGroup.LayoutParams layoutParams = mContainerJsonContent.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContainerJsonContent.setLayoutParams(layoutParams);
            });
        } else {
            mTvStatusOpen.setText("展开");
            mIvStatusOpen.setImageResource(R.mipmap.ic_arrow_down_gray);
            mIvStatusOpen.setColorFilter(ColorUtils.getColor(R.color.colorPrimary));
            mVContentGradientCover.setBackgroundResource(R.drawable.bg_gradient_t_b_white);
            mContainerJsonContent.post(() -> {
                ViewGroup.LayoutParams layoutParams = mContainerJsonContent.getLayoutParams();
                layoutParams.height = ConvertUtils.dp2px(110);
                mContainerJsonContent.setLayoutParams(layoutParams);
            });
        }
    }

    private boolean getStatusOpen() {
        // Defaults to expanded when the message has no stored flag.
        boolean statusOpen = true;
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension != null && localExtension.get(STATUS_OPEN) != null) {
            statusOpen = (boolean) localExtension.get(STATUS_OPEN);
        }
        return statusOpen;
    }

    private void setStatusOpen(boolean statusOpen) {
        // A new map replaces the whole local extension, so any other keys stored there are
        // dropped; updateIMMessage then persists the message through the NIM message service.
        Map<String, Object> map = new HashMap<>();
        map.put(STATUS_OPEN, statusOpen);
        message.setLocalExtension(map);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
    }

    public void add2Container(View view) {
        int padding = ConvertUtils.dp2px(5);
        // The 5 dp padding is applied in a posted runnable, after the view has been added.
        view.post(() -> view.setPadding(padding, padding, padding, padding));
        mContainerJsonContent.addView(view);
    }

    /**
     * All three builders parse their text as HTML and differ only in colour: primary for labels,
     * gray for descriptions and black for answers.
     */
    public TextView getTV4Name(String text) {
        TextView nameTV = new TextView(context);
        nameTV.setText(Html.fromHtml(text));
        nameTV.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        return nameTV;
    }

    public TextView getTV4Des(String text) {
        TextView nameTV = new TextView(context);
        nameTV.setText(Html.fromHtml(text));
        nameTV.setTextColor(ColorUtils.getColor(R.color.gray_999));
        return nameTV;
    }

    public TextView getTV4Content(String text) {
        TextView contentTV = new TextView(context);
        contentTV.setText(Html.fromHtml(text));
        contentTV.setTextColor(ColorUtils.getColor(R.color.black));
        return contentTV;
    }
}
