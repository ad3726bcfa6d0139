package com.melrerel.exceptions;

/**
 * Unchecked; catchable through its MelrerelException base.
 */
public class IdentifierNotFoundException extends MelrerelException
{
}
