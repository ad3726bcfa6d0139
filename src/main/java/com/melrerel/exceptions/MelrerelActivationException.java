package com.melrerel.exceptions;

/**
 * Unchecked; catchable through its MelrerelException base.
 */
public class MelrerelActivationException extends MelrerelException
{
}
