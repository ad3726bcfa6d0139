package com.oblera.baseui.time;

/** Writes a time span, in milliseconds, as text for the user. */
public interface ElapsedTimeDisplay {

    String elapsedTimeToString(long elapsedTime);
}
