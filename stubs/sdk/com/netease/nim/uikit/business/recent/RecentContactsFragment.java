/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: the recent contacts
   list, built in code over the store (pinned first, then newest), refreshed by the recent-contact observer. */
package com.netease.nim.uikit.business.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private static final long TAG_TOP = 1L;
    private final List<RecentContact> items = new ArrayList<>();
    /**
     * Any recent-contact event reloads and re-sorts the whole list from the store, instead of
     * merging only the changed contacts as the UI kit does.
     */
    private final Observer<List<RecentContact>> observer = changed -> notifyDataSetChanged();
    private RecentContactsCallback callback;
    private RecyclerView list;
    private int unreadCursor = -1;

    public static RecentContactsFragment newInstance(SectionBean section) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", section);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new Adapter());
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        notifyDataSetChanged();
        if (callback != null) callback.onRecentContactsLoaded();
        return list;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);
        list = null;
        super.onDestroyView();
    }

    /** Reloads the list from the store and reports the total unread count. */
    public void notifyDataSetChanged() {
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        Collections.sort(items, Comparator.comparing((RecentContact r) -> (r.getTag() & TAG_TOP) == 0)
                .thenComparing(RecentContact::getTime, Comparator.reverseOrder()));
        int unread = 0;
        for (RecentContact r : items) unread += r.getUnreadCount();
        if (list != null) list.getAdapter().notifyDataSetChanged();
        if (callback != null) callback.onUnreadCountChange(unread);
    }

    /** Scrolls to the next session with unread messages, going round. */
    public void positionUnreadMessage() {
        for (int i = 1; i <= items.size(); i++) {
            int at = (unreadCursor + i) % items.size();
            if (items.get(at).getUnreadCount() > 0) {
                unreadCursor = at;
                if (list != null) ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at, 0);
                return;
            }
        }
    }

    private String title(RecentContact r) {
        String title = callback != null ? callback.getContentTitle(r) : null;
        return title != null ? title : UserInfoHelper.getUserTitleName(r.getContactId(), r.getSessionType());
    }

    private String digest(RecentContact r) {
        if (r.getRecentMessageId() == null) return "";
        List<IMMessage> found = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(r.getRecentMessageId()));
        if (found.isEmpty()) return "";
        IMMessage m = found.get(0);
        String digest = null;
        if (callback != null && m.getMsgType() == MsgTypeEnum.tip) digest = callback.getDigestOfTipMsg(r);
        else if (callback != null && m.getAttachment() != null) digest = callback.getDigestOfAttachment(r, m.getAttachment());
        if (digest == null && m.getMsgType() == MsgTypeEnum.notification) {
            digest = TeamNotificationHelper.getTeamNotificationText(m, m.getSessionId());
        }
        return digest != null ? digest : m.getContent() != null ? m.getContent() : "";
    }

    private final class Adapter extends RecyclerView.Adapter<Row> {
        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(parent);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            RecentContact r = items.get(position);
            row.title.setText(title(r));
            row.digest.setText(digest(r));
            row.unread.setText(String.valueOf(r.getUnreadCount()));
            row.unread.setVisibility(r.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * A row holds only the title, digest and unread count, with none of the avatar or time that
     * the UI kit's rows show.
     */
    private final class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView digest;
        final TextView unread;

        Row(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(32, 24, 32, 24);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            title = new TextView(parent.getContext());
            title.setTextSize(16);
            texts.addView(title);
            digest = new TextView(parent.getContext());
            digest.setTextColor(Color.GRAY);
            digest.setSingleLine(true);
            texts.addView(digest);
            unread = new TextView(parent.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(12, 2, 12, 2);
            row.addView(unread);
            // Only a tap is handled here; nothing matches the UI kit's long-press menu for
            // deleting or pinning a contact.
            row.setOnClickListener(v -> {
                int at = getAdapterPosition();
                if (callback != null && at != RecyclerView.NO_POSITION) callback.onItemClick(items.get(at));
            });
        }
    }
}
