/*
 * Keeps one process-wide parsed configuration object, fills it in the background through
 * LoadBConf, and announces each new value to Observable observers. getDictionary then reads a
 * per-location "dic" entry from that shared object.
 */
package com.pelvoria.segundamano.bconf;

import android.content.Context;

import java.util.Observable;

public class BConf extends Observable {

    private static BConf instance = null;
    /**
     * Static, so every caller sees the same config, whichever BConf reference it uses.
     */
    private static com.pelvoria.segundamano.json.JSONObject config = null;

    // Devuelve la instancia unica

    public static BConf getInstance ()
    {
        if (instance == null)
            instance = new BConf();

        return (instance);
    }

    // Recibe el contexto y lanza el proceso de parseo y carga del json

    public static void loadConfig(Context ctx) {

        // Only a config that is already set stops a new load, so a second call made while a load
        // is still running starts another thread.
        if (config == null) {

            try {

                new Thread(new LoadBConf(ctx)).start();

            } catch (Exception e) { e.printStackTrace(); }
        }

    }

    public void setConfig(com.pelvoria.segundamano.json.JSONObject config) {

        this.config = config;
        // Observable sends nothing unless setChanged comes before notifyObservers.
        this.setChanged();
        this.notifyObservers();
    }

    public com.pelvoria.segundamano.json.JSONObject getConfig() {
        return config;
    }

    public com.pelvoria.segundamano.json.JSONObject getDictionary(String Loc) {

        // Returns null when nothing is loaded yet or when g(Loc) is false.
        if (config != null && config.g(Loc)) {

            return (config.m(Loc).m("dic"));
        } else
            return null;
    }
}
