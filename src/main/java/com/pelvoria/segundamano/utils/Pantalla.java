/*
 * Holds screen values (width, height, an image border trim and dpi) in one lazily created shared
 * instance that other code sets and reads through plain accessors. Every value is 0 until it is
 * set.
 */
package com.pelvoria.segundamano.utils;

public class Pantalla {

	private static Pantalla instance = null;
	private int _Ancho;
	private int _Alto;
	private int _RecorteBorderImagen;
	private int _Dpi;

	// Singleton
	protected Pantalla() {
		set_Alto(0);
		set_Ancho(0);
	}

	public static Pantalla getInstance() {
		if (instance == null) {
			instance = new Pantalla();
		}
		return instance;
	}

	public void set_Alto(int Val) {
		this._Alto = Val;
	}

	public int get_Alto() {
		return _Alto;
	}

	public void set_Ancho(int Val) {
		this._Ancho = Val;
	}

	public int get_Ancho() {
		return _Ancho;
	}
	
	
	public void set_RecorteBorderImagen(int val) {
		this._RecorteBorderImagen = val;
	}

	public int get_RecorteBorderImagen() {
		return _RecorteBorderImagen;
	}

	public void set_Dpi(int val) {
		this._Dpi = val;
	}
	public int get_Dpi() {
		return _Dpi;
	}

}
