/*
 * Static helpers: the wall-clock time in milliseconds, and a signature computed as the lowercase
 * hex SHA-256 of the payload's UTF-8 bytes.
 */
package com.dralatec.traceback.bridge;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TraceUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @return the hex SHA-256 of the payload's UTF-8 bytes
     */
    public static String computeSignature(String payload) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes as unsigned, so the 32 digest
                // bytes always give 64 characters; byte 0x0a gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
