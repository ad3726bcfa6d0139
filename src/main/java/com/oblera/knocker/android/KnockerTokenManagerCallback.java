package com.oblera.knocker.android;

/**
 * Told when Firebase gives the first token and when it replaces it.
 */
public interface KnockerTokenManagerCallback {
    void onTokenGenerated(String token);

    void onTokenRefreshed(String oldToken, String newToken);
}
