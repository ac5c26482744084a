// Stand-in for Zoho SalesIQ's MessagesItemClickListener: the chat list's link taps.
package com.zoho.livechat.android.ui.listener;

public interface MessagesItemClickListener {
    void onContinueChat();

    void onEmailTranscriptClick();
}
