// Stand-in for Zoho SalesIQ's DynamicVariableParser: fills "${chid}" with the chat id; no other
// variables exist here.
package com.zoho.livechat.android.parser;

public final class DynamicVariableParser {
    public static String getParsedString(String chid, String text) {
        if (text == null) {
            return null;
        }
        return text.replace("${chid}", chid == null ? "" : chid);
    }
}
