/*
 * Turns the search form's fields into a query string of "asearch_id:value " tokens and parses such
 * a string back into the fields. Each field's asearch_id comes from the dicBConf entry under its
 * key. Category and region values are joined with the selected type into value_type pairs, and
 * keyword text follows a "*:*" marker. Subsort and mixta are left out of the query and built by
 * getOrder instead. setFromQueryString reverses the process in two passes: first category, region
 * and type, then the other fields.
 */
package com.pelvoria.segundamano.form.controllers;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.SMFieldCombo;
import com.pelvoria.segundamano.form.controllers.interfaces.GeocoderInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.utils.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchController extends FormController {

    public SearchController(JSONObject pDicBConf, JSONArray pRules, RemoteDataInterface remoteDataInterface, GeocoderInterface geocoderInterface)
    {
        super(pDicBConf, pRules, remoteDataInterface, geocoderInterface);
    }

    /**
     * Sort tokens only. For example, a subsort asearch_id "o" with value "1" gives "o:1 "; a
     * missing field or an empty value adds nothing.
     */
    public String getOrder() {
        return getQueryStringKeyValue(fieldsDictionary.get("subsort")) + getQueryStringKeyValue(fieldsDictionary.get("mixta"));
    }
    private String getQueryStringKeyValue(SMField field)
    {
        if(field != null) {
            JSONObject dicField = dicBConf.optJSONObject(field.getKey());
            if(dicField != null) {
                String aSearchId = dicField.optString("asearch_id");
                String value = field.getValue();

                if (aSearchId.length() > 0 && value.length() > 0)
                    return String.format("%s:%s ", aSearchId, value);
            }
        }
        return "";
    }

    /**
     * Returns an empty string when there is no type field; a non-null type field must be an
     * SMFieldCombo for the cast.
     */
    public String getQuerySearch() {
        StringBuilder strQuery = new StringBuilder();
        SMFieldCombo fieldType = (SMFieldCombo) fieldsDictionary.get("type");
        if(fieldType != null) {
            for (SMField field : fieldsDictionary.values()) {
                if (!field.getKey().equals("subsort") && !field.getKey().equals("mixta") && !field.getKey().equals("keyword") && ! field.isIgnore()) {
                    JSONObject dicField = dicBConf.optJSONObject(field.getKey());
                    if (dicField != null) {
                        String aSearchId = dicField.optString("asearch_id");
                        String value = field.getValue();

                        if (aSearchId.length() > 0 && value.length() > 0) {
                            StringBuilder strQueryType = new StringBuilder();
                            if (field.getKey().equals("category")) {
                                // A non-empty asearch id on the category field replaces the one
                                // from the dictionary.
                                if (!field.getaSearchId().equals(""))
                                    aSearchId = field.getaSearchId();
                                // For example, category value "5" with type "s" gives "5_s"; with
                                // type "a" and a type list "a","s","k" it gives "5_s,5_k".
                                setTypeQuery(value, fieldType, field, strQueryType);
                                if (strQueryType.length() > 0)
                                    strQuery.append(String.format("%s:%s ", aSearchId, strQueryType.toString()));
                            } else if (field.getKey().equals("region")) {
                                // Each comma-separated region is paired with the type, so "1,2"
                                // with type "s" gives "1_s,2_s".
                                String[] regionArray = value.split(",");
                                if (regionArray != null && regionArray.length > 0) {
                                    for (String regionKey : regionArray) {
                                        setTypeQuery(regionKey, fieldType, field, strQueryType);
                                    }
                                    if (strQueryType.length() > 0)
                                        strQuery.append(String.format("%s:%s ", aSearchId, strQueryType.toString()));
                                }
                            } else if (!field.getKey().equals("type") && value.length() > 0) {
                                // Any other field except type itself is written as its raw value.
                                strQuery.append(String.format("%s:%s ", aSearchId, value));
                            }
                        }
                    }
                }
            }
            if(fieldsDictionary.containsKey("keyword"))
            {
                SMField fieldKeyword = fieldsDictionary.get("keyword");
                // Keyword text goes after a "*:*" marker with no trailing space, so
                // setFromQueryString can split it off.
                if(fieldKeyword.getValue().length() > 0)
                    strQuery.append(String.format("*:* %s", fieldKeyword.getValue()));
            }
            // With no tokens at all, the query still names the type, and type "a" is written as
            // "s,k".
            if(strQuery.length() == 0) {
                if(fieldType.getValue().equals("a"))
                    strQuery.append(String.format("%s:s,k", "ad_type"));
                else
                    strQuery.append(String.format("%s:%s", "ad_type", fieldType.getValue()));
            }
        }
        return strQuery.toString();
    }

    /**
     * Appends comma-separated value_type pairs. For type "a" it adds one pair per entry of the
     * type list except "a" itself; otherwise it adds one pair with the selected type, unless the
     * field is ignored.
     */
    private void setTypeQuery(String value, SMFieldCombo fieldType, SMField field, StringBuilder strQueryType)
    {
        if(fieldType != null && value.length() > 0)
        {
            if (fieldType.getValue().equals("a")) {
                if(fieldType.getDataList() != null) {
                    for (int i = 0; i < fieldType.getDataList().length(); i++) {
                        String typeKey = fieldType.getDataList().optString(i);
                        if (!typeKey.equals("a"))
                            strQueryType.append(String.format("%s%s_%s",(strQueryType.length() == 0) ? "" : ",", value, typeKey));
                    }
                }
            } else if (! field.isIgnore())
                strQueryType.append(String.format("%s%s_%s", (strQueryType.length() > 0) ? "," : "", value, fieldType.getValue()));
        }
    }

    /**
     * Expects the format getQuerySearch writes. A token that does not split into exactly two parts
     * at ":" is skipped, so values containing a colon are not applied.
     */
    public void setFromQueryString(String queryString)
    {
        String[] queryStringParamsAndKeyword = queryString.split("\\*:\\*");
        String[] queryStringParams = queryStringParamsAndKeyword[0].split(" ");
        String keyword = (queryStringParamsAndKeyword.length > 1) ? queryStringParamsAndKeyword[1].trim() : "";

        for(String param : queryStringParams)
        {
            if(param.trim().length() > 0) {
                String[] keyValue = param.split(":");

                if (keyValue.length == 2) {
                    String paramKey = keyValue[0];
                    String fieldKey = getFieldKeyFromASearchId(paramKey);
                    String paramValue = keyValue[1];
                    String[] values = paramValue.split(",");
                    if (isCategoryField(paramKey) || isCategoryField(fieldKey)) {
                        // Category takes the part before "_" of the first value only, while types
                        // come from all values. For example, "5_s,5_k" sets category 5 and types
                        // "s,k", which setAllTypesIfNeeded turns into "a".
                        String categoryValue = values[0].split("_")[0];
                        setFieldComboValue("category", categoryValue);
                        String typeValue = setAllTypesIfNeeded(Strings.join(",", getTypesFromValues(values)));
                        setFieldComboValue("type", typeValue);
                    }
                    else if (paramKey.equals("region") || fieldKey.equals("region")) {
                        // Regions keep their first-seen order, with no duplicates.
                        List<String> regions = new ArrayList<>();
                        for (String value : values)
                            addValueToCollection(regions, value.split("_")[0]);
                        String regionValue = Strings.join(",", regions);
                        setFieldComboValue("region", regionValue);
                        String typeValue = setAllTypesIfNeeded(Strings.join(",", getTypesFromValues(values)));
                        setFieldComboValue("type", typeValue);
                    }
                    else if (paramKey.equals("ad_type")) {
                        String typeValue = setAllTypesIfNeeded(paramValue);
                        setFieldComboValue("type", typeValue);
                    }
                }
            }
        }

        // The second pass sets the remaining fields after category, region and type; values
        // containing "-" or "+" are set as ranges.
        for(String param : queryStringParams) {
            if (param.trim().length() > 0) {
                String[] keyValue = param.split(":");
                if (keyValue.length == 2) {
                    String paramKey = getFieldKeyFromASearchId(keyValue[0]);
                    String paramValue = keyValue[1];

                    if (!paramKey.equals("region") && !paramKey.equals("category") && !paramKey.equals("type")) {
                        if(paramValue.contains("-"))
                            setRangeValue(paramKey, paramValue);
                        else if(paramValue.contains("+"))
                            setRangeValue(paramKey, paramValue);
                        else
                            setFieldComboValue(paramKey, paramValue);
                    }
                }
            }
        }
        if(! keyword.equals(""))
            setDateTextValue("keyword", keyword);
    }
    /**
     * SneakyThrows lets the checked JSONException from getJSONObject escape undeclared, so every
     * top-level entry other than the two rules entries must be a JSON object. The method returns
     * the first key whose asearch_id matches, or the input itself when none does.
     */
    @SneakyThrows
    private String getFieldKeyFromASearchId(String paramASearchId) {
        Iterator dicKeys = dicBConf.keys();
        while(dicKeys.hasNext())
        {
            String s = dicKeys.next().toString();
            if(! s.equals("rules_search") && ! s.equals("rules_pta"))
            {
                if(dicBConf.getJSONObject(s).optString("asearch_id").equals(paramASearchId))
                {
                    return s;
                }
            }
        }
        return paramASearchId;
    }
    private HashSet<String> getTypesFromValues(String[] values) {
        HashSet<String> types = new HashSet<>();
        for(String s : values)
        {
            // Only values of the form value_type add a type; blanks and duplicates are dropped.
            String[] splitValue = s.split("_");
            if(splitValue.length == 2)
                addValueToCollection(types, splitValue[1]);
        }
        return types;
    }
    private String setAllTypesIfNeeded(String typeValue) {
        // Any joined string longer than one character, such as "s,k", collapses to "a"; a single
        // one-letter type or an empty string passes through unchanged.
        return (typeValue.length() > 1) ? "a" : typeValue;
    }

    private void addValueToCollection(HashSet<String> collection, String value)
    {
        // Values are trimmed before the duplicate check and the insert; the List overload below
        // keeps insertion order.
        if(collection != null && value.trim().length() > 0 && ! collection.contains(value.trim()))
            collection.add(value.trim());
    }
    private void addValueToCollection(List<String> collection, String value)
    {
        if(collection != null && value.trim().length() > 0 && ! collection.contains(value.trim()))
            collection.add(value.trim());
    }
    private boolean isCategoryField(String key)
    {
        // A cat_group query key is read as category too.
        return (key.equals("category") || key.equals("cat_group"));
    }
}
