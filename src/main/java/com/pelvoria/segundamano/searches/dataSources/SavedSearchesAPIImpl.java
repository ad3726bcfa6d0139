/*
 * Synchronises saved-search alerts between the local SavedSearchesDataSource and a remote command
 * API. syncAlerts reads the device token, user id and last sync date from the preferences file
 * preferenciasUsuarioContacto. It fetches the alerts changed since that date and applies them
 * locally, then sends each local alert's pending Sync state to the server, then fills in local
 * user, device and token fields. Each request method returns null when the call fails, and the
 * jsonHandler methods turn that into null or false. A failed step therefore leaves the alert's
 * Sync state unchanged for the next run. The stored sync date is the server's date moved forward
 * one second.
 */
package com.pelvoria.segundamano.searches.dataSources;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.Html;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.api.ApiHandler;
import com.pelvoria.segundamano.searches.models.SavedSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedSearchesAPIImpl {
	/**
	 * Local store read and written during every sync step.
	 */
	SavedSearchesDataSource dataSource;
    Context context;
	
	public SavedSearchesAPIImpl(SavedSearchesDataSource dataSource, Context context){
		this.dataSource = dataSource;
        // Only the application context is kept, since this object outlives single calls and reads
        // preferences and settings through it.
        this.context = context.getApplicationContext();
	}

    /**
     * JSON handler to parse the json object with all saved searches data
     * @param result
     * @return list of SavedSearch
     */

	private ArrayList<SavedSearch>jsonHandlerSyncAlertas (JSONObject result){
        // Returns null on any parse failure, including a null result, which throws a
        // NullPointerException that the catches below handle. A non-OK status gives an empty list.
        // sync_date is saved before the status is checked.
        ArrayList<SavedSearch> savedSearches = null;
        try {
			savedSearches = new ArrayList<SavedSearch>();

            //Actualizamos la fecha de modificación por si se modifica en este instante un alerta para que no se pierda
            if (!result.getString("sync_date").equals("")){
                try {
                    String lastSyncDate;
                    // Characters 17 and 18 are read as seconds. A value with seconds 30 is stored
                    // ending in 31; one with 59 is stored unchanged, cut to 19 characters. A
                    // string shorter than 19 characters throws outside the inner catch, so the
                    // whole result becomes null.
                    int secondsSyncDate = Integer.parseInt(result.getString("sync_date").substring(17,19));
                    if (secondsSyncDate < 59)
                        lastSyncDate = result.getString("sync_date").substring(0,17) + String.format(Locale.US, "%02d", secondsSyncDate + 1);
                    else
                        lastSyncDate = result.getString("sync_date").substring(0, 19);

                    SharedPreferences preferencias = context.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
                    // This saved value becomes start_date in the next syncAlerts request.
                    preferencias.edit().putString("sync_date", lastSyncDate).apply();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

			//Si no hay error leemos las alertas recibidas
			if (result.getString("status").equals("TRANS_OK")){
				SavedSearch savedSearch = null;
				String alertId = "";
                // All keys of one alert share the text up to their second dot. Sorting makes those
                // keys contiguous, which the grouping loop below relies on.
                Iterator<String> iterator = result.keys();
                ArrayList<String> Keys = new ArrayList<>();

                while (iterator.hasNext()) {
                    String prekey = iterator.next();
                    Keys.add(prekey);
                }

                Collections.sort(Keys, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareToIgnoreCase(s2);
                    }
                });

                for (int i = 0; i < Keys.size(); i++) {
                    String fullkey = Keys.get(i);
                    String value = result.getString(fullkey);
                    // Only keys with at least three dot-separated parts are used: part 1 is the
                    // alert id and part 2 is the field name.
                    String[] subkeys = fullkey.split("\\.");
                    if (!fullkey.equals("status") && !fullkey.equals("sync_date") && subkeys.length >=3){
                        String key = subkeys[2];
                        // A change of alert id closes the current group. The previous SavedSearch
                        // is appended, and the last one is appended after the loop.
                        if (!alertId.equals(subkeys[1])){
                            alertId = subkeys[1];
                            if (savedSearch != null)//Add the last saved search
                                savedSearches.add(savedSearch);
                            savedSearch = new SavedSearch();
                            savedSearch.setAlertId(alertId);
                        }
                        // name and asearch_string are HTML-decoded. Field names not listed here
                        // are ignored.
                        if (key.equals("name"))
                            savedSearch.setName(Html.fromHtml(value).toString());
                        else if (key.equals("user_id"))
                            savedSearch.setUserId(value);
                        else if (key.equals("alert_id"))
                            savedSearch.setAlertId(value);
                        else if (key.equals("deviceid"))
                            savedSearch.setDeviceId(value);
                        else if (key.equals("last_sent"))
                            savedSearch.setLastSent(value);
                        else if (key.equals("last_read"))
                            savedSearch.setLastRead(value);
                        else if (key.equals("start_date"))
                            savedSearch.setStartDate(value);
                        else if (key.equals("end_date"))
                            savedSearch.setEndDate(value);
                        else if (key.equals("status"))
                            savedSearch.setStatus(value);
                        else if (key.equals("asearch_string"))
                            savedSearch.setAsearchString(Html.fromHtml(value).toString());
                        else if (key.equals("region"))
                            savedSearch.setRegion(value);
                        else if (key.equals("category"))
                            savedSearch.setCategory(value);
                        else if (key.equals("last_change"))
                            savedSearch.setLastChange(value);
                        else if (key.equals("servicetype"))
                            savedSearch.setServiceType(value);
                        else if (key.equals("newads"))
                            savedSearch.setNewAds(value);
                    }
				}
                if (savedSearch != null)
                    savedSearches.add(savedSearch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			savedSearches = null;	
		}catch (NullPointerException e){
			e.printStackTrace();
			savedSearches = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			savedSearches = null;
		}
		return savedSearches;
	}
	
	/**
	 * A non-empty alertid is stored on the alert. If alertid is empty and alert_found is
	 * ERROR_ALERT_FOUND, the result is null; any other value returns the input. A missing key or a
	 * null result also gives null.
	 */
	private SavedSearch jsonHandlerCreateAlerta (SavedSearch savedSearch, JSONObject result){
		try {
			if (result.getString("status").equals("TRANS_OK")){
				if (!result.getString("start_date").equals("")){
					savedSearch.setStartDate(result.getString("start_date"));
				}
			}
			if (!result.getString("alertid").equals("")){
				savedSearch.setAlertId(result.getString("alertid"));
			}
			else if (result.getString("alert_found").equals("ERROR_ALERT_FOUND")){
				savedSearch = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			savedSearch = null;
		}catch (NullPointerException e){
			e.printStackTrace();
			savedSearch = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			savedSearch = null;	
		}
		return savedSearch;
	}

    /**
     * True only when status is TRANS_OK. A null result or a missing key gives false.
     */
    private boolean jsonHandlerRemoveAlerta (JSONObject result){
        boolean resultado = false;
        try {
            //Si no hay error la alerta se ha borrado en el servidor
            if (result.getString("status").equals("TRANS_OK")){
                resultado = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }
	
	/**
	 * On TRANS_OK, last_change is copied into the start date and, like the sync handler, advances
	 * the stored sync_date by one second. Any other status, ERROR_ALERT_FOUND or a parse failure
	 * returns null.
	 */
	private SavedSearch jsonHandlerUpdateStatusAlerta (SavedSearch savedSearch, JSONObject result){
		try {
			if (result.getString("status").equals("TRANS_OK")){
				if (!result.getString("last_change").equals("")){
					savedSearch.setStartDate(result.getString("last_change"));

                    //Actualizamos la fecha de modificación por si se modifica en este instante un alerta para que no se pierda
                    try {
                        String lastSyncDate;
                        int secondsSyncDate = Integer.parseInt(result.getString("last_change").substring(17,19));
                        if (secondsSyncDate < 59)
                            lastSyncDate = result.getString("last_change").substring(0,17) + String.format(Locale.US, "%02d", secondsSyncDate + 1);
                        else
                            lastSyncDate = result.getString("last_change").substring(0,19);

                        //Guardo la preferencia de fecha de sincronización
                        SharedPreferences preferencias = context.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
                        preferencias.edit().putString("sync_date", lastSyncDate).apply();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
				}
				else if (result.getString("alert_found").equals("ERROR_ALERT_FOUND")){
					savedSearch = null;
				}
			}
			else {
				savedSearch = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			savedSearch = null;
		}catch (NullPointerException e){
			e.printStackTrace();
			savedSearch = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			savedSearch = null;	
		}
		return savedSearch;
	}
	
	/**
	 * last_read is copied into the start date. Null on a non-OK status, ERROR_ALERT_FOUND or a
	 * parse failure.
	 */
	private SavedSearch jsonHandlerReinitAlerta (SavedSearch savedSearch, JSONObject result){
		try {
			if (result.getString("status").equals("TRANS_OK")){
				if (!result.getString("last_read").equals("")){
					savedSearch.setStartDate(result.getString("last_read"));
				}
				else if (result.getString("alert_found").equals("ERROR_ALERT_FOUND")){
					savedSearch = null;
				}
			}
			else {
				savedSearch = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			savedSearch = null;
		}catch (NullPointerException e){
			e.printStackTrace();
			savedSearch = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			savedSearch = null;	
		}
		return savedSearch;
	}

    /**
     * Saved Search synchronization manager between DDBB and server
     */
	public synchronized void syncAlerts() {
        // Public entry point. Being synchronized, two calls on the same instance do not overlap.
        SharedPreferences preferencias = context.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);

        // ANDROID_ID is the device id sent to the server and written into alerts by
        // updateIdsAlerts.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceToken = preferencias.getString("registrationId", "");
        String user_id = preferencias.getString("UserId","");
        String sync_date = preferencias.getString("sync_date","");

        // Without a stored registrationId nothing is fetched or sent.
        if (!deviceToken.equals("")){

            //1) Obtener la lista de alertas del servidor
            ArrayList<SavedSearch> alertasServer = jsonHandlerSyncAlertas(syncAlerts(user_id, deviceId, deviceToken, sync_date));

            // A null list from a failed request or parse skips every later step. An empty list
            // still runs steps 3 and 4, so local changes are pushed even when the server reports
            // none.
            if (alertasServer != null){
                /* 2) hacer la lista de alertas del servidor
                 Sincronizamos con este método las búsquedas de la DDBB con los datos del servidor*/
                if(alertasServer.size() > 0)
                    updateLocalAlerts(alertasServer);

                /* 3) Actualizar en servidor cada una de las búsquedas.
                 Tras la sincronización de datos del servidor hacia los datos locales
                 sincronizamos nosotros los datos que tenemos en local con el servidor*/
                updateServerAlerts(deviceToken);

                /* 4) Actualizar en local el usuario, el dispositivo y el deviceToken de las alertas*/
                updateIdsAlerts(context, deviceToken);
            }
        }
	}
	
	/**
	 * Añade a la base de datos los alertas sincronizados
	 * @param alertasServer
	 */
	private void updateLocalAlerts (ArrayList<SavedSearch> alertasServer){
		// Each server alert is marked SYNCHRONIZED before it is written. Status "deleted" removes
		// an existing local copy and is never created locally.
		for (SavedSearch savedSearchServer : alertasServer){
            savedSearchServer.setSync(SavedSearch.Sync.SYNCHRONIZED);
			if (dataSource.existAlerta(savedSearchServer)){
                if (savedSearchServer.getStatus().equals("deleted"))
				    dataSource.deleteAlerta(savedSearchServer);
                else
                    dataSource.updateAlerta(savedSearchServer);
			}
			else {
				//Si no existe y esta borrada no hace falta añadirla
				if (!savedSearchServer.getStatus().equals("deleted"))
					dataSource.createAlerta(savedSearchServer);
			}
		}
	}

	private void updateServerAlerts(String deviceToken){
        SavedSearch savedSearchServerTemp = null;

        // The token is set on each in-memory object before its request. It is only persisted if
        // that alert's later updateAlerta runs.
        for (SavedSearch savedSearchLocal : dataSource.getAlertas()) {
            savedSearchLocal.setDeviceToken(deviceToken);

			switch (savedSearchLocal.getSync()){
			case CREATED:
				// On success the server's alertid is stored and the alert becomes SYNCHRONIZED. On
				// null it stays CREATED and is retried on the next sync.
				savedSearchServerTemp = jsonHandlerCreateAlerta(savedSearchLocal, createAlert(savedSearchLocal));
				if (savedSearchServerTemp != null){
                    savedSearchServerTemp.setSync(SavedSearch.Sync.SYNCHRONIZED);
                    dataSource.updateAlerta(savedSearchServerTemp);
				}
				break;
			case DELETED:
				// The local row is removed only after the server answers TRANS_OK.
				if (jsonHandlerRemoveAlerta(deleteAlert(savedSearchLocal.getAlertId()))){
                    savedSearchLocal.setSync(SavedSearch.Sync.SYNCHRONIZED);
                    dataSource.deleteAlerta(savedSearchLocal); //Borramos definitivamente los datos
                }

				break;
			case UPDATED:
				// The current local status is sent. The returned object carries last_change as its
				// start date.
				savedSearchServerTemp = jsonHandlerUpdateStatusAlerta(savedSearchLocal, changeStatusAlert(savedSearchLocal));
				if (savedSearchServerTemp != null){
                    savedSearchServerTemp.setSync(SavedSearch.Sync.SYNCHRONIZED);
					dataSource.updateAlerta(savedSearchServerTemp);
                }
				break;
			case READED:
				// init_newads is sent. On success last_read becomes the start date.
				savedSearchServerTemp = jsonHandlerReinitAlerta(savedSearchLocal, reinitAlert(savedSearchLocal.getAlertId()));
				if(savedSearchServerTemp != null){
                    savedSearchServerTemp.setSync(SavedSearch.Sync.SYNCHRONIZED);
					dataSource.updateAlerta(savedSearchServerTemp);
				}
				break;
			case UPANDREAD:
				// Two steps. Once the status change succeeds the alert is saved as READED, so if
				// the reinit then fails, the next sync only retries the READED case.
				savedSearchServerTemp = jsonHandlerUpdateStatusAlerta(savedSearchLocal, changeStatusAlert(savedSearchLocal));
				if (savedSearchServerTemp != null){
                    //Enviamos el "readed" al servidor
                    savedSearchServerTemp.setSync(SavedSearch.Sync.READED);
                    dataSource.updateAlerta(savedSearchServerTemp);

					savedSearchServerTemp = jsonHandlerReinitAlerta(savedSearchServerTemp, reinitAlert(savedSearchServerTemp.getAlertId()));
					if(savedSearchServerTemp != null){
						savedSearchServerTemp.setSync(SavedSearch.Sync.SYNCHRONIZED);
						dataSource.updateAlerta(savedSearchServerTemp);
					}
				}
				break;
			// SYNCHRONIZED and any other state need no server call.
			default:
				break;
			}
		}
	}
	
	/**
	 * An alert with no user id gets the stored UserId. One whose device id is the literal
	 * "deviceId" gets this device's ANDROID_ID. The device id is replaced before the token check,
	 * so such an alert also gets the current token. An alert is written back only when one of
	 * these fields changed.
	 */
	private void updateIdsAlerts(Context appContext, String deviceToken){
        SharedPreferences preferencias = appContext.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
        String user_id = "";
        String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!preferencias.getString("UserId", "").equals(""))
            user_id = preferencias.getString("UserId", "");

        for (SavedSearch savedSearchLocal : dataSource.getAlertas()) {
            Boolean flagUpdate = false;
            //Asignamos nuestro usuario si la alerta no tiene ninguno
            if (!user_id.equals("") && savedSearchLocal.getUserId().equals("")) {
                savedSearchLocal.setUserId(user_id);
                flagUpdate = true;
            }

            //Asignamos nuestro dispositivo si la alerta aún no tiene uno real
            if (savedSearchLocal.getDeviceId().equals("deviceId")){
                savedSearchLocal.setDeviceId(deviceId);
                flagUpdate = true;
            }
            //Actualizamos el deviceToken
            if (savedSearchLocal.getDeviceId().equals(deviceId) && !savedSearchLocal.getDeviceToken().equals(deviceToken)){
                savedSearchLocal.setDeviceToken(deviceToken);
                flagUpdate = true;
            }
            //Guardamos cambios en la base de datos
            if (flagUpdate){
                dataSource.updateAlerta(savedSearchLocal);
            }

        }

	}
	
	
	/**
	 * Obtiene  los datos del servidor con las búsquedas guardadas.
	 */
	private JSONObject syncAlerts(String user_id, String deviceId, String deviceToken, String sync_date){
		// With no stored sync date, a fixed past start_date is sent. Otherwise the date saved by
		// the handlers is used.
		String requestString;
		JSONObject retValue = null;

		try {
            if (sync_date.equals(""))
                requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"get_alerts_date\",\"start_date\":\"%s\",\"user_id\":\"%s\",\"deviceid\":\"%s\",\"devicetoken\":\"%s\",\"commit\":\"1\"}",
                        "2001-12-12 11:24:30",user_id,deviceId,deviceToken);
            else
                requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"get_alerts_date\",\"start_date\":\"%s\",\"user_id\":\"%s\",\"deviceid\":\"%s\",\"devicetoken\":\"%s\",\"commit\":\"1\"}",
                        sync_date, user_id,deviceId,deviceToken);

            // Any exception leaves retValue null, which the handlers turn into null or false.
            retValue = ApiHandler.sendCommand(Constants.URL_CMDAPI, requestString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * Da de alta una búsqueda guardada en el servidor.
	 */
	private JSONObject createAlert(SavedSearch alert){
		String requestString;
		JSONObject retValue = null;

		try {
			// name and asearch_string go through JSONObject.quote, which adds the quotes and
			// escapes, so their %s has none. frequency and status are always sent as 1.
			requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"new_alert\",\"uid\":\"%s\",\"name\":%s,\"frequency\":\"1\",\"status\":\"1\",\"category\":\"%s\",\"region\":\"%s\",\"deviceid\":\"%s\",\"devicetoken\":\"%s\", \"asearch_string\":%s,\"servicetype\":\"android_c2dm\",\"commit\":\"1\"}",
                    alert.getUserId(), JSONObject.quote(alert.getName()), alert.getCategory(), alert.getRegion(), alert.getDeviceId(), alert.getDeviceToken(), JSONObject.quote(alert.getAsearchString()));
			retValue = ApiHandler.sendCommand(Constants.URL_CMDAPI, requestString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return retValue;
	}
	
	/**
	 * Borra una búsqueda guardada en el servidor.
	 */
	private JSONObject deleteAlert(String alertId){
		String requestString;
		JSONObject retValue = null;

		try {
			// Only the alert id is sent. The answer is judged by jsonHandlerRemoveAlerta.
			requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"delete_alert\",\"alert_id\":\"%s\",\"commit\":\"1\"}",
                    alertId);
			retValue = ApiHandler.sendCommand(Constants.URL_CMDAPI, requestString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * Reinicia en el servidor los anuncios nuevos de una alerta
	 */
	private JSONObject reinitAlert(String alertId){
		String requestString;
		JSONObject retValue = null;

		try {
			// init_newads for one alert id. The answer is read by jsonHandlerReinitAlerta.
			requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"init_newads\",\"alert_id\":\"%s\",\"commit\":\"1\"}",
                    alertId);
			retValue = ApiHandler.sendCommand(Constants.URL_CMDAPI, requestString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * Esta función nos permite actualizar el estado de una alerta
	 */
	private JSONObject changeStatusAlert(SavedSearch alert){
		String requestString;
		JSONObject retValue = null;

		try {
			// Sends the alert's current local status under its alert id. The answer is read by
			// jsonHandlerUpdateStatusAlerta.
			requestString = String.format("q={\"cmd\":\"alerts\",\"action\":\"change_status\",\"alert_id\":\"%s\",\"status\":\"%s\",\"commit\":\"1\"}",
                    alert.getAlertId(), alert.getStatus());
			retValue = ApiHandler.sendCommand(Constants.URL_CMDAPI, requestString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}	

}
