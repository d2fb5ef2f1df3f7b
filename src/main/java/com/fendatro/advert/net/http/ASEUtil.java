/*
 * Encrypts request parameter strings into a URL-encoded token and turns such a token back into
 * plaintext. ASEencrypt runs AES with HttpConstant.key and a fresh random 16-character IV, then
 * Base64-encodes the ciphertext. It prepends the IV and an MD5 of the Base64 text and URL-encodes
 * the whole; given a ParamsBus, it records the IV there as an AES.EncryptBus. deEncrypt splits the
 * same layout by fixed offsets and does no URL decoding, so it expects the token before URL
 * encoding.
 */
package com.fendatro.advert.net.http;

import android.text.TextUtils;

import com.fendatro.advert.common.util.AES;
import com.fendatro.advert.common.util.Base64Util;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.RandomUtil;
import com.fendatro.advert.common.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Description:信息传输加密-解密
 */

public class ASEUtil {

    /**
     * 加密  将传入的参数加密为一串请求参数
     */
    public static String ASEencrypt(String paramsStr, ParamsBus paramsBus) {
        // Null or empty input returns null without touching AES.
        if (TextUtils.isEmpty(paramsStr)) {
            return null;
        }
        AES.initialize();
        AES ase = new AES();
        //随机产生的偏移量
        String VI = RandomUtil.getCharAndNumr(16);
        // Stays null if encrypt throws; the check below turns that into a null result rather than
        // a partial token.
        byte[] AseEncryptBytes = null;

        try {
            AseEncryptBytes = ase.encrypt(paramsStr.getBytes("UTF-8"), HttpConstant.key.getBytes("UTF-8"), VI.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AseEncryptBytes == null || AseEncryptBytes.length == 0) {
            return null;
        }
        //Base64
        String base64Str = Base64Util.encode(AseEncryptBytes);
        if (TextUtils.isEmpty(base64Str)) {
            Log.i("Base64 error");
            // If Base64 yields nothing, paramsStr is returned unchanged and no EncryptBus is
            // recorded.
            return paramsStr;
        }
        //MD5 散列
        String Md5Str = MD5.getMD5String(base64Str);

        //VI + MD5 + Base64 后 URL encode
        String encryResult = VI + Md5Str + base64Str;
        // Before encoding, the token is the 16-character IV, then the MD5 text (which deEncrypt
        // takes as 32 characters), then the Base64 body; a 24-character body gives a 72-character
        // string.
        String finalEncryStr = "";
        try {
            finalEncryStr = URLEncoder.encode(encryResult, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.i("urlEncode error");
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(finalEncryStr)) {
            return paramsStr;
        } else {
            // The IV is stored only on this path, so after a fallback a ParamsBus keeps whatever
            // encryptBus it already had.
            if (paramsBus != null) {
                paramsBus.setEncryptBus(new AES.EncryptBus(true, VI));
            }
            return finalEncryStr;
        }
    }

    /**
     * Same encryption, without recording the IV anywhere.
     */
    public static String ASEencrypt(String paramsStr) {
        return ASEencrypt(paramsStr, null);
    }

    /**
     * 解密 将传入的加密参数解密为明文
     *
     * @return 解密后的参数
     */
    public static String deEncrypt(String encryStr) {
        // Characters 0 to 15 are the IV, 16 to 47 the MD5, which is skipped, and 48 onward the
        // Base64 body; input shorter than 48 characters throws StringIndexOutOfBoundsException.
        String VI = encryStr.substring(0, 16);
        encryStr.substring(16, 48); //32 的MD5
        String pastBase64 = encryStr.substring(48);

        //再AES解密
        AES.initialize();
        AES ase = new AES();
        //base64  解码
        byte[] firstDecrypt = Base64Util.decode(pastBase64);
        // Starts empty, so if the key or IV encoding fails the method returns an empty string
        // instead of throwing.
        byte[] decryptBytes = new byte[0];
        try {
            decryptBytes = ase.decrypt(firstDecrypt, HttpConstant.key.getBytes("UTF-8"), VI.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String finalDecryptResult = "";
        try {
            finalDecryptResult = new String(decryptBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return finalDecryptResult;
    }
}
