/*
 * A getter-only holder of five strings read from a questionnaire card's extra JSON. Every field
 * stays null when it is absent from that JSON.
 */
package cn.rongcloud.contactcard.patient.model;

/**
 * The extra of a questionnaire card: title, content, image, the page it opens and the
 * questionnaire's id (extra).
 */
public class QuestionnaireExtraBean {
    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}
