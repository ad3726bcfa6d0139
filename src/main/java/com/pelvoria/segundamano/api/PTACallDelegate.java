/*
 * Declares numeric action codes and two callbacks: one runs before a call, the other gets an
 * action code and response text.
 */
package com.pelvoria.segundamano.api;

public interface PTACallDelegate {
    static final int INSERTAD=0;
    static final int LOGIN=1;
    static final int NEWUSER=2;
    static final int VALIDARAD=3;
    static final int READUSER=4;
    static final int RECORDARPASS=5;
    static final int CLEAR=6;
    public void BeforeCall();
    public void CallOk(int pActionCode, String pResponse);
}
