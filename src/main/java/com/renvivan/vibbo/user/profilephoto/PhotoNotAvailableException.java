/*
 * Signals that no profile photo URL came back for a user.
 */
package com.renvivan.vibbo.user.profilephoto;

public class PhotoNotAvailableException extends Exception {
}
