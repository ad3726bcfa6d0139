/*
 * Turns a submitted filters form into a VibboFilteredSearch without any network call. submitForm
 * builds the search from the form's field map, reports it to the tracker, and returns it as an
 * already-completed Single. The search carries API filter parameters built from non-empty, enabled
 * fields, a display title, a location text, and per-filter titles from FilteredTitleProvider as
 * extra params. The filter map is built first and then feeds both the title and the filter-title
 * steps, so its keys decide which filters get titles.
 */
package com.pelvoria.segundamano.searches.dataSources;

import android.content.Context;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.searches.tracking.FabricSearchTracker;
import com.pelvoria.segundamano.searches.views.FilteredTitleProvider;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldType;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.repository.SubmitRepository;

import io.reactivex.rxjava3.core.Single;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FiltersSubmitRepository implements SubmitRepository<VibboFilteredSearch> {
    private Context context;
    private FabricSearchTracker tracker;

    public FiltersSubmitRepository(Context context, FabricSearchTracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public Single<VibboFilteredSearch> submitForm(Form form) {
        VibboFilteredSearch result = buildSearch(form.getFieldsMap());
        // Tracking runs synchronously before the Single is created, so it happens even if nobody
        // subscribes to the result.
        trackSearch(form.getFieldsMap(), result);

        return Single.just(result);
    }


    /**
     * The map is a LinkedHashMap typed as HashMap, so parameters keep insertion order, which
     * follows the field map's iteration order.
     */
    private HashMap<String, String> buildFilters(Map<String, Field> fields) {

        HashMap<String, String> parameters = new LinkedHashMap<>();

        for (Map.Entry<String, Field> fieldEntry : fields.entrySet())
        {
            Field field = fieldEntry.getValue();

            // Empty or disabled fields never add a parameter. This includes a map field that
            // carries coordinates.
            if(field.getValue().isEmpty() || field.isDisabled()) continue;

            if(isMapField(field) && field instanceof MapField) {
                LocationMap location = ((MapField)field).getLocation();
                // A latitude or longitude of exactly 0 counts as unset, and then neither key is
                // added. The map field's own key is never put into the parameters.
                if(location.getLatitude() != 0 &&  location.getLongitude() != 0) {
                    parameters.put("latitude", String.valueOf(location.getLatitude()));
                    parameters.put("longitude", String.valueOf(location.getLongitude()));
                }
            }
            else if(isRangeSlider(field)) {
                // Range sliders hold "min,max" text where either end may be the word "min" or
                // "max", meaning open. For example, "min,500" gives ":500", "100,max" gives
                // "100:", and "min,max" adds nothing. A value that does not split into exactly two
                // parts is dropped.
                String [] value = field.getValue().split(",");

                if(value.length == 2) {
                    String min = ("min".equals(value[0]) || "max".equals(value[0])) ? "" : value[0];
                    String max = "min".equals(value[1]) || "max".equals(value[1]) ? "" : value[1];

                    if(min.isEmpty() && max.isEmpty()) continue;

                    parameters.put(fieldEntry.getKey(), min + ":" + max);
                }

            }
            else if(isPickerSlider(field)){
                // A single-value slider sitting at its "min" or "max" end adds no filter.
                if(!("min".equals(field.getValue())) && !("max".equals(field.getValue())))  {
                    parameters.put(fieldEntry.getKey(), field.getValue());
                }
            }
            else {
                parameters.put(fieldEntry.getKey(), field.getValue());
            }
        }

        // Any sort value that is a prefix of "distance", such as "dist" or "distance", is dropped
        // unless both latitude and longitude were added above.
        if(parameters.containsKey("sort") && "distance".startsWith(parameters.get("sort"))) {
            if(!parameters.containsKey("latitude") || !parameters.containsKey("longitude")) {
                parameters.remove("sort");
            }
        }

        return parameters;
    }

    /**
     * Finds the item whose value equals the field's value and appends its text. An empty base
     * gives "Anuncios en <text>"; otherwise the result is "<base> en <text>". When there are no
     * items or none matches, it returns "", which also discards the incoming base.
     */
    private String buildItemTitle(Field field, String base) {
        if(field.getDataItems() == null || field.getDataItems().isEmpty()) return "";

        for (DataItem item : field.getDataItems()) {
            if (item.getValue().equals(field.getValue())) {
                if(base.isEmpty()){
                    base = "Anuncios en " + item.getText();
                } else {
                    base = base + " en " + item.getText();
                }
                return base;
            }
        }

        return "";
    }

    private boolean isRangeSlider(Field field) {
        return field.getType().equals(FieldType.RANGE) && field.getDisplay().equals("SLIDER");
    }

    private boolean isPickerSlider(Field field) {
        return field.getType().equals(FieldType.PICKER) && (field.getDisplay().equals("SLIDER") || field.getDisplay().equals("CUSTOM_VIBBO_FILTERS_SLIDER_DISTANCE"));
    }

    private boolean isMapField(Field field) {
        return field.getType().equals(FieldType.MAP) && field instanceof MapField;
    }

    private VibboFilteredSearch buildSearch(Map<String, Field> fields) {
        HashMap<String, String> filters = buildFilters(fields);
        // Titles are built only for keys that survived buildFilters, so a dropped sort or skipped
        // field gets no title.
        HashMap<String, CharSequence> filterTitles = buildFilterTitles(filters, fields);
        String title = buildTitle(filters, fields);
        String locationText = buildLocationText(fields);

        VibboFilteredSearch search = new VibboFilteredSearch(filters, title, locationText, null);
        search.setExtraParams(filterTitles);
        return search;
    }

    private void trackSearch(Map<String, Field> fields, VibboFilteredSearch search) {
        tracker.track(search, fields);
    }

    /**
     * The quoted, trimmed query comes first. It is then passed through the deepest non-empty level
     * among sublevel2, sublevel1 and category. For example, query "bici" with a category item
     * "Deportes" gives "\"bici\" en Deportes".
     */
    private String buildTitle(Map<String, String> filters, Map<String, Field> fields) {
        String title = "";

        //Query title
        if(fields.containsKey("q")) {
            Field queryField = fields.get("q");
            // Emptiness is checked on the raw value but the title uses the trimmed one, so a blank
            // query of spaces gives the title "\"\"".
            if(!queryField.getValue().isEmpty()) {
                title = "\"" + queryField.getValue().trim() + "\"";
            }
        }

        //Location/category title
        if( fields.containsKey("sublevel2") && !"".equals(fields.get("sublevel2").getValue())) {
            title = buildItemTitle(fields.get("sublevel2"), title);
        } else if( fields.containsKey("sublevel1") && !"".equals(fields.get("sublevel1").getValue())) {
            title = buildItemTitle(fields.get("sublevel1"), title);
        } else if(fields.containsKey("category")) {
            title = buildItemTitle(fields.get("category"), title);
        }

        //Default title
        if(title.isEmpty()){
            // Falls back to a resource string, formatted with the query when a "q" filter was
            // added. That happens only if q was non-empty and enabled.
            if(filters.containsKey("q")) {
                title = context.getResources().getString(R.string.saved_search_all_categories_title_with_keybord, filters.get("q"));
            } else {
                title = context.getResources().getString(R.string.saved_search_all_categories_title);
            }
        }

        return title;
    }

    /**
     * Only filter keys that are not excluded and that name a form field get a title. A null title
     * from the provider is left out.
     */
    private HashMap<String, CharSequence> buildFilterTitles(Map<String, String> filters, Map<String, Field> fields) {

        HashMap<String, CharSequence> titleFilters = new HashMap<>();

        FilteredTitleProvider provider = new FilteredTitleProvider(context);

        for (String key : filters.keySet()) {
            if(isNotExcludedKey(key) && fields.containsKey(key)) {
                CharSequence title = provider.getTitle(fields.get(key));

                if(title != null)
                    titleFilters.put(key, title);

            }
        }
        return titleFilters;
    }

    private boolean isNotExcludedKey(String key) {
        return !Arrays.asList("latitude",
                "longitude",
                "search_by_map",
                "location",
                "sort").contains(key);
    }

    /**
     * When search_by_map is present and "false", the most specific non-empty level among zone,
     * municipality, area and region supplies the text, so a set zone wins over region. In every
     * other case, including search_by_map being absent, the address of the "location" map field is
     * used. Returns "" when nothing applies.
     */
    private String buildLocationText(Map<String, Field> fields) {
        String result = "";

        if(fields.containsKey("search_by_map") && "false".equals(fields.get("search_by_map").getValue())) {
            if(fields.containsKey("zone")){
                Field field = fields.get("zone");
                // The first non-empty level returns even if its item text is not found. That gives
                // "" instead of trying a broader level.
                if(!field.getValue().isEmpty())
                    return findItemText(field.getDataItems(), field.getValue());
            }

            if(fields.containsKey("municipality")){
                Field field = fields.get("municipality");
                if(!field.getValue().isEmpty())
                    return findItemText(field.getDataItems(), field.getValue());
            }

            if(fields.containsKey("area")){
                Field field = fields.get("area");
                if(!field.getValue().isEmpty())
                    return findItemText(field.getDataItems(), field.getValue());
            }

            if(fields.containsKey("region")){
                Field field = fields.get("region");
                if(!field.getValue().isEmpty())
                    return findItemText(field.getDataItems(), field.getValue());
            }


        } else {
            if(fields.containsKey("location")){
                Field field = fields.get("location");
                if(field instanceof MapField) {
                    MapField mapField = (MapField) field;
                    if(mapField.getLocation() != null) {
                        return mapField.getLocation().getAddress();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Matches by exact value. Null items or no match give "".
     */
    private String findItemText(List<DataItem> items, String value) {


        if(items != null) {
            for (DataItem item : items) {
                if(item.getValue().equals(value)) {
                    return item.getText();
                }
            }
        }

        return "";
    }
}
