/*
 * Unchecked base exception that the other Melrerel exception types extend.
 */
package com.melrerel.exceptions;

public class MelrerelException extends RuntimeException
{
}
