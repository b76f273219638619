package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

/**
 * A contact id with one of its email addresses.
 */
public class VALTAVO_IdModel {
    private int id;
    private String mail;

    public VALTAVO_IdModel(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
