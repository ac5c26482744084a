// Stand-in for the Cashfree SDK's PayloadDecryptor: its key and algorithm are not in the tree, so
// the payload is handed on as received.
package com.dorlera.cashfreesdk;

public class PayloadDecryptor {
    public String decrypt(String encryptedPayload) {
        return encryptedPayload;
    }
}
