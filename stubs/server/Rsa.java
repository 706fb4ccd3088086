/*
 * Backend stand-in (a small working replacement of the shop's server): decrypts what the app's
 * RSAHelper encrypts ("RSA/ECB/PKCS1Padding", Base64) with the private key in
 * stubs/server/rsa_private_key.txt (Base64 PKCS#8; or the file named by -Dshop.server.rsaKey).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class Rsa {

    private static PrivateKey key;

    /** The plain text, or a Fail with code 400 when the text is not the app's encryption. */
    public static synchronized String decrypt(String base64) {
        if (key == null) {
            key = loadKey();
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Route.Fail(400, "数据解密失败");
        }
    }

    private static PrivateKey loadKey() {
        String file = System.getProperty("shop.server.rsaKey", "stubs/server/rsa_private_key.txt");
        try {
            StringBuilder b64 = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.US_ASCII)) {
                if (!line.startsWith("#")) {
                    b64.append(line.trim());
                }
            }
            return KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.toString())));
        } catch (Exception e) {
            throw new IllegalStateException("shop server: cannot read its RSA key " + file, e);
        }
    }
}
