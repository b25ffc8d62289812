package com.solronix.open.sales.entity.http;

/**
 * One call log entry sent to verify the owner of a card to replace.
 */
public class CallLogEntity {
    public String mail;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
