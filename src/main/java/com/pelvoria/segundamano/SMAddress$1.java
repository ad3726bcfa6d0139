/*
 * Looks up the administrative fields for the address's current zip code on a background thread.
 * The address's zipcode is read when run starts, sent with service=zonification2 as a GET request,
 * and the reply is parsed as a JSON array. Region, area, municipality and zone are then
 * overwritten under a lock on the address.
 */
package com.pelvoria.segundamano;

import android.util.Log;

import com.pelvoria.segundamano.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SMAddress$1 implements Runnable {
    final SMAddress address;

    SMAddress$1(SMAddress address) {
        this.address = address;
    }

    @Override
    public void run() {
        // The zipcode is read when the thread runs, not when SMAddress.updateAddress created it.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("service", "zonification2"));
        params.add(new BasicNameValuePair("zipcode", this.address.zipcode));

        String service = "http://www.marketplace.example/prov";
        String response = SgmApplication.httpClient.sendGetRequestWithParamsInURL(service, params);
        try
        {
            JSONArray jsonArray = new JSONArray(response);
            // The four fields are replaced together while holding the lock on the address object.
            synchronized (this.address) {
                this.address.region = this.address.findAddressField(jsonArray, "region");
                this.address.area = this.address.findAddressField(jsonArray, "area");
                this.address.municipality = this.address.findAddressField(jsonArray, "municipality");
                this.address.zone = this.address.findAddressField(jsonArray, "zone");
            }
        }
        catch (Exception e)
        {
            // Any failure in parsing or lookup ends here, so the earlier field values stay as they
            // were.
            Log.i("updateAddress", "prov provider answer is JSON invalid!");
        }
    }
}
