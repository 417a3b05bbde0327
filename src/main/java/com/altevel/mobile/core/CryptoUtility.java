/*
 * encrypt and decrypt are the only entry points, and both build their key through clave, so the
 * same string always yields the same key on both sides. Each encrypt call draws a fresh random IV,
 * so encrypting the same text twice gives different outputs, and decrypt reads that IV back from
 * the first bytes of its input.
 */
package com.altevel.mobile.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado simetrico de textos: AES-GCM con una clave derivada (SHA-256) de la cadena dada.
 * El resultado es el vector de inicializacion seguido del texto cifrado, en Base64.
 * Descifrar un texto que no se cifro con esa clave lanza una excepcion.
 */
public final class CryptoUtility {

    private static final String TRANSFORMACION = "AES/GCM/NoPadding";

    private static final int LONGITUD_IV = 12;

    /**
     * Tag length in bits, so 16 bytes that doFinal appends to the ciphertext; an 8-byte text
     * becomes 12 + 8 + 16 = 36 bytes before Base64.
     */
    private static final int LONGITUD_TAG = 128;

    private CryptoUtility() {
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[LONGITUD_IV];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMACION);
        cipher.init(Cipher.ENCRYPT_MODE, clave(key), new GCMParameterSpec(LONGITUD_TAG, iv));
        byte[] cifrado = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        byte[] salida = new byte[LONGITUD_IV + cifrado.length];
        System.arraycopy(iv, 0, salida, 0, LONGITUD_IV);
        System.arraycopy(cifrado, 0, salida, LONGITUD_IV, cifrado.length);
        return Base64.encodeToString(salida, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] entrada = Base64.decode(text, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(TRANSFORMACION);
        // The first 12 decoded bytes are the IV; an input that decodes to fewer than 12 bytes
        // gives an invalid offset or length here or in the next line, and the call throws.
        cipher.init(Cipher.DECRYPT_MODE, clave(key), new GCMParameterSpec(LONGITUD_TAG, entrada, 0, LONGITUD_IV));
        // doFinal checks the tag before it returns anything, so altered bytes also end in an
        // exception rather than in garbled text.
        return new String(cipher.doFinal(entrada, LONGITUD_IV, entrada.length - LONGITUD_IV), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec clave(String key) throws Exception {
        // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the length of the string,
        // including an empty one.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
