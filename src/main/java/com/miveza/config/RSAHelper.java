package com.miveza.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what the app sends in the clear (phone number, pay passwords) with the server's RSA
 * public key. Only the server, holding the private key, can read it.
 */
public class RSAHelper {

    /** The server's 1024-bit RSA public key, Base64 of its X.509 encoding. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWTgSdfl/lW4YIpWBu0ULeVPteRVgvMBvn3MRlw7NPlI8l11exc91UvyzN24Lspr+LKCPi45iKCjR+dxLIy70EliqqbtVgBzJcXH0dYRVNKVB1h+Ityayfs8jdLfG4lrH/G2ZnzXcHJsvJdBCx0ALRi9CKujoHi6Ds0vxqvbFzSwIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding over the UTF-8 bytes of text, as Base64 on one line. Padding is random,
     * so the same text gives a different result each time. At most 117 bytes fit in one block.
     */
    public static String EN(String text) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
