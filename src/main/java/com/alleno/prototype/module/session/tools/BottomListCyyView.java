/*
 * Shows a bottom panel with two lists of common reply phrases, a template list and a custom list,
 * and lets the user switch between them, send one, add one or delete one. Each list is kept twice,
 * as phrase beans and as their reply texts, and the text lists are shared by reference with the
 * two RecyclerView adapters. On start, each list loads from its local cache, or from the server
 * when that cache is empty. Every server reply with code 0 replaces the matching list through
 * updateMyData and then rewrites the matching cache. A tapped phrase is posted on RxBus as an
 * EventChangeCYYMessage event carrying its text.
 */
package com.alleno.prototype.module.session.tools;

import bus.RxBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.PhraseRequests;

import cache.CustomPhraseCache;
import cache.PhraseCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alleno.prototype.R;
import com.alleno.prototype.module.session.CommonExpressionActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.prototype.widget.InputDialog;
import com.alleno.prototype.widget.popupwindows.BottomListAdaper;
import com.alleno.prototype.widget.popupwindows.BottomListAdapterCustomize;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class BottomListCyyView extends LinearLayout {

    /**
     * Adapter fields stay null until init builds them, so setMbItems, setZdyItems and the clear
     * methods must not run earlier.
     */
    BottomListAdapterCustomize adapterCustomize;
    BottomListAdaper adapterStencil;
    private Context context;
    private RecyclerView rvCustomize;
    private RecyclerView rvStencil;
    private TextView tvTitle;
    private EChangeScrollView eChangeScrollView;
    /**
     * Each bean list and its text list are filled in the same order from the same data, so index i
     * in both names the same phrase; the long-click delete depends on this to map a row position
     * to an id.
     */
    private List<ResultPhraseBean> stencilListResult = new ArrayList<>();
    private List<CharSequence> stencilList = new ArrayList<>();
    private List<ResultPhraseBean> customizeListResult = new ArrayList<>();
    private List<CharSequence> customizeList = new ArrayList<>();
    private TextView tvCustomize;
    private TextView tvStencil;
    private ImageView ivSetting;
    /**
     * The role is passed to every fetch and to the settings screen; the one-argument constructor
     * leaves it null.
     */
    String mCurrentRole;
    /**
     * These two labels are used both as tab captions and as the type keys that updateMyData
     * compares against.
     */
    private String stencil = "模板";
    private String customize = "自定义";
    /**
     * When true, the tab captions are swapped and the template list is shown first instead of the
     * custom one.
     */
    private Boolean isCustomer;

    /**
     * Builds the panel with no role and with the default, non-customer tab layout.
     */
    public BottomListCyyView(Context context) {
        super(context);
        this.context = context;
        this.isCustomer = false;
        init(context);
    }

    /**
     * 新增自定义常用语
     *
     * @param text
     */
    private void addPhrase(String text) {
        // The server answers with the whole custom list after the add, so the local list is
        // replaced outright rather than appended to.
        PhraseRequests.addPhrase(text, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                // Only code 0 counts as success; any other code is passed to onError with the
                // server message, so the user sees the same toast as for a failed request.
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> data = result.getData();
                    List<CharSequence> mCustomizeList = new ArrayList<>();
                    if (data != null && !data.isEmpty()) {
                        for (ResultPhraseBean mCommonExp : data) {
                            mCustomizeList.add(mCommonExp.getReply());
                        }
                        updateMyData(data, customize);
                    } else {
                        updateMyData(null, customize);
                    }
                    // The cache is cleared before saving so that it holds only the list just
                    // returned, including the case where that list is empty or null.
                    CustomPhraseCache.clear(context);
                    saveZdyPhraseCache(data);
                    ToastHelper2.showShortToast("添加成功");
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * 删除自定义常用语-弹框
     *
     * @param context
     * @param id
     */
    private void deleteDialog(Context context, String id) {
        // Asks for confirmation first; the phrase is deleted only from the positive button, and
        // both buttons dismiss the dialog.
        new DialogBuilder(context).setTitle("删除提示")
                .setMessage("确定要删除该条常用语")
                .setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("删除",
                new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        dialog.dismiss();
                        deletePhrase(id);
                    }
                }).show(true);
    }

    /**
     * 删除自定义常用语
     *
     * @param id
     */
    private void deletePhrase(String id) {
        // Like addPhrase, the reply carries the full remaining custom list, which replaces the
        // local list and the custom cache.
        PhraseRequests.deletePhrase(id, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> data = result.getData();
                    List<CharSequence> mCustomizeList = new ArrayList<>();
                    if (data != null && !data.isEmpty()) {
                        for (ResultPhraseBean mCommonExp : data) {
                            mCustomizeList.add(mCommonExp.getReply());
                        }
                        updateMyData(data, customize);
                    } else {
                        updateMyData(null, customize);
                    }
                    CustomPhraseCache.clear(context);
                    saveZdyPhraseCache(data);
                    ToastHelper2.showShortToast("删除成功");
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * 获取模版数据
     */
    private void getMoBanList() {
        // Fetches the template phrases for the current role; only called when the template cache
        // is empty.
        PhraseRequests.fetchPhrasesByType(mCurrentRole, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> data = result.getData();
                    if (data != null && !data.isEmpty()) {
                        for (ResultPhraseBean mCommonExp : data) {
                            stencilList.add(mCommonExp.getReply());
                        }
                        updateMyData(data, stencil);
                    } else {
                        updateMyData(null, stencil);
                    }
                    // The template cache is rewritten from the server reply, so the next init
                    // reads it instead of asking the server again.
                    PhraseCache.clear(context);
                    saveMbPhraseCache(data);
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * 获取自定义数据
     */
    private void getZiDingYi() {
        // Fetches the custom phrases for the current role with a fixed "1" argument; only called
        // when the custom cache is empty.
        PhraseRequests.searchPhrases(mCurrentRole, "1", new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> data = result.getData();
                    if (data != null && !data.isEmpty()) {
                        for (ResultPhraseBean mCommonExp : data) {
                            customizeList.add(mCommonExp.getReply());
                        }
                        updateMyData(data, customize);
                    } else {
                        updateMyData(null, customize);
                    }
                    CustomPhraseCache.clear(context);
                    saveZdyPhraseCache(data);
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });

    }

    /**
     * 初始化adapter数据列表
     */
    private void initMyData() {

        List<ResultPhraseBean> stencilListTemp = PhraseCache.getPhrases(context);
        List<ResultPhraseBean> customizeListTemp = CustomPhraseCache.getPhrases(context);

        // A cache counts as usable only when it is non-null and holds at least one phrase;
        // otherwise that list is fetched from the server.
        boolean isUsePhraseCache = (stencilListTemp != null && stencilListTemp.size() > 0);
        boolean isUseCustomPhraseCache = (customizeListTemp != null && customizeListTemp.size() > 0);

        if (isUsePhraseCache) {

            // Cached entries fill both the text list and the bean list in the same order, which
            // keeps the index pairing.
            stencilList.clear();
            for (ResultPhraseBean mCommonExp : stencilListTemp) {
                stencilList.add(mCommonExp.getReply());
            }
            stencilListResult.clear();
            stencilListResult.addAll(stencilListTemp);

        } else {
            getMoBanList();

        }
        if (isUseCustomPhraseCache) {

            customizeList.clear();
            for (ResultPhraseBean mCommonExp : customizeListTemp) {
                customizeList.add(mCommonExp.getReply());
            }
            customizeListResult.clear();
            customizeListResult.addAll(customizeListTemp);
        } else {
            getZiDingYi();
        }

    }

    /**
     * 更新数据列表
     *
     * @param data
     * @param type
     */
    private void updateMyData(List<ResultPhraseBean> data, String type) {

        // The type is matched against the template label; any other value, such as the custom
        // label, updates the custom list. Null data empties the list and refreshes its adapter.
        if (type.equals(stencil)) {
            if (data != null) {
                // Both lists are cleared before setMbItems, which only appends, so the result
                // holds exactly the new data.
                stencilList.clear();
                stencilListResult.clear();
                setMbItems(data);
            } else {
                clearStencilList();
            }
        } else {
            if (data != null) {
                customizeList.clear();
                customizeListResult.clear();
                setZdyItems(data);
            } else {
                clearCustomizeList();
            }
        }

    }

    /**
     * 清空自定义
     */
    public void clearCustomizeList() {
        // Clearing both lists together keeps their sizes equal, so no row position can point past
        // the bean list.
        customizeList.clear();
        customizeListResult.clear();
        adapterCustomize.notifyDataSetChanged();
    }

    /**
     * 清空模版
     */
    public void clearStencilList() {
        stencilList.clear();
        stencilListResult.clear();
        adapterStencil.notifyDataSetChanged();
    }

    public BottomListCyyView(Context context, @Nullable AttributeSet attrs, String mCurrentRole,Boolean isCustomer) {
        super(context, attrs);
        this.context = context;
        this.mCurrentRole = mCurrentRole;
        this.isCustomer = isCustomer;
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(final Context context) {

        // Inflates the layout into this view itself, so the panel's children become children of
        // this LinearLayout.
        View view = View.inflate(context, R.layout.bottom_list_cyy_popupwindows, this);
        tvTitle = view.findViewById(R.id.tv_bottom_pop_title);
        rvCustomize = view.findViewById(R.id.rv_bottom_list_pop);
        ivSetting = view.findViewById(R.id.iv_setting);

        rvStencil = view.findViewById(R.id.rv_bottom_list_pop2);
        tvCustomize = view.findViewById(R.id.tv_zdy);
        tvStencil = view.findViewById(R.id.tv_cyy);
        tvCustomize.setBackgroundColor(Color.parseColor("#ffffff"));

        eChangeScrollView = view.findViewById(R.id.lineartop);
        // Both lists are registered with the scroll container so it can handle scrolling for
        // whichever one is visible.
        eChangeScrollView.setListView(rvCustomize);
        eChangeScrollView.setListView(rvStencil);

        // Data loads before the adapters exist; cached phrases already sit in the shared text
        // lists when the adapters wrap them below, so they show on first layout.
        initMyData();

        // The adapter holds customizeList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapterCustomize = new BottomListAdapterCustomize(R.layout.item_list_bottom_list_cyy, customizeList);
        rvCustomize.setLayoutManager(new LinearLayoutManager(context));
        rvCustomize.setAdapter(adapterCustomize);

        adapterStencil = new BottomListAdaper(R.layout.item_list_bottom_list_cyy, stencilList);
        rvStencil.setLayoutManager(new LinearLayoutManager(context));
        rvStencil.setAdapter(adapterStencil);

        // For a non-customer the left tab reads as custom and shows the custom list; for a
        // customer the captions swap and the template list is shown first.
        if (!isCustomer) {
            tvCustomize.setText(this.customize);
            tvStencil.setText(this.stencil);

            rvCustomize.setVisibility(VISIBLE);
            rvStencil.setVisibility(GONE);

        } else {
            tvCustomize.setText(this.stencil);
            tvStencil.setText(this.customize);

            rvStencil.setVisibility(VISIBLE);
            rvCustomize.setVisibility(GONE);
        }


        adapterStencil.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the tapped template text on RxBus; the text comes from stencilList at the
                // same position the adapter shows.
                RxBus.getDefault().post(new EventAction("EventChangeCYYMessage", stencilList.get(position).toString()));
            }
        });
        adapterStencil.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Returning false leaves the long press unhandled, so template phrases cannot be
                // deleted here.
                return false;
            }
        });

        adapterCustomize.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RxBus.getDefault().post(new EventAction("EventChangeCYYMessage", customizeList.get(position).toString()));
            }
        });
        adapterCustomize.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes customizeListResult, which matches customizeList row by
                // row, and the numeric id is turned into a string by concatenation.
                deleteDialog(context, customizeListResult.get(position).getId() + "");
                // Returning true consumes the long press so a normal click is not also handled.
                return true;
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                new InputDialog(context)
                        .setTitleAndHint("添加自定义常用语", "请输入常用语")
                        .setOnConfirmClick(new InputDialog.ConfirmClickListener() {
                            @Override
                            public void onOKClick(String resultStr) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                // Toggles the soft keyboard when the input is confirmed, then
                                // sends the text to addPhrase.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                addPhrase(resultStr);
                            }
                        }).setConfirmText("添加").show();
            }
        });


        ivSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the phrase management screen for the same role.
                Intent intent = new Intent(context, CommonExpressionActivity.class);
                intent.putExtra("mCurrentRole", mCurrentRole);
                context.startActivity(intent);
            }
        });

        tvCustomize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which list to show is chosen by this tab's caption rather than by isCustomer;
                // e.g. for a customer the caption is the template label, the check fails, and the
                // template list is shown.
                if (tvCustomize.getText().equals(customize)) {
                    rvCustomize.setVisibility(VISIBLE);
                    rvStencil.setVisibility(GONE);
                } else {
                    rvCustomize.setVisibility(GONE);
                    rvStencil.setVisibility(VISIBLE);
                }
                tvStencil.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvStencil.setTextColor(Color.parseColor("#666666"));
                tvCustomize.setBackgroundColor(Color.parseColor("#ffffff"));
                tvCustomize.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            }
        });
        tvStencil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a non-customer this caption is the template label, so the else branch shows
                // the template list; for a customer it is the custom label and the custom list is
                // shown.
                if (!tvStencil.getText().equals(stencil)) {
                    rvCustomize.setVisibility(VISIBLE);
                    rvStencil.setVisibility(GONE);
                } else {
                    rvCustomize.setVisibility(GONE);
                    rvStencil.setVisibility(VISIBLE);
                }
                // The other tab is dimmed and this one is highlighted with the primary color,
                // whichever list ends up visible.
                tvCustomize.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvCustomize.setTextColor(Color.parseColor("#666666"));
                tvStencil.setBackgroundColor(Color.parseColor("#ffffff"));
                tvStencil.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            }
        });
    }

    /**
     * 设置模版数据
     *
     * @param listDatas
     */
    public void setMbItems(List<ResultPhraseBean> listDatas) {

        // Appends without clearing; updateMyData clears both lists first so the result is not
        // duplicated.
        for (int i = 0; i < listDatas.size(); i++) {
            stencilList.add(listDatas.get(i).getReply());
        }
        stencilListResult.addAll(listDatas);
        adapterStencil.notifyDataSetChanged();

    }

    /**
     * 设置自定义数据
     *
     * @param listDatas
     */
    public void setZdyItems(List<ResultPhraseBean> listDatas) {

        for (int i = 0; i < listDatas.size(); i++) {
            customizeList.add(listDatas.get(i).getReply());
        }

        // The beans are added in the same order as their texts, keeping the pairing that deletion
        // uses.
        customizeListResult.addAll(listDatas);
        adapterCustomize.notifyDataSetChanged();
    }

    /**
     * 保存模版
     *
     * @param phrases
     */
    private void saveMbPhraseCache(List<ResultPhraseBean> phrases) {
        // Stores the template list for the current context so initMyData can read it later instead
        // of calling the server.
        PhraseCache.savePhrases(context, phrases);
    }

    /**
     * 保存自定义
     *
     * @param phrases
     */
    private void saveZdyPhraseCache(List<ResultPhraseBean> phrases) {
        CustomPhraseCache.savePhrases(context, phrases);
    }

    /**
     * 更新列表
     */
    public void updateList() {

        // Reloads the custom list from its cache, for instance after the phrase screen changed it,
        // but only when the cache holds at least one phrase; an empty cache leaves the shown list
        // as it is.
        List<ResultPhraseBean> customizeListTemp = CustomPhraseCache.getPhrases(context);
        if (!customizeListTemp.isEmpty() && customizeListTemp.size() > 0) {
            customizeList.clear();
            for (ResultPhraseBean mCommonExp : customizeListTemp) {
                customizeList.add(mCommonExp.getReply());
            }
            customizeListResult.clear();
            customizeListResult.addAll(customizeListTemp);
            // Both adapters are refreshed, although only the custom lists were rebuilt here.
            adapterStencil.notifyDataSetChanged();
            adapterCustomize.notifyDataSetChanged();
        }
    }

}
