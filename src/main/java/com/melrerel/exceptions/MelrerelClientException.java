package com.melrerel.exceptions;

/**
 * Thrown when the SDK's client to the device API cannot be had.
 */
public class MelrerelClientException extends MelrerelException
{
}
