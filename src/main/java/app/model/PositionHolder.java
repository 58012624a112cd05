/*
 * Carries a position read through a getter; getChild always returns null, and Child has no
 * members.
 */
package app.model;

public class PositionHolder {

    private int position;

    public PositionHolder() {

    }

    public Child getChild() {
        return null;
    }


    public int getPosition() {
        return position;
    }

    public static class Child {

    }
}
