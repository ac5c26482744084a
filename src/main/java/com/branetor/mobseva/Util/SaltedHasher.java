/*
 * Holds a random numeric salt that Gson serialises under "salt", and provides helpers that turn
 * strings into MD5 hex or Base64 text.
 */
package com.branetor.mobseva.Util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SaltedHasher {
    @com.google.gson.annotations.SerializedName("salt")
    private String salt = "" + randomSalt();

    public SaltedHasher() {
        md5Hex("samplesalt" + salt);
    }

    private int randomSalt() {
        Random random = new Random();
        return random.nextInt(900);
    }

    private String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // %02x formats a Byte as unsigned, so -1 becomes "ff", and MD5's 16 bytes give 32
                // characters.
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null when the runtime has no MD5 provider.
            return null;
        }
    }

    public static String base64Encode(String token) {
        // A null token throws NullPointerException; Base64.DEFAULT wraps long output and ends it
        // with a newline.
        byte[] encodeValue = Base64.encode(token.getBytes(), Base64.DEFAULT);
        return new String(encodeValue);
    }
}
