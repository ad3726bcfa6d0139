/*
 * Error raised when the server rejects the action token as invalid.
 */
package com.renvivan.vibbo.user.notifications;

public class InvalidActionToken extends Throwable {

}
