/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, using the password's bytes directly as
 * the key, and can Base64-encode the ciphertext; there is no decryption here. encryptValues joins
 * its arguments into one string and hands it to encryptToBase64, which encodes the bytes produced
 * by encryptToBytes.
 */
package com.lorsavio.lib.tool.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密
 */

public class AesUtil {
    /**
     * 使用AES加密原始字符串，并将加密后的数据使用BASE64编码为字符串
     *
     * @param content       原始字符串
     * @param password      加密密码
     * @return              加密后Base64编码的字符串
     */
    public static String encryptToBase64(String content, String password) throws Exception {
        // NO_WRAP keeps the Base64 output on a single line with no line-feed characters.
        byte[] encoded = Base64.encode(encryptToBytes(content, password), Base64.NO_WRAP);
        return new String(encoded, StandardCharsets.UTF_8);
    }


    /**
     * Null arguments add nothing and the rest are joined with no separator, so ("a", null, 12)
     * encrypts "a12". Any failure, such as a key of unsupported length, is printed and returns
     * null instead of throwing.
     */
    public static String encryptValues(String password, Object... args){
        try {
            StringBuilder content = new StringBuilder();
            for(Object arg : args){
                content.append(arg == null ? "" : String.valueOf(arg));
            }
            return encryptToBase64(content.toString(), password);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 使用AES加密原始字符串
     *
     * @param content       原始字符串
     * @param password      加密密码
     * @return              加密后的二进制数据
     * @throws Exception
     */
    public static byte[] encryptToBytes(String content, String password) throws Exception{
        // 创建AES的Cipher实例
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        // 初始化为加密模式的密码器
        Key key = new SecretKeySpec(password.getBytes(), "AES");
        // The password bytes, in the platform default charset, are the raw key, so they must be
        // 16, 24 or 32 bytes long or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 加密
        byte[] bytes = cipher.doFinal(content.getBytes("utf-8"));

        return bytes;

    }
}
