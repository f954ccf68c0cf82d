// Stand-in for the app's password encryption helper lib.security.crypto.util.EncryptUtil (no source here): AES under a
// key, deterministic, so that the stand-in server checks a password by encrypting its own copy the same way.
package lib.security.crypto.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtil {
    private static final String KEY = "lib.security.crypto.util.EncryptUtil";

    private EncryptUtil() {
    }

    public static String getKey() {
        return KEY;
    }

    /** AES/ECB/PKCS5 of the UTF-8 text under the first 16 bytes of SHA-256(key), as lower-case hex (safe in a URL query). */
    public static String encrypt(String text, String key) throws Exception {
        byte[] aesKey = new byte[16];
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 0, aesKey, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
