// Stand-in for Zoho SalesIQ's ZohoLiveChat: Chat holds the configured system messages (none until set).
package com.zoho.livechat.android;

import com.zoho.commons.SystemMessage;

import java.util.EnumMap;
import java.util.Map;

public final class ZohoLiveChat {
    private ZohoLiveChat() {
    }

    public static final class Chat {
        private static final Map<SystemMessage, String> messages = new EnumMap<>(SystemMessage.class);

        private Chat() {
        }

        public static synchronized String getMessage(SystemMessage key) {
            return messages.get(key);
        }

        public static synchronized void setMessage(SystemMessage key, String message) {
            if (message == null) {
                messages.remove(key);
            } else {
                messages.put(key, message);
            }
        }
    }
}
