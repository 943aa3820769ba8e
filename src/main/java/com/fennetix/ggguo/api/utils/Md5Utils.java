/*
 * Hashes text to lowercase hex MD5: the UTF-8 bytes go through MessageDigest, and each of the 16
 * digest bytes becomes two characters from HEX_DIGITS, making 32.
 */
package com.fennetix.ggguo.api.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class Md5Utils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String GetMD5Code(String strObj) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(strObj.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask after the shift removes sign extension; e.g. byte 0xAB (-85) gives
                // index 10 and then 11, which appends "ab".
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this wrap into an unchecked
            // exception is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
