package com.fendatro.advert.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and the 16-byte IV the caller gives.
 */
public class AES {

    /**
     * The result of encrypting a request: whether it worked and the IV used, needed to decrypt the
     * answer.
     */
    public static class EncryptBus {
        private final boolean success;
        private final String iv;

        public EncryptBus(boolean success, String iv) {
            this.success = success;
            this.iv = iv;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getIv() {
            return iv;
        }
    }

    /**
     * The JDK's providers need no set-up.
     */
    public static void initialize() {
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /**
     * Returns null when the data cannot be decrypted.
     */
    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            return run(Cipher.DECRYPT_MODE, data, key, iv);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] run(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
