/*
 * Encrypts and decrypts text with AES in CBC mode, and computes a zero-padded MD5 hex digest. The
 * constructor splits one hex string into a 32-byte key and a 16-byte IV and stores them in static
 * fields, so every instance uses the values set by the latest construction. encryptToBase64 and
 * decrypt mirror each other: text becomes ISO-8859-15 bytes, is encrypted and Base64-encoded, and
 * Base64 input is decoded, decrypted and turned back into text in the same charset. Failures are
 * printed and come back as null rather than thrown.
 */
package com.renvivan.cristiangarcia.segundamanonetwork;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    /**
     * A 32-byte key selects AES-256, and this value is also the offset where the IV starts in the
     * decoded hex.
     */
    private static final int KEY_SIZE_BYTES = 32;
    /**
     * Equals the AES block size, so it serves both as the IV length and as the test for whether
     * plaintext needs padding.
     */
    private static final int IV_SIZE_BYTES = 16;
    private static final String AES_CBC_NO_PADDING = "AES/CBC/NoPadding";
    private static final String AES_CBC_PKCS7_PADDING = "AES/CBC/PKCS7Padding";

    /**
     * Static, so it is shared by all instances and replaced each time a new Encryption is
     * constructed.
     */
    private static SecretKey secretKey;
    private static IvParameterSpec ivSpec;

    /**
     * Instance initialisers run before the constructor body, so hexToBytes can read this value
     * there.
     */
    private final String hexKey = getHexKey();

    public Encryption(){
        // The decoded array must hold at least 48 bytes: bytes 0 to 31 become the key and bytes 32
        // to 47 become the IV.
        byte[] keyAndIv = hexToBytes(hexKey);
        byte[] key = new byte[KEY_SIZE_BYTES];
        byte[] iv = new byte[IV_SIZE_BYTES];
        // If the decoded array is shorter than 48 bytes, arraycopy throws; the catch only prints,
        // so construction goes on with whatever bytes were copied.
        try {
            System.arraycopy(keyAndIv, 0, key, 0, KEY_SIZE_BYTES);
            System.arraycopy(keyAndIv, KEY_SIZE_BYTES, iv, 0, IV_SIZE_BYTES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivSpec = new IvParameterSpec(iv);
        secretKey = new SecretKeySpec(key, "AES");


    }


    /**
     * Turns each pair of hex digits into one byte, high nibble first; for example "1f" gives (1 <<
     * 4) + 15 = 31. An odd-length string makes the last charAt(i+1) throw.
     */
    public byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * A null plain string makes getBytes throw NullPointerException, which is caught, so the
     * method returns null.
     */
    public String encryptToBase64(String plain) {
        try {
            return Base64.encode(encrypt(plain.getBytes("ISO-8859-15")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] encrypt(byte[] rawPlain) {

        Cipher cipher = null;
        try {
            // The padding choice depends on length: 32 bytes use NoPadding and give 32 bytes out,
            // while 20 bytes use PKCS7Padding and also give 32 bytes. Block-aligned input gets no
            // padding block, which is why decrypt falls back to NoPadding.
            if (rawPlain.length % IV_SIZE_BYTES == 0) {
                cipher = Cipher.getInstance(AES_CBC_NO_PADDING);
            } else {
                cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // If getInstance failed above, cipher is still null, and init throws a
        // NullPointerException that is caught here and turned into null.
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        // Stays null when doFinal throws, and the caller receives that null.
        byte[] cipherText = null;

        try {
            cipherText = cipher.doFinal(rawPlain);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * Tries PKCS7Padding first. Ciphertext made from block-aligned plaintext carries no padding,
     * so the padding check can throw BadPaddingException, which starts a second attempt with
     * NoPadding.
     */
    public String decrypt( String cipherB64String) {

        String clearText = null;
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            byte[] ciphertext = Base64.decode(cipherB64String.getBytes("ISO-8859-15"));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] plaintext;
            try {
                plaintext = cipher.doFinal(ciphertext);
            } catch (BadPaddingException e) {
                cipher = Cipher.getInstance(AES_CBC_NO_PADDING);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                plaintext = cipher.doFinal(ciphertext);
            }

            clearText = new String(plaintext,"ISO-8859-15");
        } catch (Exception e) {
            System.out.println("Failed to decrypt:" + cipherB64String);
            e.printStackTrace();
        }
        return clearText;
    }

    /**
     * Returns 32 lowercase hex characters for the MD5 of the ISO-8859-15 bytes, or null on
     * failure. Signum 1 makes BigInteger treat the digest as positive, and toString(16) drops
     * leading zeros, which the loop puts back; a digest starting with byte 0x0a prints as 31
     * characters, so one "0" is prepended.
     */
    public String md5Hex(String s)
    {
        String digest = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digest = new BigInteger(1,messageDigest.digest(s.getBytes("ISO-8859-15"))).toString(16);
            while(digest.length() < 32) {
                digest = "0" + digest;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    // Hex-encoded AES key (32 bytes) followed by the IV (16 bytes)
    private static String getHexKey() {
        return "AES_KEY_AND_IV_HEX_PLACEHOLDER";
    }



}
