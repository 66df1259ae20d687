/*
 * A jasypt StringEncryptor backed by the hik crypt library. encrypt turns the message into UTF-8
 * bytes, encrypts them and returns Base64 text, and decrypt reverses those steps. Crypto errors
 * are rethrown as RuntimeException, so an undecryptable value raises an error rather than becoming
 * empty as in the locator's own decrypt.
 */
package com.hikvision.artemis;

import com.hikvision.hik.crypt.Authentication;
import com.hikvision.hik.crypt.CryptErrorException;
import com.hikvision.hik.crypt.util.Base64Utils;

import org.jasypt.encryption.StringEncryptor;

public class BicStringEncryptor implements StringEncryptor {
    @Override
    public String encrypt(String message) {
        byte[] encryptData = new byte[0];
        try {
            encryptData = Authentication.transDataEncrypt
                (null, message.getBytes(java.nio.charset.Charset.forName("UTF-8")));
            return Base64Utils.encodeBase64String(encryptData);
        } catch (CryptErrorException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String decrypt(String encryptedMessage) {
        byte[] decryptData = new byte[0];
        try {
            decryptData = Authentication
                .transDataDecrypt(Base64Utils.decodeBase64(encryptedMessage));
            // Reads the decrypted bytes as UTF-8, matching the charset that encrypt uses.
            return new String(decryptData, java.nio.charset.Charset.forName("UTF-8"));
        } catch (CryptErrorException e) {
            throw new RuntimeException(e);
        }
    }
}
