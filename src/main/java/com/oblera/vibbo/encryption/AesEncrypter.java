/*
 * Provides AES-CBC encryption of text behind the Encrypter interface. The constructor fixes the
 * key and IV once. encrypt turns text into bytes in the configured charset, ciphers them with a
 * fresh Cipher from createEncrypter and Base64-encodes the result; decrypt runs the same steps in
 * reverse with createDecrypter. Failures in cipher setup, ciphering, Base64 decoding and charset
 * lookup surface as the unchecked EncrypterException. The static md5 helper uses none of the
 * instance state.
 */
package com.oblera.vibbo.encryption;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

/**
 * AES/CBC/PKCS7Padding implementation; registers Bouncy Castle as provider when it is available.
 * <p/>
 * The passphrase must be a hex string of exactly {@link #PASSPHRASE_MANDATORY_LENGTH} characters:
 * its first 32 bytes are the key and the next 16 bytes the initialization vector.
 * Encrypted data is exchanged as Base64.
 */
public class AesEncrypter implements Encrypter {

    private static final String AES_ALGORITHM_NAME_WITH_PKCS7_PADDING = "AES/CBC/PKCS7Padding";
    /**
     * 96 hex characters decode to 48 bytes, exactly the 32-byte key plus the 16-byte IV.
     */
    private static final int PASSPHRASE_MANDATORY_LENGTH = 96;

    static {
        try {
        	// The provider is loaded by reflection, so the class works without Bouncy Castle on
        	// the classpath. A failure to instantiate it aborts class initialization, and callers
        	// see ExceptionInInitializerError.
        	Class bouncyCastle = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");

            Provider bcProvider = (Provider) bouncyCastle.newInstance();
            // Security.addProvider appends the provider at the lowest priority and does nothing if
            // a provider with that name is already installed.
            Security.addProvider(bcProvider);
        } catch (ClassNotFoundException e) {
            /* BouncyCastle is not available, we must use the default provider */
        } catch (IllegalAccessException e) {
            throw new EncrypterException(e);
        } catch (InstantiationException e) {
            throw new EncrypterException(e);
        }
    }

    /**
     * The charset name used to turn plaintext and Base64 input into bytes and decrypted bytes back
     * into text; the encrypting and decrypting sides must use the same one.
     */
    private String encoding;
    private SecretKey secretKey;
    private IvParameterSpec ivParameterSpec;

    /**
     * Service constructor
     *
     * @param passPhrase a phrase to generate the initialization vector and the cyper key
     * @param encoding desired encoding
     */
    public AesEncrypter(String passPhrase, String encoding) {
		// The length is checked first because the copies below read exactly 48 decoded bytes; a
		// null passphrase fails here with NullPointerException.
		if (PASSPHRASE_MANDATORY_LENGTH != passPhrase.length()) {
			throw new IllegalArgumentException(String.format("Passphrase length must be %d.", PASSPHRASE_MANDATORY_LENGTH));
		}
        this.encoding = encoding;
        byte[] passphraseDigest = hexStringToByteArray(passPhrase);
        int offset = 0;
        byte[] keyBytes = new byte[32];
        byte[] ivBytes = new byte[16];
        try {
            // Decoded bytes 0 to 31 become the 256-bit AES key and bytes 32 to 47 the IV, which is
            // one AES block.
            System.arraycopy(passphraseDigest, offset, keyBytes, 0, keyBytes.length);
            offset += keyBytes.length;
            System.arraycopy(passphraseDigest, offset, ivBytes, 0, ivBytes.length);
        } catch(Exception e) {
            throw new EncrypterException(e);
        }
        // Both values are fixed for the life of the instance, so two instances built from the same
        // passphrase and charset can decrypt each other's output.
        ivParameterSpec = new IvParameterSpec(ivBytes);
        secretKey = new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Return AES/CBC/PKCS7Padding cypher with encrypt mode
     *
     * @return cypher for encryption tasks
     */
    private Cipher createEncrypter() {
        // A new Cipher is created and initialised on each call, so no cipher state carries over
        // between calls on one instance.
        Cipher cipher = createBaseCipher();
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        } catch (InvalidKeyException e) {
            throw new EncrypterException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new EncrypterException(e);
        } catch (NullPointerException e) {
			throw new EncrypterException(e);
        }
        return cipher;
    }

    /**
     * Return AES/CBC/PKCS7Padding cypher with decrypt mode
     *
     * @return cypher for decryption tasks
     */
    private Cipher createDecrypter() {
        Cipher cipher = createBaseCipher();
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        } catch (InvalidKeyException e) {
            throw new EncrypterException("Provided key seems not valid.", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new EncrypterException(e);
        }
        return cipher;
    }

    /**
     * Return AES/CBC/PKCS7Padding cypher, needs initialization
     *
     * @return cypher
     */
    private Cipher createBaseCipher() {
        Cipher cipher;
        try {
            // The lookup goes through the installed providers; if none supports AES with
            // PKCS7Padding, it throws and the error is wrapped in EncrypterException.
            cipher = Cipher.getInstance(AES_ALGORITHM_NAME_WITH_PKCS7_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new EncrypterException(String.format("Encryption algorithm '%s' is not available for decrypt.", AES_ALGORITHM_NAME_WITH_PKCS7_PADDING), e);
        } catch (NoSuchPaddingException e) {
            throw new EncrypterException(String.format("Padding strategy '%s' is not available for decrypt.", AES_ALGORITHM_NAME_WITH_PKCS7_PADDING), e);
        }
        return cipher;
    }

    /**
     * AES method for encrypt String
     *
     * @param toEncrypt the String to encrypt
     * @return encrypted data as array of byte
     */
    public byte[] encryptString(String toEncrypt) {
        Cipher cipher = createEncrypter();
        try {
            // Padding always adds bytes up to the next 16-byte block, so a 5-byte input yields 16
            // bytes and a 16-byte input yields 32.
            return cipher.doFinal(toEncrypt.getBytes(encoding));
        } catch (IllegalBlockSizeException e) {
            throw new EncrypterException(e);
        } catch (BadPaddingException e) {
            throw new EncrypterException(e);
        } catch (IllegalStateException e) {
            throw new EncrypterException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncrypterException(e);
        }
    }

    /**
     * AES method for decrypt previously encrypted stream
     *
     * @param encryptedByteArray
     * @return decrypted stream
     */
    private String decryptBytes(byte[] encryptedByteArray) {
        Cipher cipher = createDecrypter();
        byte[] decrypted;
        try {
            // doFinal checks and strips the padding; input whose length is not a multiple of 16
            // fails with IllegalBlockSizeException, and a wrong key or IV usually fails with
            // BadPaddingException.
            decrypted = cipher.doFinal(encryptedByteArray);
        } catch (IllegalBlockSizeException e) {
            throw new EncrypterException(e);
        } catch (BadPaddingException e) {
            throw new EncrypterException(e);
        }
        try {
            return new String(decrypted, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new EncrypterException(e);
        }
    }

    /**
     * Decode Base64 stream
     *
     * @param encodedBase64Data
     * @return decoded stream
     */
    private byte[] base64decode(String encodedBase64Data) {
        try {
            // Base64 text is ASCII, so any ASCII-compatible charset gives the same bytes to
            // decode.
            return Base64.decode(encodedBase64Data.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw new EncrypterException(String.format("Encoding '%s' is not available for decrypt.", encoding), e);
        } catch (IOException e) {
            throw new EncrypterException("Error while decoding base64.", e);
        }
    }

    private String base64Encode(byte[] bytes)
    {
        try
        {
            // The charset plays no part here; the library produces the Base64 text directly from
            // the bytes.
            return Base64.encodeBytes(bytes);
        } catch (NullPointerException e)
        {
            throw new EncrypterException(e);
        }
    }

    /**
     * Each pair of hex characters becomes one byte, high nibble first; for example "3f" gives 3*16
     * + 15 = 63. Upper and lower case are both accepted, and the constructor's length check
     * guarantees an even length.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Returns the lowercase hex MD5 of the text after encoding it with the given charset; it is
     * independent of any AES instance.
     */
    public static String md5(String toMd5, String encoding) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(toMd5.getBytes(encoding));
            // Sign value 1 makes the digest read as a positive number, so the hex string never
            // starts with a minus sign.
            BigInteger number = new BigInteger(1,messageDigest);
            String md5 = number.toString(16);

            // toString(16) drops leading zeros; a digest whose first byte is 0x0a prints as 31
            // characters and gets one "0" in front to reach 32.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

            return md5;
        } catch (UnsupportedEncodingException e) {
            throw new EncrypterException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncrypterException(e);
        }
    }

    @Override
    public String decrypt(String toDecrypt) {
        // Each step here reverses a step of encrypt: Base64 decoding first, then AES decryption,
        // then bytes to text in the same charset.
        return decryptBytes(base64decode(toDecrypt));
    }

    @Override
    public String encrypt(String toEncrypt) {
        return base64Encode(encryptString(toEncrypt));
    }
}
