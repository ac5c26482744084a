// Stand-in for Google Sign-In's GoogleSignInAccount, made from the device's account of type
// "com.google". y() = getEmail, x() = getDisplayName, C() = getPhotoUrl, A() = getGivenName,
// B() = getFamilyName, as the callers name them.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    /** The account for a device account name: the name is the e-mail, the id a stable number made from it. */
    public static GoogleSignInAccount fromAccountName(String accountName, String displayName) {
        String name = displayName;
        if (name == null || name.isEmpty()) {
            int at = accountName.indexOf('@');
            name = at > 0 ? accountName.substring(0, at) : accountName;
        }
        String given = name;
        String family = "";
        int space = name.indexOf(' ');
        if (space > 0) {
            given = name.substring(0, space);
            family = name.substring(space + 1);
        }
        return new GoogleSignInAccount(stableId(accountName), accountName, name, given, family, null);
    }

    static String stableId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            String digits = new BigInteger(1, digest).toString();
            return "1" + digits.substring(0, 20);
        } catch (Exception e) {
            return String.valueOf(Math.abs((long) accountName.hashCode()));
        }
    }

    public String getId() {
        return id;
    }

    public String y() {
        return email;
    }

    public String x() {
        return displayName;
    }

    public Uri C() {
        return photoUrl;
    }

    public String A() {
        return givenName;
    }

    public String B() {
        return familyName;
    }
}
