package com.pridalio.android.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of strings, as lower-case hex.
 */
public final class Md5Hasher {
    /**
     * MessageDigest keeps state between calls, so an instance must not be shared across threads.
     */
    private final MessageDigest digest;

    private Md5Hasher(MessageDigest digest) {
        this.digest = digest;
    }

    /**
     * A new hasher; each one is for one thread.
     */
    public static Md5Hasher getInstance() throws NoSuchAlgorithmException {
        return new Md5Hasher(MessageDigest.getInstance("MD5"));
    }

    /**
     * The hex digest of the UTF-8 bytes of {@code text}.
     */
    public String hash(String text) {
        StringBuilder hex = new StringBuilder();
        // digest() also resets the digest, so each hash starts fresh.
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking keeps 0..255, so a negative byte prints as two digits; for example, -1 gives
            // "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
