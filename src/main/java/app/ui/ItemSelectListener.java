/*
 * Callback that reports a selected item by its position.
 */
package app.ui;

public interface ItemSelectListener {
    void onItemSelected(int position);
}
