/*
 * Turns account values into AES/CBC ciphertext held as one-line Base64 text, and back. The
 * constructor derives the key and IV once; each call builds its own Cipher from them. The int
 * methods go through the string ones.
 */
package com.yy.a.appmodel.codec;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account values kept in preferences (AES, Base64 text). Empty or null text stays
 * as it is; text that does not decrypt gives "" (0 for an int).
 */
public final class SecureCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public SecureCodec() {
        try {
            // The 32-byte SHA-256 digest of a fixed string is split: bytes 0–15 become the AES-128
            // key and bytes 16–31 the IV. Every instance therefore encrypts alike, and text
            // written by one decrypts in another.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.yy.yychat.account".getBytes(UTF8));
            byte[] keyBytes = new byte[16];
            byte[] ivBytes = new byte[16];
            System.arraycopy(digest, 0, keyBytes, 0, 16);
            System.arraycopy(digest, 16, ivBytes, 0, 16);
            key = new SecretKeySpec(keyBytes, "AES");
            iv = new IvParameterSpec(ivBytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encryptString(String plain) {
        if (plain == null || plain.length() == 0) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike decryption, a failure here throws rather than giving a default.
            throw new IllegalStateException(e);
        }
    }

    public String decryptString(String secret) {
        if (secret == null || secret.length() == 0) {
            return secret;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(secret, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            // Bad Base64, bad padding or a wrong key all end here as "".
            return "";
        }
    }

    public String encryptInt(int value) {
        return encryptString(String.valueOf(value));
    }

    public int decryptInt(String secret) {
        try {
            // Null decrypts to null and "" stays "". Both make parseInt throw, so they come back
            // as 0, as does any text that is not a number.
            return Integer.parseInt(decryptString(secret));
        } catch (Exception e) {
            return 0;
        }
    }
}
