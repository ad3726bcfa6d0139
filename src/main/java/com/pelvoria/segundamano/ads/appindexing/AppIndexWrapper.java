/*
 * Contract for starting and ending indexing actions and managing their client connection.
 */
package com.pelvoria.segundamano.ads.appindexing;

public interface AppIndexWrapper {
    void endAction(String title, String deepLinkUri);

    void startAction(String title, String deepLinkUri);

    void connect();

    void disconnect();

    boolean isConnected();
}
