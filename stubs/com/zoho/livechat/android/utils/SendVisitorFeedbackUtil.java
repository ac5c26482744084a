// Stand-in for Zoho SalesIQ's SendVisitorFeedbackUtil: a thread that records the visitor's rating and
// feedback for the chat (there is no SalesIQ server to send them to).
package com.zoho.livechat.android.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendVisitorFeedbackUtil extends Thread {
    public static final class Feedback {
        public final int rating;
        public final String feedback;
        public final String chid;

        Feedback(int rating, String feedback, String chid) {
            this.rating = rating;
            this.feedback = feedback;
            this.chid = chid;
        }
    }

    private static final List<Feedback> SENT = Collections.synchronizedList(new ArrayList<Feedback>());

    private final Feedback feedback;

    public SendVisitorFeedbackUtil(int rating, String feedback, String chid, String visitorid) {
        this.feedback = new Feedback(rating, feedback, chid);
    }

    @Override
    public void run() {
        SENT.add(feedback);
    }

    public static List<Feedback> getSent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
