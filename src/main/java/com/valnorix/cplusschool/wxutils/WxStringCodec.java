/*
 * Returns the MD5 digest of source followed by salt, UTF-8 encoded, as 32 lowercase hex
 * characters; a missing MD5 provider becomes an IllegalStateException.
 */
package com.valnorix.cplusschool.wxutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5sign 签名所用的 MD5 十六进制摘要
 */
public class WxStringCodec {

    /** 返回 source 加 salt 的 MD5 摘要（32 位小写十六进制） */
    public static String encode(String source, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((source + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff makes byte -1 print as ff, not a sign-extended value; %02x pads 10 to 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
