/*
 * Encrypts request strings with AES in CBC mode, decrypts Base64 responses, and computes an MD5
 * hex digest. Constructing an instance parses a hex string into the key and IV and stores them in
 * static fields, so encryption and decryption use whatever the latest constructor call set, and an
 * instance must be built before either. Strings become bytes and back through ISO-8859-15
 * throughout, and most failures are printed and returned as null.
 */
package com.pelvoria.segundamano.legacynetwork;

import java.io.IOException;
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
   * Static, so every instance shares one key and IV, and each constructor call overwrites them.
   */
  private static SecretKey key;
  private static IvParameterSpec iv;

  public Encryption() {
    // The hex string holds the 32-byte AES key followed by the 16-byte IV
    byte[] keyBytes = hexToBytes(getKeyHex());
    // The first 32 decoded bytes become the AES key and the next 16 the IV. If the hex string is
    // too short, the copy fails and the stack trace is printed. The key and IV are then still
    // built from the arrays as they stand.
    byte[] bytes = new byte[32];
    byte[] bytes2 = new byte[16];
    try {
      System.arraycopy(keyBytes, 0, bytes, 0, 32);
      System.arraycopy(keyBytes, 32, bytes2, 0, 16);
    } catch (NullPointerException | ArrayStoreException | IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    iv = new IvParameterSpec(bytes2);
    key = new SecretKeySpec(bytes, "AES");
  }

  private byte[] encryptBytes(byte[] data) {
    Cipher cipher;
    try {
      // A block-aligned input is encrypted without padding, so 32 bytes give 32 bytes of cipher
      // text. Other lengths get PKCS7 padding up to the next multiple of 16, so 20 bytes give 32.
      // decryptFromBase64 relies on this by retrying without padding.
      if (data.length % 16 == 0) {
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
      } else {
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      }
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      e.printStackTrace();
      return null;
    }

    try {
      // Uses the static key and IV set by the most recent constructor call.
      cipher.init(Cipher.ENCRYPT_MODE, key, iv);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException| NullPointerException e){
      e.printStackTrace();
      return null;
    }
    try {
      return cipher.doFinal(data);
    }catch (IllegalBlockSizeException | BadPaddingException | IllegalStateException e){
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Each pair of hex digits becomes one byte, high digit first, so "1f" gives 0x1F (31). An
   * odd-length string makes charAt(i + 1) throw, which is not caught here.
   */
  private byte[] hexToBytes(String hex) {
    int length = hex.length();
    byte[] data = new byte[length / 2];
    for (int i = 0; i < length; i += 2) {
      data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
          + Character.digit(hex.charAt(i + 1), 16));
    }
    return data;
  }

  public String encryptToBase64(String data) {
    try {
      // A null argument causes a NullPointerException inside the try, which is caught and returned
      // as null.
      return Base64.encodeBytes(encryptBytes(data.getBytes("ISO-8859-15")));
    }catch (UnsupportedEncodingException | NullPointerException e){
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns 32 lowercase hex digits. A null message throws, because that exception is not caught.
   */
  public String md5Hex(String message) {
    MessageDigest md;
    byte[] digest;
    String hash;
    StringBuilder hexString;
    try {
      md = MessageDigest.getInstance("MD5");
      digest = md.digest(message.getBytes("ISO-8859-15"));
      // Signum 1 reads the digest as unsigned. toString(16) drops leading zeros, so a digest
      // starting with 0x0A gives 31 digits, and the loop prepends "0".
      BigInteger bigInt = new BigInteger(1, digest);
      hexString = new StringBuilder(bigInt.toString(16));
      while (hexString.length() < 32) {
        hexString.insert(0, "0");
      }
      hash = hexString.toString();
    }catch (NoSuchAlgorithmException |UnsupportedEncodingException e){
      e.printStackTrace();
      return null;
    }

    return hash;
  }

  public String decryptFromBase64(String data) {
    Cipher cipher;
    try {
      cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      e.printStackTrace();
      return null;
    }
    try {
      byte[] decrypt = Base64.decode(data.getBytes("ISO-8859-15"));
      cipher.init(Cipher.DECRYPT_MODE, key, iv);
      byte[] decrypted;
      try {
        decrypted = cipher.doFinal(decrypt);
      } catch (BadPaddingException e) {
        // Cipher text is always block-aligned: a text of a multiple of 16 bytes comes unpadded.
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        decrypted = cipher.doFinal(decrypt);
      }
      // The plaintext bytes are read back with the same ISO-8859-15 charset used by
      // encryptToBase64.
      return new String(decrypted, "ISO-8859-15");
    } catch (IOException | InvalidKeyException | InvalidAlgorithmParameterException
        | IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException
        | NoSuchPaddingException e) {
      // Reached when decoding or init fails, or when the unpadded retry also fails. The Base64
      // input is printed.
      System.out.println("Failed to decrypt:" + data);
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The constructor needs at least 96 hex digits: 64 for the key, then 32 for the IV.
   */
  private static String getKeyHex() {
    return "AES_KEY_AND_IV_HEX_PLACEHOLDER";
  }
}
