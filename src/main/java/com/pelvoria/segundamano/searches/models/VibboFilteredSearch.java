/*
 * Extends the domain filtered search with a display title, a location name and extra display
 * parameters. It can travel in three ways: as a Parcel (parent fields first, then title, location
 * and a Bundle holding the extras), as Java serialization encoded in Base64 through toString and
 * fromBase64, and as API query parameters through toApiParams. Nearby detection and the coordinate
 * helpers read the parent's field map directly.
 */
package com.pelvoria.segundamano.searches.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.google.gson.Gson;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.formbuilder.entities.LocationMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class VibboFilteredSearch extends FilteredSearch implements Serializable {

    /**
     * Parcelable factory that Android calls to rebuild instances; it delegates to the Parcel
     * constructor, which must read the fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<VibboFilteredSearch> CREATOR =
            new Parcelable.Creator<VibboFilteredSearch>() {
                public VibboFilteredSearch createFromParcel(Parcel in) {
                    return new VibboFilteredSearch(in);
                }

                public VibboFilteredSearch[] newArray(int size) {
                    return new VibboFilteredSearch[size];
                }
            };

    private String title;
    private String locationName;
    private HashMap<String, CharSequence> extraParams;

    @Override
    public boolean equals(Object o) {
        // Adds title and location to whatever the parent compares, but not extraParams, so
        // searches that differ only in extras are equal.
        return super.equals(o) &&
                o instanceof VibboFilteredSearch &&
                title.equals(((VibboFilteredSearch) o).title) &&
                locationName.equals(((VibboFilteredSearch) o).locationName);
    }

    public VibboFilteredSearch(HashMap<String, String> fields,
                               String title,
                               String locationName,
                               String id) {
        super(fields, id);
        this.title = title;
        this.locationName = locationName;
    }

    /**
     * Inverse of toString. It returns null when the stream cannot be read, when the class is not
     * found, or when the decoded object is not a VibboFilteredSearch, because those exceptions are
     * only printed.
     */
    public static VibboFilteredSearch fromBase64(String base64) {
        byte[] raw = Base64.decode(base64, Base64.DEFAULT);

        ObjectInputStream stream = null;
        VibboFilteredSearch search = null;
        try {
            stream = new ObjectInputStream(new ByteArrayInputStream(raw));
            search = (VibboFilteredSearch) stream.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return search;
    }

    public String getTitle() {
        return title;
    }

    public String getLocationName() {
        return locationName;
    }

    public HashMap<String, CharSequence> getExtraParams() {
        return extraParams;
    }

    @Override
    public int hashCode() {
        // A null or empty title or location contributes a factor of 1, so it leaves the parent
        // hash unchanged. Title and location are the same fields that equals compares.
        int titleMultiplier = this.title == null || this.title.isEmpty()
                ? 1 : this.title.hashCode();
        int locationMultiplier = this.locationName == null || this.locationName.isEmpty()
                ? 1 : this.locationName.hashCode();
        return super.hashCode() * titleMultiplier * locationMultiplier;
    }

    /**
     * *
     * Check if a filtered search is a nearby search
     */
    public boolean isNearbySearch() {
        // The null check comes first so the helpers below can call the field map without checking
        // it again. A search is nearby only when its sort value starts with "distance" and both
        // latitude and longitude are present.
        return getSearchFieldsMap() != null && hasDistanceSort() && hasCoordinates();
    }

    private boolean hasCoordinates() {
        return getSearchFieldsMap().containsKey("latitude") && getSearchFieldsMap().containsKey("longitude");
    }

    private boolean hasDistanceSort() {
        return getSearchFieldsMap().containsKey("sort") &&
                getSearchFieldsMap().get("sort").startsWith("distance");
    }

    @Override
    public String toString() {
        ByteArrayOutputStream stream = null;
        ObjectOutputStream output = null;
        String raw = null;
        try {
            stream = new ByteArrayOutputStream();
            output = new ObjectOutputStream(stream);
            // The stream is closed before the bytes are taken so that buffered object data is
            // flushed into the byte array.
            output.writeObject(this);
            output.close();
            raw = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return raw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (parent data, title, location, bundle) must match the reads in the
        // Parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(locationName);
        Bundle b = new Bundle();
        // The extras go in through MapWrapper under the key "MAP", so the whole HashMap is stored
        // as one Serializable. A null map is stored wrapped and comes back as null.
        Bundle bundle = MapWrapper.putMapInBundle(b, "MAP", extraParams);
        dest.writeBundle(bundle);
    }

    protected VibboFilteredSearch(Parcel in) {
        super(in);
        title = in.readString();
        locationName = in.readString();
        // Reads the bundle with this class's loader so the serialized MapWrapper and its map can
        // be resolved.
        Bundle bundle = in.readBundle(VibboFilteredSearch.class.getClassLoader());

        HashMap<String, CharSequence> map = (HashMap) MapWrapper.getMapFromBundle(bundle, "MAP");
        extraParams = map;
    }

    public void setExtraParams(HashMap<String, CharSequence> extraParams) {
        this.extraParams = extraParams;
    }

    public void setQuery(String query) {
        setFilter("q", query);
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Works on a copy of the field map, so this object's filters stay untouched. When both
     * coordinates are present they are replaced by one "location" entry holding the JSON of a
     * LocationMap. For example, {q=bike, latitude=40.4, longitude=-3.7} becomes {q=bike,
     * location=<JSON of 40.4, -3.7 and the location name>}. Non-numeric coordinates make
     * Double.parseDouble throw NumberFormatException.
     */
    public HashMap<String, String> toApiParams() {
        HashMap<String, String> hashMap = new HashMap<>(getSearchFieldsMap());
        if (hashMap.containsKey("latitude")
                && hashMap.containsKey("longitude")) {
            LocationMap locationMap = new LocationMap(Double.parseDouble(hashMap.get("latitude")),
                    Double.parseDouble(hashMap.get("longitude")),
                    getLocationName());
            hashMap.put("location", new Gson().toJson(locationMap));
            hashMap.remove("latitude");
            hashMap.remove("longitude");
        }
        return hashMap;
    }

    public Pair<String, String> getCoordinates() {
        // Either element is null when that key is missing from the field map.
        String latitude = getSearchFieldsMap().get("latitude");
        String longitude = getSearchFieldsMap().get("longitude");
        return new Pair<String, String>(latitude, longitude);
    }

    /**
     * Empties the title, extras and location, and installs a fresh empty filter map before setting
     * an empty "q" query.
     */
    public void reset() {
        this.setTitle("");
        this.setExtraParams(new HashMap<String, CharSequence>());
        this.setFilterParams(new HashMap<String, String>());
        this.setQuery("");
        this.setLocationName("");
    }

    public VibboFilteredSearch(FilteredSearch filteredSearch) {
        // Copies the source's field map, so later filter changes here do not touch the source's
        // map. It takes the default title from the application's string resources, which needs the
        // application instance, and keeps the source id.
        this(new HashMap<>(filteredSearch.getSearchFieldsMap()),
                SgmApplication.getInstance().getString(R.string.search_default_title),
                "",
                filteredSearch.getId());
    }

    public VibboFilteredSearch(FilteredSearch filteredSearch, String locationName) {
        // Same as the constructor above, but keeps the given location name instead of an empty
        // one.
        this(new HashMap<>(filteredSearch.getSearchFieldsMap()),
                SgmApplication.getInstance().getString(R.string.search_default_title),
                locationName,
                filteredSearch.getId());
    }
}
