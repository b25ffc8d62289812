/*
 * Holds the body of one message: type, category, title, text, a redirect target and a list of
 * MultiMediaEntity attachments. The six-argument constructor sets the fields by position; the
 * empty one leaves them null. Only annex has a setter, so attachments can be replaced after
 * construction while the other fields are read through getters.
 */
package com.solronix.open.sales.entity.http;

import java.util.List;

/**
 * Content of a message.
 */
public class MessageBodyEntity {
    public String type;
    public String category;
    public String title;
    public List<MultiMediaEntity> annex;
    public String content;
    public String redirectUrl;

    public MessageBodyEntity() {
    }

    public MessageBodyEntity(String type, String category, String title, List<MultiMediaEntity> annex, String content, String redirectUrl) {
        this.type = type;
        this.category = category;
        this.title = title;
        this.annex = annex;
        this.content = content;
        this.redirectUrl = redirectUrl;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public List<MultiMediaEntity> getAnnex() {
        return annex;
    }

    public String getContent() {
        return content;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setAnnex(List<MultiMediaEntity> annex) {
        this.annex = annex;
    }
}
