/*
 * Turns an encrypted string back into readable text for profile mapping.
 */
package com.oblera.domain.search;

public interface CryptProvider {

  String decrypt(String encrypted);
}
