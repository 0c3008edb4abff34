/*
 * Decodes a hex string into bytes and decrypts them with AES under the key held in KeyHolder.
 * decryptHex chains hexToBytes and then decrypt, and builds a String from the result in the
 * platform default charset. Cipher failures are sent to Crashlytics rather than thrown.
 */
package ru.velmerex.sort.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static byte[] decrypt(byte[] encrypted) {
        SecretKeySpec spec = new SecretKeySpec(KeyHolder.KEY, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when cipher setup or doFinal threw, so callers get null.
        return null;
    }
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Each byte comes from two hex characters: "ff" parses to 255 and byteValue gives -1.
            // An odd last character is dropped because length / 2 rounds down.
            result[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return result;
    }
    public static String decryptHex(String hexEncodedData) {
        byte[] dataBytes = hexToBytes(hexEncodedData);
        return new String(decrypt(dataBytes));
    }
}
