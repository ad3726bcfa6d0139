/*
 * Contract for turning text into an encrypted string and back.
 */
package com.oblera.vibbo.encryption;

public interface Encrypter {
    String decrypt(String encrypted);

    String encrypt(String toEncrypt);
}
