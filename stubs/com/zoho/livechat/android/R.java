// Stand-in for Zoho SalesIQ's resource class: its ids, drawables, strings and the end-of-chat row
// layout are the app's own resources of the same names (strings_libs.xml, salesiq_*.xml).
package com.zoho.livechat.android;

public final class R {
    public static final class layout {
        public static final int salesiq_item_message_endchat = com.branetor.mobseva.R.layout.salesiq_item_message_endchat;
    }

    public static final class id {
        public static final int sender_avatar = com.branetor.mobseva.R.id.sender_avatar;
        public static final int msg_container = com.branetor.mobseva.R.id.msg_container;
        public static final int feedback_parent = com.branetor.mobseva.R.id.feedback_parent;
        public static final int feedback_text = com.branetor.mobseva.R.id.feedback_text;
        public static final int endchat_info = com.branetor.mobseva.R.id.endchat_info;
        public static final int email_transcript = com.branetor.mobseva.R.id.email_transcript;
        public static final int feedback_separator = com.branetor.mobseva.R.id.feedback_separator;
        public static final int email_parent = com.branetor.mobseva.R.id.email_parent;
        public static final int feedback_time = com.branetor.mobseva.R.id.feedback_time;
        public static final int feedback_rating_parent = com.branetor.mobseva.R.id.feedback_rating_parent;
        public static final int rating_view = com.branetor.mobseva.R.id.rating_view;
        public static final int bad_layout = com.branetor.mobseva.R.id.bad_layout;
        public static final int good_layout = com.branetor.mobseva.R.id.good_layout;
        public static final int wow_layout = com.branetor.mobseva.R.id.wow_layout;
        public static final int feedback_edittext = com.branetor.mobseva.R.id.feedback_edittext;
        public static final int feedback_submit = com.branetor.mobseva.R.id.feedback_submit;
        public static final int msg_container_after = com.branetor.mobseva.R.id.msg_container_after;
        public static final int feedback_after_layout = com.branetor.mobseva.R.id.feedback_after_layout;
        public static final int feedback_text_after = com.branetor.mobseva.R.id.feedback_text_after;
        public static final int after_sender_avatar = com.branetor.mobseva.R.id.after_sender_avatar;
        public static final int after_rate_view = com.branetor.mobseva.R.id.after_rate_view;
        public static final int after_rate_icon = com.branetor.mobseva.R.id.after_rate_icon;
        public static final int feedback_after_time = com.branetor.mobseva.R.id.feedback_after_time;
    }

    public static final class drawable {
        public static final int salesiq_vector_user_default = com.branetor.mobseva.R.drawable.salesiq_vector_user_default;
        public static final int salesiq_ic_bad = com.branetor.mobseva.R.drawable.salesiq_ic_bad;
        public static final int salesiq_ic_good = com.branetor.mobseva.R.drawable.salesiq_ic_good;
        public static final int salesiq_ic_wow = com.branetor.mobseva.R.drawable.salesiq_ic_wow;
    }

    public static final class string {
        public static final int livechat_feedback_thanksmsg = com.branetor.mobseva.R.string.livechat_feedback_thanksmsg;
        public static final int livechat_feedback_afterratingfeedback = com.branetor.mobseva.R.string.livechat_feedback_afterratingfeedback;
        public static final int livechat_feedback_afterrating = com.branetor.mobseva.R.string.livechat_feedback_afterrating;
        public static final int livechat_feedback_afterfeedback = com.branetor.mobseva.R.string.livechat_feedback_afterfeedback;
        public static final int livechat_messages_continuechat_1 = com.branetor.mobseva.R.string.livechat_messages_continuechat_1;
        public static final int livechat_messages_continuechat_2 = com.branetor.mobseva.R.string.livechat_messages_continuechat_2;
        public static final int livechat_messages_email_title = com.branetor.mobseva.R.string.livechat_messages_email_title;
    }
}
