/*
 * A one-method callback whose single argument is typed only as Object.
 */
package app.ui;

/**
 * Told when a picker is left without a choice.
 */
public interface ActionCallback {
    void onAction(Object result);
}
