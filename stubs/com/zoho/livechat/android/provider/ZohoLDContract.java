// Stand-in for Zoho SalesIQ's ZohoLDContract: message states.
package com.zoho.livechat.android.provider;

public final class ZohoLDContract {
    public enum MSGSTATUS {
        NOTSENT(1);

        private final int value;

        MSGSTATUS(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
