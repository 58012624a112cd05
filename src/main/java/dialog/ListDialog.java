/*
 * Builds the sheet in code: a white vertical layout holding a hidden title row, a container for
 * the choice rows, and a cancel row, shown in a Dialog anchored to the bottom of the window.
 * setItems rebuilds the choice rows. Tapping a choice dismisses the dialog first, then reports the
 * row's view and text to the listener currently set.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** A bottom sheet of choices under an optional title or tip, with a cancel row; a choice closes it. */
public class ListDialog {
    public interface ItemClickListener {
        void onClick(View view, CharSequence text);
    }

    private final Dialog dialog;
    private final LinearLayout items;
    private final TextView title;
    /**
     * Padding on all four sides of every row: 14 dp converted to pixels once, for example 42 px at
     * density 3.
     */
    private final int pad;
    private ItemClickListener listener;

    public ListDialog(Context context) {
        dialog = new Dialog(context);
        // Must be computed before the first row() call, because row() reads pad.
        pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = row(context, "", Color.GRAY);
        // Stays hidden until setTitle receives non-empty text.
        title.setVisibility(View.GONE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        TextView cancel = row(context, "取消", Color.DKGRAY);
        // The cancel row only dismisses the dialog and never calls the item listener.
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(title);
        root.addView(items);
        root.addView(cancel);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private TextView row(Context context, CharSequence text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
        // Empty or null text hides the row, so the title can be cleared again.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTip(String text) {
        // Title and tip share the one row, so whichever is set last is shown.
        setTitle(text);
    }

    public void setItems(List<CharSequence> texts) {
        // Clears earlier rows, so calling setItems twice replaces the choices instead of stacking
        // them.
        items.removeAllViews();
        for (CharSequence text : texts) {
            TextView view = row(items.getContext(), text, Color.BLACK);
            view.setOnClickListener(v -> {
                // The listener is read at click time, so setItemClick may come after setItems;
                // with no listener, a tap only closes the sheet.
                dialog.dismiss();
                if (listener != null) listener.onClick(v, text);
            });
            items.addView(view);
        }
    }

    public void setItems(CharSequence[] texts) {
        // Arrays.asList wraps the array for the List overload.
        setItems(Arrays.asList(texts));
    }

    public void setItemArray(CharSequence[] texts) {
        // Behaves exactly like setItems(CharSequence[]).
        setItems(Arrays.asList(texts));
    }

    public void setItemClick(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
