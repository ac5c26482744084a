// Stand-in for Zoho SalesIQ's chat model: chat id, visitor id and the attending operator's image key.
package com.zoho.livechat.android.models;

public class SalesIQChat {
    private String chid;
    private String visitorid;
    private String attenderImgkey;

    public SalesIQChat(String chid, String visitorid, String attenderImgkey) {
        this.chid = chid;
        this.visitorid = visitorid;
        this.attenderImgkey = attenderImgkey;
    }

    public String getChid() {
        return chid;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public String getAttenderImgkey() {
        return attenderImgkey;
    }
}
