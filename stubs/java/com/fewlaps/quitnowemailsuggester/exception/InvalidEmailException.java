// Stand-in for the quitnow-email-suggester library's exception (no registry serves it).
package com.fewlaps.quitnowemailsuggester.exception;

public class InvalidEmailException extends Exception {
}
