/*
 * A single static name shared by every caller; each set replaces the previous one.
 */
package chat;

/**
 * The name of the person the next one-to-one chat is with, set before the chat opens.
 */
public class ChatTarget {
    /**
     * Null until setName is first called.
     */
    private static String name;

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        ChatTarget.name = name;
    }
}
