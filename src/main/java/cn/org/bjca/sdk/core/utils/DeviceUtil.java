/*
 * Gives the lowercase hex MD5 of a string's UTF-8 bytes, and the device's Android ID from secure
 * settings.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：设备信息与摘要
 */
public class DeviceUtil {

    /**
     * @return 字符串 UTF-8 字节的 MD5，小写十六进制
     */
    public static String getMd5Value(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes unsigned: 0x0a gives
                // "0a" and -1 gives "ff", so the 16-byte digest always yields 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this only turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
