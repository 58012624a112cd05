/*
 * Robolectric tests of common phrases in a chat. setUp opens a one-to-one chat and its phrase
 * panel, then waits for the panel's two saved phrases. phrases reads the list TestServer keeps
 * under key 1001, so the assertions check what was stored rather than what the screen shows. The
 * first test picks a phrase and a template from the panel into the input. The second adds, edits
 * and deletes phrases on their own screen, drags one row below another, and checks that the panel
 * shows the new order on return.
 */
package com.alleno.prototype.module.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.message.ImWorld;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.ImModule;

/** Common phrases: picked from the chat's phrase panel (templates of the user's role) into the input, and kept in order on their screen. */
@RunWith(AndroidJUnit4.class)
public class PhrasesTest {
    private P2PMessageActivity chat;

    @Before
    public void setUp() {
        TestServer.fresh();
        ImWorld.signIn();
        NimStore.addUser("10002", "李医生");
        ImWorld.receive("10002", SessionTypeEnum.P2P, "10002", "在吗", null);
        ImWorld.tapChat(0);
        chat = TestServer.next(P2PMessageActivity.class);
        chat.findViewById(R.id.tv_phrase).performClick();
        // The panel fills asynchronously, and waiting for both phrases keeps the tests from
        // reading a half-filled list.
        TestServer.await(() -> list(R.id.rv_bottom_list_pop).getAdapter().getItemCount() == 2);
    }

    private RecyclerView list(int id) {
        return chat.findViewById(id);
    }

    private static List<String> phrases() {
        // Only each stored phrase's reply text is kept, in stored order, so a list comparison
        // checks both content and order.
        return TestServer.im.phrases.get("1001").stream().map(p -> p.reply).collect(Collectors.toList());
    }

    @Test
    public void aPhraseOrTemplateFromThePanelGoesIntoTheInput() {
        EditText input = chat.findViewById(R.id.et_input);
        ImWorld.rows(list(R.id.rv_bottom_list_pop));
        // a long press on a phrase asks to delete it, and is no tap
        View phrase = list(R.id.rv_bottom_list_pop).getChildAt(0);
        // The press is held 100 ms past the system long-press timeout by idling the main looper,
        // then released. The dialog that follows is cancelled and the input must stay empty, which
        // shows the long press was not taken as a tap.
        long t = SystemClock.uptimeMillis();
        phrase.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        phrase.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestServer.inDialog("取消").performClick();
        assertEquals("", input.getText().toString());
        // A plain click on the second phrase puts its text into the input and closes the panel.
        list(R.id.rv_bottom_list_pop).getChildAt(1).performClick();
        assertEquals("建议近期来院复查。", input.getText().toString());
        assertFalse(chat.findViewById(R.id.fl_phrase_panel).isShown());

        chat.findViewById(R.id.tv_phrase).performClick();
        // The template tab lists the templates of the user's role. They load separately, so the
        // test waits for them before reading.
        chat.findViewById(R.id.tv_cyy).performClick();
        TestServer.await(() -> list(R.id.rv_bottom_list_pop2).getAdapter().getItemCount() > 0);
        assertEquals(List.of(List.of("您好，我是您的接诊医生，请详细描述您的症状。"), List.of("请按医嘱按时服药，如有不适及时就医。")),
                ImWorld.rows(list(R.id.rv_bottom_list_pop2)));
        list(R.id.rv_bottom_list_pop2).getChildAt(1).performClick();
        assertEquals("请按医嘱按时服药，如有不适及时就医。", input.getText().toString());
    }

    /** Taps an item of the swipe menu of this row ("修改" or "删除"). */
    private static void swipeMenu(SwipeRecyclerView rows, int row, String item) {
        ImWorld.rows(rows);
        ((View) TestServer.withText(rows.getChildAt(row), "   " + item + "   ").getParent()).performClick();
    }

    /**
     * Finds the dialog by its button, types into the dialog's first edit box and confirms.
     */
    private static void type(String text, String button) {
        View ok = TestServer.inDialog(button);
        ImWorld.first(ok.getRootView(), EditText.class).setText(text);
        ok.performClick();
    }

    /** Drags the first row below the second one, as a long press and a move would. */
    private static void dragFirstBelowSecond(SwipeRecyclerView rows) {
        // The down event reaches the list before startDrag, giving the drag its starting point.
        // The moves then step down 0.4 row heights at a time, 1.6 rows in all, which carries the
        // first row past the second.
        ImWorld.rows(rows);
        View first = rows.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.startDrag(rows.getChildViewHolder(first));
        for (int i = 1; i <= 4; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() * 0.4f, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, y + 1.6f * first.getHeight(), 0));
    }

    @Test
    public void addingEditingDeletingAndReorderingPhrasesOnTheirScreen() {
        chat.findViewById(R.id.iv_setting).performClick();
        CommonExpressionActivity screen = TestServer.next(CommonExpressionActivity.class);
        SwipeRecyclerView rows = screen.findViewById(R.id.recycler_view);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 2);

        // The add button opens a dialog, and the new phrase is stored at the end of the list.
        screen.findViewById(R.id.tv).performClick();
        type("请按时复诊", "确认");
        TestServer.await(() -> "添加成功".equals(TestServer.toast()));
        assertEquals(List.of("稍等，我看一下您的资料。", "建议近期来院复查。", "请按时复诊"), phrases());

        // Editing row 0 keeps its place. Deleting row 1 needs a second confirmation in a dialog,
        // after which two phrases are stored.
        swipeMenu(rows, 0, "修改");
        type("稍等，我看一下您的检查资料。", "确认");
        TestServer.await(() -> "修改成功".equals(TestServer.toast()));
        swipeMenu(rows, 1, "删除");
        TestServer.inDialog("删除").performClick();
        TestServer.await(() -> "删除成功".equals(TestServer.toast()));
        assertEquals(List.of("稍等，我看一下您的检查资料。", "请按时复诊"), phrases());

        TextView edit = screen.findViewById(R.id.tv_right);
        // The drag happens between two taps on the edit button. The stored order is awaited only
        // after the second tap.
        edit.performClick();
        dragFirstBelowSecond(rows);
        edit.performClick();
        TestServer.await(() -> phrases().get(0).equals("请按时复诊"));
        assertEquals(List.of("请按时复诊", "稍等，我看一下您的检查资料。"), phrases());

        // Leaving the screen brings back the chat, whose panel is polled until it shows the new
        // order.
        screen.findViewById(R.id.iv_left).performClick();
        List<List<String>> reordered = List.of(List.of("请按时复诊"), List.of("稍等，我看一下您的检查资料。"));
        TestServer.await(() -> reordered.equals(ImWorld.rows(list(R.id.rv_bottom_list_pop))));
    }
}
