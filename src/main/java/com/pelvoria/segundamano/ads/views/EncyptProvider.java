/*
 * Implements CryptProvider by building a new AesEncrypter from getSecretKey and getEncoding on
 * each call and returning its decryption of the given string.
 */
package com.pelvoria.segundamano.ads.views;

import com.oblera.domain.search.CryptProvider;
import com.oblera.vibbo.encryption.AesEncrypter;

public class EncyptProvider implements CryptProvider {
    @Override
    public String decrypt(String hash) {
        AesEncrypter encrypter = new AesEncrypter(getSecretKey(), getEncoding());
        return encrypter.decrypt(hash);
    }

    public String getEncoding() {
        return "utf8";
    }

    public String getSecretKey() {
        return "YOUR_SECRET_KEY";
    }
}
