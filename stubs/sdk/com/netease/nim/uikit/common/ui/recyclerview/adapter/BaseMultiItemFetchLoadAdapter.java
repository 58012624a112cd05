/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: the chat screens'
   message list; a message shows through the holder registered for its attachment, else as plain text. */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no paging here. Nothing matches the UI kit adapter's fetch-more or load-more support,
 * so only the messages already in data are shown.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<IMMessage> data;
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(List<IMMessage> data) {
        this.data = data;
    }

    public List<IMMessage> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holder = NimUIKit.getMsgItemViewHolder(data.get(position).getAttachment());
        if (holder == null) holder = TextHolder.class;
        if (!types.contains(holder)) types.add(holder);
        return types.indexOf(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends MsgViewHolderBase> type = types.get(viewType);
        MsgViewHolderBase holder;
        try {
            holder = type == TextHolder.class ? new TextHolder(this)
                    : type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
        View row = holder.createView(parent);
        row.setTag(holder);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MsgViewHolderBase) holder.itemView.getTag()).bind(data.get(position));
    }

    private static final class TextHolder extends MsgViewHolderBase {
        private TextView text;

        TextHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected void inflateContentView() {
            text = new TextView(context);
            text.setPadding(16, 8, 16, 8);
            ((ViewGroup) view).addView(text);
        }

        @Override
        protected void bindContentView() {
            text.setText(message.getMsgType() == MsgTypeEnum.notification
                    ? TeamNotificationHelper.getTeamNotificationText(message, message.getSessionId()) : message.getContent());
        }
    }
}
