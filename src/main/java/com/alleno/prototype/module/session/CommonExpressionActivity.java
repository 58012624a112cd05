/*
 * Shows and maintains the user's custom phrase list in a swipeable, draggable list, loading it
 * from the local phrase cache or, when the cache is empty, from the server. A right-side swipe
 * menu opens modify and delete dialogs, long-press drag reorders rows locally, and a title-bar
 * toggle switches edit mode. Add, update and delete requests each replace the in-memory list with
 * the list the server returns, rewrite the cache and post a "CYY_change" event on RxBus. Leaving
 * edit mode sends the whole list back to the server in its current order.
 * customizeListForInterface is the single backing list shared by the adapter, the menu and drag
 * handlers and every network callback.
 */
package com.alleno.prototype.module.session;

import bus.RxBus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.PhraseRequests;

import cache.CustomPhraseCache;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.widget.InputDialog;
import com.alleno.prototype.widget.PhraseAdapter;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.ResultPhraseBean;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for maintaining custom phrases; tvRight and ivLeft used in initView come from
 * BaseTitleActivity.
 */
public class CommonExpressionActivity extends BaseTitleActivity {

    /**
     * Swipe-enabled list; its header count is subtracted from adapter positions to get list
     * indices.
     */
    SwipeRecyclerView rv;
    /**
     * Add button that opens the input dialog; edit mode hides it and leaving edit mode shows it
     * again.
     */
    TextView tv;

    /**
     * Adapter built over customizeListForInterface, so every change to that list must be followed
     * by a notify call.
     */
    PhraseAdapter adapterCustomize;
    /**
     * Mirrors the mode label written to tvRight in initView.
     */
    private String editTag = "编辑";

    /**
     * Role read from the launching intent's "mCurrentRole" extra and sent with the phrase search.
     */
    String mCurrentRole;

    /**
     * Backing list for the adapter; refreshes clear and refill this same instance so the adapter
     * keeps pointing at it.
     */
    private List<ResultPhraseBean> customizeListForInterface = new ArrayList<>();
    /**
     * Title passed to updateMyData on every refresh.
     */
    private String customize = "自定义";

    /**
     * Builds the same two right-side items for every row; the click listener dispatches on their
     * order.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem editItem = new SwipeMenuItem(CommonExpressionActivity.this).setText("   修改   ")
                    .setTextSize(16)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setTextColor(Color.WHITE)
                    .setBackground(R.drawable.bg_blue);
            SwipeMenuItem deleteItem = new SwipeMenuItem(CommonExpressionActivity.this).setText("   删除   ")
                    .setTextSize(16)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setTextColor(Color.WHITE)
                    .setBackground(R.drawable.bg_red);

            // Adding modify first and delete second makes them menu positions 0 and 1.
            rightMenu.addMenuItem(editItem);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Turns swipe-menu taps into the modify or delete dialog for the tapped row.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Closes the menu first so the row slides back before the dialog opens.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the right menu has items, so taps on any other side do nothing.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    // Passes the bean itself, so confirming the dialog edits the list entry in
                    // place before the update request is sent.
                    updateDialog(CommonExpressionActivity.this, customizeListForInterface.get(position), customizeListForInterface.get(position).getReply());
                } else if (menuPosition == 1) {
                    // The numeric id becomes a string by concatenation, e.g. id 42 is sent as
                    // "42".
                    deleteDialog(CommonExpressionActivity.this, customizeListForInterface.get(position).getId() + "");
                }
            }
        }
    };

    /**
     * Handles long-press drag; a long drag arrives as a series of neighbouring moves, each swapped
     * here one step at a time.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 不同的ViewType不能拖拽换位置。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;

            // Converts adapter positions to list indices, e.g. with one header row adapter
            // position 3 is list index 2.
            int fromPosition = srcHolder.getAdapterPosition() - rv.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - rv.getHeaderCount();
            // Swaps the data before notifying so the list and the view agree; the new order stays
            // local until sortPhrase runs.
            Collections.swap(customizeListForInterface, fromPosition, toPosition);
            adapterCustomize.notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了，返回false表示你没有处理。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Dismissal only notifies the adapter.
            int position = srcHolder.getAdapterPosition() - rv.getHeaderCount();
            adapterCustomize.notifyItemRemoved(position);
        }
    };

    /**
     * Adds a phrase on the server; the response carries the full updated phrase list, which
     * replaces the local one.
     */
    private void addPhrase(final String content) {
        PhraseRequests.addPhrase(content, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                // Code 0 means success; any other code is routed into onError so its message is
                // shown as a toast.
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> phraseBeans = result.getData();
                    List<String> customize = new ArrayList<>();
                    // Null or empty data clears the local list through updateMyData(null).
                    if (phraseBeans != null && !phraseBeans.isEmpty()) {
                        for (ResultPhraseBean resultPhrase : phraseBeans) {
                            customize.add(resultPhrase.getReply());
                        }
                        updateMyData(phraseBeans, CommonExpressionActivity.this.customize);
                    } else {
                        updateMyData(null, CommonExpressionActivity.this.customize);
                    }
                    // The cache is cleared and rewritten with exactly what the server returned,
                    // keeping it in step with the list on screen.
                    CustomPhraseCache.clearCache(CommonExpressionActivity.this);
                    // After the cache write, the change event tells other listeners that the
                    // phrase set has changed.
                    saveZdyPhraseCache(phraseBeans);
                    //发送通知
                    RxBus.getInstance().post(new ActionEvent("CYY_change"));

                    ToastHelper2.showShortToast("添加成功");
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * Leaves edit mode: shows the add button, resets every row's show flag and then persists the
     * current order.
     */
    private void complete() {
        tv.setVisibility(View.VISIBLE);
        if (customizeListForInterface.size() > 0 && !customizeListForInterface.isEmpty()) {
            for (int i = 0; i < customizeListForInterface.size(); i++) {
                // Resets the flag that edit() sets to true on every row.
                customizeListForInterface.get(i).setShow(false);
            }
        }
        adapterCustomize.notifyDataSetChanged();
        // Runs after the refresh, so the order saved is the one produced by any drags during edit
        // mode.
        sortPhrase();
    }

    /**
     * Asks for confirmation; cancelling only dismisses the dialog, and only the positive button
     * triggers the delete request.
     */
    private void deleteDialog(final Context context, final String id) {
        new DialogBuilder(context).setTitle("删除提示")
                .setMessage("确定要删除该条常用语")
                .setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View v) {
                        dialog.dismiss();
                        // Dismisses before starting the request, so the dialog is gone whichever
                        // way the request ends.
                        deletePhrase(id);
                    }
                }).setCancelable(true).show();
    }

    /**
     * Deletes by id; like addPhrase, success replaces the list, rewrites the cache and posts the
     * change event.
     */
    private void deletePhrase(final String id) {
        PhraseRequests.deletePhrase(id, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                // Non-zero codes are turned into an error toast with the server's message.
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> phraseBeans = result.getData();
                    List<String> customize = new ArrayList<>();
                    if (phraseBeans != null && !phraseBeans.isEmpty()) {
                        for (ResultPhraseBean resultPhrase : phraseBeans) {
                            customize.add(resultPhrase.getReply());
                        }
                        updateMyData(phraseBeans, CommonExpressionActivity.this.customize);
                    } else {
                        updateMyData(null, CommonExpressionActivity.this.customize);
                    }
                    CustomPhraseCache.clearCache(CommonExpressionActivity.this);
                    saveZdyPhraseCache(phraseBeans);
                    //发送通知
                    RxBus.getInstance().post(new ActionEvent("CYY_change"));

                    ToastHelper2.showShortToast("删除成功");
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });

    }

    /**
     * Enters edit mode by hiding the add button and setting the show flag on every row.
     */
    private void edit() {
        tv.setVisibility(View.GONE);
        if (customizeListForInterface.size() > 0 && !customizeListForInterface.isEmpty()) {
            for (int i = 0; i < customizeListForInterface.size(); i++) {
                customizeListForInterface.get(i).setShow(true);
            }
        }
        adapterCustomize.notifyDataSetChanged();
    }

    /**
     * Fetches the phrase list for mCurrentRole; on success it refreshes the list and cache but,
     * unlike the edit requests, posts no change event.
     */
    private void getCustomizeList() { //获取自定义的常用语列表
        PhraseRequests.searchPhrases(mCurrentRole, "1", new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                // Code 0 refreshes the list and cache; other codes show the server's message
                // through onError.
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> phraseBeans = result.getData();
                    if (phraseBeans != null && !phraseBeans.isEmpty()) {
                        updateMyData(phraseBeans, CommonExpressionActivity.this.customize);
                    } else {
                        updateMyData(null, CommonExpressionActivity.this.customize);
                    }
                    CustomPhraseCache.clearCache(CommonExpressionActivity.this);
                    saveZdyPhraseCache(phraseBeans);
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * Prefers the cache: a non-empty cache fills the list synchronously, and only a null or empty
     * cache triggers the server fetch.
     */
    private void initDataList() {
        mCurrentRole = getIntent().getStringExtra("mCurrentRole");
        List<ResultPhraseBean> phraseBeans = CustomPhraseCache.loadCache(this);
        // On the cache path the list is filled before initData creates the adapter, so the adapter
        // starts with these rows and no notify is needed.
        if (phraseBeans != null && phraseBeans.size() > 0) {
            customizeListForInterface.clear();
            customizeListForInterface.addAll(phraseBeans);
        } else {
            getCustomizeList();
        }
    }

    /**
     * Single point where phrase lists are written to CustomPhraseCache.
     */
    private void saveZdyPhraseCache(List<ResultPhraseBean> phraseBeans) {
        CustomPhraseCache.saveCache(this, phraseBeans);
    }

    /**
     * Sends the whole local list in its current order; an empty list sends nothing.
     */
    private void sortPhrase() {
        if (customizeListForInterface.size() > 0 && !customizeListForInterface.isEmpty()) {
            PhraseRequests.savePhrases(customizeListForInterface, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
                @Override
                public void onError(TxException e) {
                    ToastHelper2.showShortToast(e.getDetailMessage());
                }

                @Override
                public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                    // On success the local list itself, not the response data, is written to the
                    // cache before the change event is posted.
                    if (result.getCode() == 0) {
                        ToastHelper2.showShortToast("添加成功");
                        CustomPhraseCache.clearCache(CommonExpressionActivity.this);
                        saveZdyPhraseCache(customizeListForInterface);
                        //发送通知
                        RxBus.getInstance().post(new ActionEvent("CYY_change"));
                    } else {
                        onError(new TxException(result.getMessage()));
                    }
                }
            });
        }

    }

    /**
     * Opens an input dialog prefilled with the current reply; on confirm the new text is written
     * into the bean and the bean is sent as an update.
     */
    private void updateDialog(final Context context, final ResultPhraseBean phraseBean, String content) {
        new InputDialog(context).setTitleAndHint("常用语修改", "")
                .setInputText(content)
                .setOnConfirmClick(new InputDialog.ConfirmClickListener() {
                    @Override
                    public void onOKClick(String content) {
                        // Toggles the soft keyboard once input is confirmed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                        phraseBean.setReply(content);
                        updatePhrase(phraseBean);
                    }
                })
                .setConfirmText("确认")
                .show();
    }

    /**
     * Non-null contents replace the list through clear plus setZdyItems; null empties it; both
     * paths notify the adapter.
     */
    private void updateMyData(List<ResultPhraseBean> contents, String title) {
        if (contents != null) {
            customizeListForInterface.clear();
            setZdyItems(contents);
        } else {
            clearCustomizeList();
        }

    }

    /**
     * Sends the edited bean; like addPhrase, success replaces the list with the server's, rewrites
     * the cache and posts the change event.
     */
    private void updatePhrase(final ResultPhraseBean content) {
        PhraseRequests.updatePhrase(content, new HttpCallback<HttpResultNew<List<ResultPhraseBean>>>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<List<ResultPhraseBean>> result) {
                // Code 0 refreshes from the returned list; other codes show the server's message
                // through onError.
                if (result.getCode() == 0) {
                    List<ResultPhraseBean> phraseBeans = result.getData();
                    List<String> customize = new ArrayList<>();
                    if (phraseBeans != null && !phraseBeans.isEmpty()) {
                        for (ResultPhraseBean resultPhrase : phraseBeans) {
                            customize.add(resultPhrase.getReply());
                        }
                        updateMyData(phraseBeans, CommonExpressionActivity.this.customize);
                    } else {
                        updateMyData(null, CommonExpressionActivity.this.customize);
                    }
                    CustomPhraseCache.clearCache(CommonExpressionActivity.this);
                    saveZdyPhraseCache(phraseBeans);

                    //发送通知
                    RxBus.getInstance().post(new ActionEvent("CYY_change"));

                    ToastHelper2.showShortToast("修改成功");
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * Layout supplying the recycler_view and tv views looked up in initData.
     */
    @Override
    public int getViewByXml() {
        return R.layout.activity_common_expression;
    }

    /**
     * Binds the views, wires the add dialog, loads data, and only then builds the adapter and
     * configures the list.
     */
    @Override
    public void initData() {
        rv = findViewById(R.id.recycler_view);
        tv = findViewById(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InputDialog(CommonExpressionActivity.this).setTitleAndHint("添加自定义常用语", "请输入常用语")
                        .setOnConfirmClick(new InputDialog.ConfirmClickListener() {
                            @Override
                            public void onOKClick(String content) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                                addPhrase(content);
                            }
                        })
                        .setConfirmText("确认")
                        .show();
            }
        });

        initDataList();

        // Created after initDataList so that cached rows are already in the list the adapter
        // wraps.
        adapterCustomize = new PhraseAdapter(customizeListForInterface);
        rv.setLayoutManager(new LinearLayoutManager(this)); // 布局管理器。
        // Long-press drag reports its moves to onItemMoveListener below.
        rv.setLongPressDragEnabled(true); // 长拖拽。
        rv.setSwipeMenuCreator(swipeMenuCreator);
        rv.setOnItemMenuClickListener(mMenuItemClickListener);
        rv.setOnItemMoveListener(onItemMoveListener);
        rv.setAdapter(adapterCustomize);
    }

    /**
     * Sets up the title bar; the text of tvRight is the mode state, "编辑" outside edit mode and
     * "完成" inside it.
     */
    @Override
    public void initView() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides the mode from the current label, so the label and the row flags must
                // change together.
                if ("编辑".equals(tvRight.getText())) {
                    tvRight.setText("完成");
                    editTag = "完成";
                    edit();
                } else {
                    tvRight.setText("编辑");
                    editTag = "编辑";
                    complete();
                }
            }
        });

        // Back button: in edit mode it resets the show flags without calling sortPhrase, so drag
        // reordering is not sent to the server before the screen finishes.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvRight.getText().equals("完成")) {
                    if (customizeListForInterface.size() > 0 && !customizeListForInterface.isEmpty()) {
                        for (int i = 0; i < customizeListForInterface.size(); i++) {
                            customizeListForInterface.get(i).setShow(false);
                        }
                    }
                }
                finish();
            }
        });
    }

    /**
     * Sets the screen title.
     */
    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("常用语维护");
    }

    /**
     * 批量插入数组至自定义栏位并刷新
     */
    public void setZdyItems(List<ResultPhraseBean> list) {
        // Appends without clearing; updateMyData clears first so a refresh does not duplicate
        // rows.
        customizeListForInterface.addAll(list);
        adapterCustomize.notifyDataSetChanged();
    }

    /**
     * Empties the list in place and refreshes the view, leaving the adapter bound to the same
     * instance.
     */
    public void clearCustomizeList() {
        customizeListForInterface.clear();
        adapterCustomize.notifyDataSetChanged();
    }
}
