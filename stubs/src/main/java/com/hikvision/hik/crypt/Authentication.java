/*
 * Stand-in for the maker's crypto library (com.hikvision.hik.crypt), which no registry serves.
 * Uses the keys Cloader derived:
 * - transDataEncrypt / transDataDecrypt: AES-GCM (128-bit tag) with a random 12-byte IV that is
 *   put in front of the cipher text; the two are exact inverses, and a changed byte fails.
 * - identifyApply / identifyApplyEx / identifyCheck: access tokens
 *   [kind 1 byte][issued at, epoch ms, 8 bytes][nonce 16 bytes][appId length 2 bytes][appId UTF-8]
 *   followed by the HMAC-SHA256 of all that. identifyApply tokens are good for 5 minutes,
 *   identifyApplyEx tokens (the ones cached and reused) for 24 hours.
 * The project passes null for every appId.
 */
package com.hikvision.hik.crypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Authentication {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final byte KIND_APPLY = 1;

    private static final byte KIND_APPLY_EX = 2;

    private static final long APPLY_LIFETIME_MS = 5L * 60 * 1000;

    private static final long APPLY_EX_LIFETIME_MS = 24L * 60 * 60 * 1000;

    /** Tokens dated this far in the future are still taken (clock skew between hosts). */
    private static final long CLOCK_SKEW_MS = 5L * 60 * 1000;

    private static final int MAC_LENGTH = 32;

    private static final int NONCE_LENGTH = 16;

    private Authentication() {
    }

    /**
     * Encrypts data with the data key. appId is reserved: there is one data key per process, so
     * only null is taken.
     */
    public static byte[] transDataEncrypt(String appId, byte[] data) throws CryptErrorException {
        if (appId != null) {
            throw new CryptErrorException("per-application data keys are not supported");
        }
        if (data == null) {
            throw new CryptErrorException("no data to encrypt");
        }
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Cloader.dataKey(), "AES"),
                    new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new CryptErrorException("encryption failed", e);
        }
    }

    /** Inverse of transDataEncrypt; fails for data not made by it with the same key. */
    public static byte[] transDataDecrypt(byte[] data) throws CryptErrorException {
        if (data == null || data.length < IV_LENGTH + TAG_BITS / 8) {
            throw new CryptErrorException("encrypted data is missing or too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Cloader.dataKey(), "AES"),
                    new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new CryptErrorException("decryption failed (wrong key or altered data)", e);
        }
    }

    /** A short-lived (5 minutes) access token for appId (null: none). */
    public static byte[] identifyApply(String appId) throws CryptErrorException {
        return token(KIND_APPLY, appId);
    }

    /** A long-lived (24 hours) access token for appId (null: none), meant to be cached. */
    public static byte[] identifyApplyEx(String appId) throws CryptErrorException {
        return token(KIND_APPLY_EX, appId);
    }

    /**
     * Checks a token made by identifyApply/identifyApplyEx: its MAC, its age, and, when appId is
     * not null, that it was made for appId. Returns the token's appId ("" for none) when it is
     * good, null when it is not; a token that cannot be read at all throws.
     */
    public static String identifyCheck(byte[] token, String appId) throws CryptErrorException {
        if (token == null || token.length < 1 + 8 + NONCE_LENGTH + 2 + MAC_LENGTH) {
            throw new CryptErrorException("token is missing or too short");
        }
        int bodyLength = token.length - MAC_LENGTH;
        byte[] expected = mac(Arrays.copyOf(token, bodyLength));
        if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(token, bodyLength, token.length))) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(token, 0, bodyLength);
        byte kind = buffer.get();
        long issuedAt = buffer.getLong();
        buffer.position(buffer.position() + NONCE_LENGTH);
        int idLength = buffer.getShort() & 0xffff;
        if (buffer.remaining() != idLength) {
            throw new CryptErrorException("token is malformed");
        }
        byte[] id = new byte[idLength];
        buffer.get(id);
        long lifetime;
        if (kind == KIND_APPLY) {
            lifetime = APPLY_LIFETIME_MS;
        } else if (kind == KIND_APPLY_EX) {
            lifetime = APPLY_EX_LIFETIME_MS;
        } else {
            throw new CryptErrorException("unknown token kind " + kind);
        }
        long now = System.currentTimeMillis();
        if (issuedAt > now + CLOCK_SKEW_MS || now - issuedAt > lifetime) {
            return null;
        }
        String tokenAppId = new String(id, StandardCharsets.UTF_8);
        if (appId != null && !appId.equals(tokenAppId)) {
            return null;
        }
        return tokenAppId;
    }

    private static byte[] token(byte kind, String appId) throws CryptErrorException {
        byte[] id = appId == null ? new byte[0] : appId.getBytes(StandardCharsets.UTF_8);
        if (id.length > 0xffff) {
            throw new CryptErrorException("appId is too long");
        }
        byte[] nonce = new byte[NONCE_LENGTH];
        RANDOM.nextBytes(nonce);
        ByteBuffer body = ByteBuffer.allocate(1 + 8 + NONCE_LENGTH + 2 + id.length);
        body.put(kind).putLong(System.currentTimeMillis()).put(nonce).putShort((short) id.length).put(id);
        byte[] mac = mac(body.array());
        return ByteBuffer.allocate(body.capacity() + MAC_LENGTH).put(body.array()).put(mac).array();
    }

    private static byte[] mac(byte[] data) throws CryptErrorException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Cloader.macKey(), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptErrorException("token MAC failed", e);
        }
    }
}
