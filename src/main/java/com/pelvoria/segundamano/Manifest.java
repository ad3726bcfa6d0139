/*
 * Holds the app's custom permission name strings as constants, grouped in a nested permission
 * class.
 */
package com.pelvoria.segundamano;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.pelvoria.segundamano.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.pelvoria.segundamano.permission.MAPS_RECEIVE";
  }
}
