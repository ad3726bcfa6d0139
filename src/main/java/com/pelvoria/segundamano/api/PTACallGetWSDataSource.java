/*
 * Runs one web-service request off the main thread with AsyncTask. Callers set url and
 * paramsValues, then call execute. doInBackground passes both fields to ApiHandler.getWSDataSource
 * and stores the returned string in result. onPostExecute then hands that string to delegate on
 * the UI thread.
 */
package com.pelvoria.segundamano.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

public class PTACallGetWSDataSource extends AsyncTask<Void, Void, String>{
    public String url,result;
    public HashMap<String, String> paramsValues;
    public Context context;
    private ProgressDialog dialog;
    public GetWSDelegate delegate;

    /**
     * Recibimos el contexto
     * @param c
     */
    public PTACallGetWSDataSource(Context c){
        this.context = c;
        dialog = new ProgressDialog(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        result = ApiHandler.getWSDataSource(url, paramsValues);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // delegate must be set before execute, because it is used here without a null check.
        delegate.callOk(result);
    }

    public interface GetWSDelegate{
        public void callOk(String result);
    }
}
