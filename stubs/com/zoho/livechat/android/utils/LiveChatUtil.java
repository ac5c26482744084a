// Stand-in for Zoho SalesIQ's LiveChatUtil: the chat settings (rating, feedback and operator image
// shown; all on), the most recent chat, and hiding the keyboard.
package com.zoho.livechat.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zoho.livechat.android.models.SalesIQChat;

public final class LiveChatUtil {
    private static SalesIQChat recentChat;

    public static boolean canShowRating() {
        return true;
    }

    public static boolean canShowFeedback() {
        return true;
    }

    public static boolean canShowOperatorImageInChat() {
        return true;
    }

    public static synchronized SalesIQChat getRecentChat() {
        return recentChat;
    }

    public static synchronized void setRecentChat(SalesIQChat chat) {
        recentChat = chat;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
