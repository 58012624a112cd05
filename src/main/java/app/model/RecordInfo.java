/*
 * Groups a title, label, code and message with three int counters: count, total and offset. All
 * are private fields exposed through getters only, with no setters or constructor to assign them
 * here.
 */
package app.model;

public class RecordInfo {
    private String title;
    private int count;
    private String label;
    private int total;
    private int offset;
    private String code;
    private String message;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public int getOffset() {
        return offset;
    }
}
