/*
 * Unchecked wrapper, so callers need not declare encryption or encoding failures.
 */
package com.oblera.vibbo.encryption;

public class EncrypterException extends RuntimeException
{

	public EncrypterException(String msg, Throwable e)
	{
		super(msg, e);
	}

	public EncrypterException(Throwable e)
	{
		super(e);
	}
}
