package com.pelvoria.segundamano.utils;

import android.content.Context;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Process-wide file cache for serialized objects. setContext must be called before any save or
 * read, and that context must stay reachable elsewhere, because every file method dereferences it
 * and only a weak reference is kept.
 */
public class CacheHandler {

	private static CacheHandler instance = null;
	private WeakReference<Context> contextWeakReference;
	private boolean SaveSD = false;
	
	
	public static CacheHandler getInstance()
	{
	   if (instance == null)
	   {
	      instance = new CacheHandler();
	   }
	   return instance;
	}
	
	/**
	 * Activa o desactiva  el uso de la tarjeta sd para almacenar la cache
	 * @param Val 
	 */
	public void setSaveSD(boolean Val) {
		this.SaveSD = Val;
	}
	
	/**
	 * Indica si se esta usando la sd para almacenar la cache
	 * @return true si la cache se almacena en la SD false en otro caso
	 */
	public boolean isSaveSD() {
		return this.SaveSD;
	}
	
	/**
	 * Opens the object stream over f, closing f when the stream header cannot be written.
	 */
	private static ObjectOutputStream openObjectOutput(FileOutputStream f) throws IOException {
		try {
			return new ObjectOutputStream(f);
		} catch (IOException ex) {
			f.close();
			throw ex;
		}
	}
	
	/**
	 * Alamcena en la SD un objeto usando el nombre pasado como parametro
	 * @param obj objeto a almacenar
	 * @param name nombre del objeto a almacenar
	 */
	public void SaveInCacheSD(Object obj, String name) {
		ObjectOutput out = null;
		// Errors are printed and swallowed, so the caller cannot tell whether the file was
		// written. A write replaces any file with the same name.
		try {
			FileOutputStream f = new FileOutputStream(new File(contextWeakReference.get().getExternalCacheDir(), name));
			out = openObjectOutput(f);
			out.writeObject(obj);
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
		try {
			// The close in finally covers a failure in writeObject, where the close inside the try
			// is skipped.
			if (out != null) {
				out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Almacena un objeto en el directorio de cache interna de la aplicacion
	 * @param obj objeto a almacenar
	 * @param name nombre del objeto a almacenar
	 */
	public void SaveInCacheInternal(Object obj, String name) {

		ObjectOutput out = null;
		try {
			FileOutputStream f = new FileOutputStream(new File(contextWeakReference.get().getCacheDir(), name));
			out = openObjectOutput(f);
			out.writeObject(obj);
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
		try {
			if (out != null) {
				out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
	} // FIN FUNCION SaveInCacheInternal
	
	/**
	 * Almacena un objeto en los ficheros internos de la aplicacion en el telf
	 * @param obj objeto a almacenar
	 * @param name clave con la que se almacena el objeto
	 */
	public void SaveInCacheTelf(Object obj, String name) {

		ObjectOutput out = null;
		try {	
			// MODE_PRIVATE files live in the app's own files directory and are replaced on each
			// write.
			FileOutputStream f = contextWeakReference.get().openFileOutput(name,Context.MODE_PRIVATE);		
			out = openObjectOutput(f);
			out.writeObject(obj);
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
		try {
			if (out != null) {
				out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
	} // FIN FUNCION SaveInCacheTelf
	
	/**
	 * Almacena un objeto en la SD si se tiene permitido usarla y la extension lo admite,
	 * los .alr en los ficheros internos y el resto en la cache interna
	 * @param obj objeto a almacenar
	 * @param name nombre del objeto a almacenar
	 */
	public void SaveInCache(Object obj, String name) {
		
		// The name must have at least 4 characters, or substring throws. For "list.ser",
		// substring(length-4) gives ".ser". The ".fs" check compares only the last 3 characters.
		Boolean ServerCache = false;
		
		//Los archivos con estas extensiones pueden guardarse en la SD
		if (	name.substring(name.length()-4).equals(".ser") 
			 || name.substring(name.length()-4).equals(".jpg")
			 || name.substring(name.length()-4).equals(".rss")
			 || name.substring(name.length()-3).equals(".fs")
			 || name.substring(name.length()-4).equals(".png")
			)
			ServerCache = true;
		
		
		//Se usa la SD si esta habilitada y el archivo tiene una de esas extensiones

		if((isSaveSD()) && (ServerCache != false)) {
			SaveInCacheSD(obj,name);
			return;
		}
		
		// ESPECIFICOS
		if (name.substring(name.length()-4).equals(".alr")) {
			SaveInCacheTelf(obj,name);
			return;
		}
		
		
		SaveInCacheInternal(obj,name);
		
	} // FIN FUNCION SaveInCache
	
	/**
	 * Coge en cache un listados de anuncios
	 * @param name nombre del listados
	 * @return listado de anuncios
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ListAd> ReadCacheListado(String name) {

		// Reads only from the internal cache directory, so objects saved to the SD or to the app
		// files are not found here. Returns null when the file is missing or cannot be read.
		ArrayList<ListAd> Lista = null;		
		File f = new File(contextWeakReference.get().getCacheDir().getPath(),name);
		InputStream inputStream = null;
	
		try {
		      if (f.exists()) {
		    	inputStream = new FileInputStream(f);
		         ObjectInputStream in = new ObjectInputStream(inputStream);
		         // The cast checks only the ArrayList type. Element types are not checked here.
		         Lista = (ArrayList<ListAd>)in.readObject();
		         in.close();
		      }
		} 
		catch (ClassNotFoundException  ex) { ex.printStackTrace(); } 
		catch (IOException  ex) { ex.printStackTrace();	}
		
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Se borra el archivo de cache y se devuelve la lista
		f.delete();
		// The file is deleted even when reading failed, so each cached list can be read only once.
		return Lista;
		
	} // FIN FUNCION ReadCacheListado

	/**
	 * Obtiene el contexto de la aplicacion para poder usar la cache del telefono
	 * @return contexto de la aplicacion para poder usar la cache del telefono
	 */
	public Context getContext() {
		return contextWeakReference.get();
	}

	/**
	 * Establece el contexto de la aplicacion para poder usar la cache del telefono
	 * @param contextWeakReference contexto de la aplicacion para poder usar la cache del telefono
	 */
	public void setContext(Context contextWeakReference) {
		// A weak reference keeps the cache from holding the context alive.
		this.contextWeakReference = new WeakReference<>(contextWeakReference);
	}

} // FIN CLASE
