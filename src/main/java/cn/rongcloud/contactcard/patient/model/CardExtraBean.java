/*
 * A getter-only holder of two strings; content needs a second parse to become a GHCardBean.
 */
package cn.rongcloud.contactcard.patient.model;

/**
 * The extra of a registration card: its content (JSON of a GHCardBean) and the page it opens.
 */
public class CardExtraBean {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
