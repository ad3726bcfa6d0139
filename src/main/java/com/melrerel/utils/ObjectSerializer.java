/*
 * Writes an object with Java serialization and encodes the bytes as unwrapped Base64, and reverses
 * that. A null object becomes an empty string, and a null or empty string reads back as null. A
 * class that cannot be found while reading surfaces as an IOException.
 */
package com.melrerel.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a string that fits in SharedPreferences, and back.
 */
public class ObjectSerializer
{
	public static String serialize(Serializable obj) throws IOException
	{
		if (obj == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String str) throws IOException
	{
		if (str == null || str.length() == 0)
			return null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			return in.readObject();
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException(e);
		}
	}
}
