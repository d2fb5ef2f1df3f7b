package com.fendatro.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) with the SDK's public key: the text is encrypted in blocks of at most 117 bytes, the blocks
 * are joined and Base64-encoded without line breaks. The server holds the matching private key.
 */
public class RSAUtils {

    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtHDT1C6+MWBP5NAEs7TV7T+DkKHz7g/Cjpvuu"
            + "SX+istagCRGREsHDbwtHM7zT5SpDWO1FArebFrtLx7IMthGi8BjAiEdGynoD9PAtJFfyBxmmEC/2iepjRShIiq548l0jk/LQVTKVYqsZ"
            + "/2R1jF31oVhPWqkBvinvoS6fm6MwrQIDAQAB";

    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String encryptWithDefault(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
