/*
 * Keeps one message list shared with its adapter, so every change goes into items first and is
 * followed by the matching notify call. Older pages arrive through MessageHelper.pullMessages from
 * an anchor that moves back after each page, and new messages are placed by time. Each row gets a
 * check box as its first child when it is created. Binding shows and ticks that box from the
 * message's local extension, and ticks are written back there.
 */
package com.alleno.prototype.module.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chat's message list: pages older history in (MessageHelper, filtered) whenever it is scrolled
 * to its top, and takes new messages. In a team chat a long press starts ticking messages for a
 * note (EventBus "IM_CHECK_TRUE"); a message shows its tick box while its local extension says so.
 */
public class HistoryMessageListPanelEx {
    /** The "sign" extra the last team chat was opened with (nothing reads it yet). */
    public static String sign;
    private final RecyclerView list;
    private final SessionTypeEnum type;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter = new MsgAdapter();
    private IMMessage anchor;
    private boolean loading;
    private boolean noMore;

    public HistoryMessageListPanelEx(RecyclerView list, String sessionId, SessionTypeEnum type, IMMessage anchor) {
        this.list = list;
        this.type = type;
        // Without an anchor, a tip message newly built for the session is where the first query
        // for older messages starts.
        this.anchor = anchor != null ? anchor : MessageBuilder.createTipMessage(sessionId, type);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // A negative dy means scrolling up; when the list also cannot scroll further up,
                // it is at its top.
                if (dy < 0 && !view.canScrollVertically(-1)) loadOlder();
            }
        });
        loadOlder();
    }

    public BaseMultiItemFetchLoadAdapter getMsgAdapter() {
        return adapter;
    }

    private void loadOlder() {
        // The flags keep a second query from starting while one is out, and stop further queries
        // once the last page has come back.
        if (loading || noMore) return;
        loading = true;
        // Captured before the query, so only the first page scrolls to the bottom and later pages
        // do not.
        boolean first = items.isEmpty();
        MessageHelper.pullMessages(anchor, QueryDirectionEnum.QUERY_OLD, (newAnchor, code, messages, e, last) -> {
            loading = false;
            anchor = newAnchor;
            noMore = last;
            // Older messages go in front. Example: with 20 items, a page of 20 puts the new ones
            // at 0 to 19 and shifts the old ones to 20 to 39.
            items.addAll(0, messages);
            adapter.notifyItemRangeInserted(0, messages.size());
            if (first) scrollToBottom();
        });
    }

    /** Adds a message sent or received while the chat is open, in time order. */
    public void add(IMMessage message) {
        // A message already listed under the same uuid is ignored, so a message arriving twice
        // shows only once.
        for (IMMessage m : items) {
            if (m.getUuid().equals(message.getUuid())) return;
        }
        // The loop below walks back past later messages. Example: times 100, 200 and 300 with a
        // new 250 give at 2, between 200 and 300. A message with an equal time goes after the
        // existing one.
        int at = items.size();
        while (at > 0 && items.get(at - 1).getTime() > message.getTime()) at--;
        items.add(at, message);
        adapter.notifyItemInserted(at);
        scrollToBottom();
    }

    /** Takes a message (one taken back by its sender) out of the list. */
    public void remove(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) list.scrollToPosition(items.size() - 1);
    }

    private class MsgAdapter extends BaseMultiItemFetchLoadAdapter {
        MsgAdapter() {
            // The panel's own list is passed in, so the adapter draws the same list the panel
            // changes.
            super(items);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The box goes in as child 0, which is where onBindViewHolder looks for it; itemView
            // must be a ViewGroup for both casts.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            ((ViewGroup) holder.itemView).addView(new CheckBox(parent.getContext()), 0);
            // The long press is wired only in team chats, and all it does is post the event
            // string.
            if (type == SessionTypeEnum.Team) {
                holder.itemView.setOnLongClickListener(v -> {
                    EventBus.getDefault().post("IM_CHECK_TRUE");
                    return true;
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Map<String, Object> ext = items.get(position).getLocalExtension();
            CheckBox box = (CheckBox) ((ViewGroup) holder.itemView).getChildAt(0);
            // The listener is cleared before setChecked so a recycled box's old listener does not
            // write into the message it showed before.
            box.setOnCheckedChangeListener(null);
            box.setVisibility(ext != null && Boolean.TRUE.equals(ext.get("isShowCheckBox")) ? View.VISIBLE : View.GONE);
            box.setChecked(ext != null && Boolean.TRUE.equals(ext.get("isCheckBoxChecked")));
            // The new listener writes each tick into this message's own extension map under
            // isCheckBoxChecked.
            box.setOnCheckedChangeListener((b, checked) -> ext.put("isCheckBoxChecked", checked));
        }
    }
}
