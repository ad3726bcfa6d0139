/*
 * Keeps an in-memory copy of the last searches read from LastSearchesDataSourceImpl, plus a set of
 * their aSearchId values, so Exist can answer without reading storage. getInstance returns one
 * shared instance for the whole process. Get, Add, Retrieve and Remove each cancel the task held
 * in workingTask, then start a new AsyncTask that may change storage, reloads the list and
 * rebuilds the id set. Each new task's onPostExecute sets workingTask back to null. GetSync does
 * the same reload on the caller's thread.
 */
package com.pelvoria.segundamano.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvoria.segundamano.searches.dataSources.LastSearchesDataSourceImpl;
import com.pelvoria.segundamano.searches.models.Search;
import com.pelvoria.segundamano.utils.Constantes;

import java.util.ArrayList;
import java.util.HashSet;

public class LastSearchesController {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LastSearchesController instance = null;

    private ArrayList<Search> searches = new ArrayList<Search>();

    /**
     * Ids of the entries in searches. It is rebuilt after every reload so that Exist matches the
     * current list.
     */
    private HashSet<String> searchesMap = new HashSet<String>();

    /**
     * Holds the one pending task. Each new operation cancels it before starting its own task.
     */
    public AsyncTask<Void, Void, String> workingTask = null;

    /**
     * Method to retrieve the instance of the controller
     *
     * @return LastSearchesController instance
     */
    public static LastSearchesController getInstance() {
        if (instance == null) {
            instance = new LastSearchesController();
        }

        return instance;
    }

    public int getTotal() {
        return searches.size();
    }

    /**
     * Gets all the last searches
     *
     * @return Returns an array with all the last searches
     */
    public ArrayList<Search> getAll() {
        return searches;
    }

    /**
     * Reloads from storage on the calling thread, replaces the list, rebuilds the id set and
     * returns the new list.
     */
    public ArrayList<Search> GetSync(Context context) {
        searches = LastSearchesDataSourceImpl.getInstance(context).getAll();

        searchesMap.clear();

        for (Search fav : searches) {
            // If several searches share an id, the set keeps that id once.
            if (!searchesMap.contains(fav.aSearchId)) {
                searchesMap.add(fav.aSearchId);
            }
        }

        return searches;
    }

    public void Get(final Context context) {
        if (workingTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the latest
            // task clears workingTask.
            workingTask.cancel(true);
        }

        workingTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                searches = LastSearchesDataSourceImpl
                        .getInstance(context).getAll();

                searchesMap.clear();

                for (Search fav : searches) {
                    if (!searchesMap.contains(fav.aSearchId)) {
                        searchesMap.add(fav.aSearchId);
                    }
                }

                return "";
            }


            @Override
            protected void onPostExecute(String result) {
                workingTask = null;
            }

        }.execute();

    }

    /**
     * Removes any stored entry with the same aSearchId, trims storage when the list is at the
     * limit, stores pSearch, reloads, and reports the result through callBack on the UI thread.
     */
    public void Add(final Search pSearch, final CallBack callBack,
                    final Context context) {

        // cancel current task if we launch a new one
        if (workingTask != null) {
            workingTask.cancel(true);
        }

        workingTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                if (searches.size() > 0) {
                    for (int i = 0; i < searches.size(); i++) {
                        // The match is deleted from storage first. The in-memory list and set
                        // change only if storage reports success.
                        if (searches.get(i).aSearchId.equals(pSearch.aSearchId)) {

                            if (LastSearchesDataSourceImpl
                                    .getInstance(context).delete(
                                            searches.get(i))) {
                                try {
                                    searchesMap.remove(searches.get(i).aSearchId);

                                    searches.remove(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stops at the first match, so at most one earlier copy is removed.
                            break;
                        }
                    }
                }

                // At or above Constantes.MaxUltimasBusquedas entries, the entry at index 4 is
                // deleted from storage only. The reload below brings the in-memory list up to
                // date.
                if (searches.size() >= Constantes.MaxUltimasBusquedas) {

                    LastSearchesDataSourceImpl.getInstance(context)
                            .delete(searches.get(4));
                }

                String res;

                if (LastSearchesDataSourceImpl.getInstance(context).add(pSearch)) {
                    res = "OK";
                } else {
                    res = "KO";
                }

                // Reloading makes the list and set match what the delete and add calls really left
                // in storage, whether they succeeded or not.
                searches = LastSearchesDataSourceImpl.getInstance(context).getAll();

                searchesMap.clear();

                for (Search a : searches) {
                    if (!searchesMap.contains(a.aSearchId)) {
                        searchesMap.add(a.aSearchId);
                    }
                }

                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                workingTask = null;
                // If callBack is null, the outcome is not reported. Any result other than "OK"
                // goes to CallCreateError.
                if (callBack != null) {
                    if ("OK".equals(result)) {
                        callBack.CallOkCreate(result);
                    } else {
                        callBack.CallCreateError();
                    }
                }
            }

        }.execute();
    }

    /**
     * Reads storage only when the in-memory list is null or empty, and otherwise keeps the current
     * list. In both cases it rebuilds the id set.
     */
    public void Retrieve(final Context context) {
        if (workingTask != null) {
            workingTask.cancel(true);
        }

        workingTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                if ((searches == null) || (searches.size() == 0)) {
                    searches = LastSearchesDataSourceImpl
                            .getInstance(context).getAll();
                }

                searchesMap.clear();

                for (Search fav : searches) {
                    if (!searchesMap.contains(fav.aSearchId)) {
                        searchesMap.add(fav.aSearchId);
                    }
                }

                return (searches.size() > 0 ? "OK" : "EMPTY");
            }

            @Override
            protected void onPostExecute(String result) {
                workingTask = null;
            }

        }.execute();
    }

    /**
     * Deletes pSearch from storage, then reloads the list and id set whether or not the delete
     * succeeded.
     */
    public void Remove(final Search pSearch, final Context context) {
        if (workingTask != null) {
            workingTask.cancel(true);
        }

        workingTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result;

                if (LastSearchesDataSourceImpl.getInstance(context)
                        .delete(pSearch)) {
                    result = "OK";
                } else {
                    result = "KO";
                }

                searches = LastSearchesDataSourceImpl.getInstance(context)
                        .getAll();

                searchesMap.clear();

                for (Search a : searches) {
                    if (!searchesMap.contains(a.aSearchId)) {
                        searchesMap.add(a.aSearchId);
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                workingTask = null;
            }

        }.execute();
    }

    /**
     * Answers from the id set built by the last finished reload or GetSync. Before any load, the
     * set is empty and this returns false.
     */
    public boolean Exist(String pASearchId) {
        return searchesMap.contains(pASearchId);
    }

    /**
     * Callbacks for Add: this class calls only CallOkCreate and CallCreateError.
     */
    public static abstract class CallBack {

        public abstract void BeforeCall();

        public abstract void CallOkCreate(String response);

        public abstract void CallCreateError();
    }

}
