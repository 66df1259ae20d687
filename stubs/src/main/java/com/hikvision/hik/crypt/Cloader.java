/*
 * Stand-in for the maker's crypto library (com.hikvision.hik.crypt), which no registry serves.
 * Derives the process-wide keys from a password with the JDK's PBKDF2 (javax.crypto).
 */
package com.hikvision.hik.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Cloader {

    /** AES key for transDataEncrypt/transDataDecrypt; null until loaderInitlize succeeded. */
    private static volatile byte[] dataKey;

    /** HMAC-SHA256 key for the identify tokens. */
    private static volatile byte[] macKey;

    private Cloader() {
    }

    /**
     * Derives 2 x keyLength bytes with the PBKDF2 algorithm named (e.g. "PBKDF2WithHmacSHA256")
     * from the password and the UTF-8 bytes of the salt: the first keyLength bytes become the AES
     * data key, the rest the token MAC key. keyLength is in bytes and must be 16, 24 or 32.
     */
    public static void loaderInitlize(String password, String salt, int iterations, int keyLength,
                                      String algorithm) throws CryptErrorException {
        if (password == null || salt == null || algorithm == null) {
            throw new CryptErrorException("password, salt and algorithm are required");
        }
        if (keyLength != 16 && keyLength != 24 && keyLength != 32) {
            throw new CryptErrorException("key length must be 16, 24 or 32 bytes, not " + keyLength);
        }
        if (iterations < 1) {
            throw new CryptErrorException("iterations must be positive");
        }
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
                iterations, keyLength * 2 * 8);
        try {
            byte[] derived = SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
            macKey = Arrays.copyOfRange(derived, keyLength, keyLength * 2);
            dataKey = Arrays.copyOfRange(derived, 0, keyLength);
        } catch (GeneralSecurityException e) {
            throw new CryptErrorException("key derivation with " + algorithm + " failed", e);
        } finally {
            spec.clearPassword();
        }
    }

    static byte[] dataKey() throws CryptErrorException {
        byte[] key = dataKey;
        if (key == null) {
            throw new CryptErrorException("Cloader.loaderInitlize has not run");
        }
        return key;
    }

    static byte[] macKey() throws CryptErrorException {
        byte[] key = macKey;
        if (key == null) {
            throw new CryptErrorException("Cloader.loaderInitlize has not run");
        }
        return key;
    }
}
