// Stand-in for Zoho SalesIQ's message model: send time, status and the end-of-chat meta (rating,
// whether the e-mail transcript link is hidden).
package com.zoho.livechat.android.models;

public class SalesIQMessage {
    private final long stime;
    private int status;
    private final Meta meta;

    public SalesIQMessage(long stime, int status, Meta meta) {
        this.stime = stime;
        this.status = status;
        this.meta = meta;
    }

    public long getStime() {
        return stime;
    }

    public int getStatus() {
        return status;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private int rating;
        private final boolean hideEmailView;

        public Meta(int rating, boolean hideEmailView) {
            this.rating = rating;
            this.hideEmailView = hideEmailView;
        }

        public int getRating() {
            return rating;
        }

        public boolean isHideEmailView() {
            return hideEmailView;
        }
    }
}
