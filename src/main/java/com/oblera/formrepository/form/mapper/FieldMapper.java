/*
 * Builds form-builder field models from field DTOs. The list map walks the DTOs in order, rejects
 * an id already seen in the same list, and dispatches each DTO by its upper-cased type to a
 * provide method. FIELDSET recurses into the list map for its children, so the duplicate check
 * applies per nesting level. Constraints go through ConstraintMapper and option lists through
 * mapDataItems. Image, map and numeric values are parsed out of the DTO's value string, and an
 * unknown type throws IllegalArgumentException.
 */
package com.oblera.formrepository.form.mapper;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.entities.NumericField;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.entities.TextField;
import com.oblera.formrepository.entities.ConstraintDto;
import com.oblera.formrepository.entities.DataItemDto;
import com.oblera.formrepository.entities.FieldDto;
import com.oblera.formrepository.utils.StringUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Mapper to convert FieldDto into field model.
 */
public class FieldMapper {
    /**
     * Matched against the constraint type exactly, with case, unlike the upper-cased matching in
     * ConstraintMapper.
     */
    private static final String MAX_IMAGES_PROPERTY = "maxsize";
    /**
     * Used both when no image-limit constraint exists and when its value does not parse.
     */
    private static final int NO_IMAGES_LIMIT = 0;
    private static final String PICKER_SWITCH_DISPLAY = "switch";

    /**
     * Linear scan, so duplicate checking over a list costs time quadratic in its size. Calling
     * equals on newFieldId means a null id throws NullPointerException.
     */
    private static boolean containsField(List<Field> fields, String newFieldId) {
        for (Field field : fields) {
            if (newFieldId.equals(field.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first constraint whose type is "maxsize" wins, because of the break. Example: value "5"
     * gives 5, and value "five" gives 0.
     */
    private static int getMaxImages(FieldDto fieldDto) {
        int maxImages = NO_IMAGES_LIMIT;

        for (ConstraintDto constraint : fieldDto.getConstraints()) {
            if (MAX_IMAGES_PROPERTY.equals(constraint.getType())) {
                try {
                    maxImages = Integer.parseInt(constraint.getValue());
                } catch (NumberFormatException e) {
                    maxImages = NO_IMAGES_LIMIT;
                }

                break;
            }
        }

        return maxImages;
    }

    /**
     * SWITCH produces a PickerField rather than a type of its own. Upper-casing uses the default
     * locale, so "images" selects provideImageField.
     */
    public static Field map(FieldDto fieldDto) throws IllegalArgumentException {
        switch (fieldDto.getType().toUpperCase()) {
            case "TEXT":
                return provideTextField(fieldDto);
            case "FIELDSET":
                return provideFieldSet(fieldDto);
            case "SWITCH":
                return provideSwitchField(fieldDto);
            case "PICKER":
                return providePickerField(fieldDto);
            case "MULTIPICKER":
                return provideMultiPickerField(fieldDto);
            case "NUMERIC":
                return provideNumericField(fieldDto);
            case "RANGE":
                return provideRangeField(fieldDto);
            case "IMAGES":
                return provideImageField(fieldDto);
            case "MAP":
                return provideMapField(fieldDto);
            default:
                throw new IllegalArgumentException("invalid field type " + fieldDto.getType());
        }
    }

    /**
     * The list is iterated without a null check, so a null data list throws here, unlike
     * RulesMapper.mapDataItems. Each item's text passes through StringUtilsKt.emptyIfNull.
     */
    private static List<DataItem> mapDataItems(List<DataItemDto> dataItemDto) {
        List<DataItem> dataItemList = new ArrayList<>();

        for (DataItemDto item : dataItemDto) {
            dataItemList.add(new DataItem(item.getValue(), StringUtilsKt.emptyIfNull(item.getText())));
        }

        return dataItemList;
    }

    /**
     * The value is split on commas and empty segments are dropped, and each path is used as both
     * the first and third ImageContainer argument. Example: "a.jpg,,b.jpg" gives containers for
     * a.jpg and b.jpg in that order, and "" gives an empty set.
     */
    private static Set<ImageContainer> parseImageValue(String valueString) {
        Set<ImageContainer> value = new LinkedHashSet<>();
        if (!valueString.isEmpty()) {
            List<String> urls = Arrays.asList(valueString.split(","));
            for (String path : urls) {
                if (!path.isEmpty()) {
                    value.add(new ImageContainer(path, "", path));
                }
            }
        }
        return value;
    }

    /**
     * Expects "latitude,longitude[,label]". With fewer than two parts the default LocationMap is
     * returned, and parts after the third are ignored. Example: "40.4,-3.7" gives
     * LocationMap(40.4, -3.7, ""). A non-numeric coordinate throws NumberFormatException.
     */
    private static LocationMap parseLocationValue(String valueString) {
        LocationMap value = new LocationMap();
        if(!valueString.isEmpty()) {
            List<String> locations = Arrays.asList(valueString.split(","));
            if (locations.size() > 1) {
                Double latitude = Double.valueOf(locations.get(0));
                Double longitude = Double.valueOf(locations.get(1));
                if (locations.size() > 2) {
                    value = new LocationMap(latitude, longitude, locations.get(2));
                } else {
                    value = new LocationMap(latitude, longitude, "");
                }
            }
        }
        return value;
    }

    private static String parseNumericValue(String valueString) {
        // Removes everything from the first non-digit onward. Example: "42abc" becomes "42",
        // "12.5" becomes "12", and "-3" becomes "".
        return valueString.replaceAll("\\D.*", "");
    }

    /**
     * Children are mapped recursively, so a duplicate or unknown child type fails the whole set.
     * No constraints are passed to a FieldSet.
     */
    private static FieldSet provideFieldSet(FieldDto fieldDto) {
        return new FieldSet(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                map(fieldDto.getFields()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    /**
     * The image limit comes from getMaxImages, and the DTO's other constraints are not mapped for
     * this field.
     */
    private static ImageField provideImageField(FieldDto fieldDto) {
        return new ImageField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                parseImageValue(fieldDto.getValueString()),
                getMaxImages(fieldDto),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    /**
     * Unlike the other providers, the parsed location comes before the hint in this constructor.
     */
    private static MapField provideMapField(FieldDto fieldDto) {
        return new MapField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                parseLocationValue(fieldDto.getValueString()),
                fieldDto.getHint(),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    private static MultiPickerField provideMultiPickerField(FieldDto fieldDto) {
        return new MultiPickerField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                mapDataItems(fieldDto.getDataList()),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    /**
     * The value is cut by parseNumericValue before it reaches the field, so decimals and signs are
     * lost.
     */
    private static NumericField provideNumericField(FieldDto fieldDto) {
        return new NumericField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                parseNumericValue(fieldDto.getValueString()),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    private static PickerField providePickerField(FieldDto fieldDto) {
        return new PickerField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                mapDataItems(fieldDto.getDataList()),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()

        );
    }

    private static RangeField provideRangeField(FieldDto fieldDto) {
        return new RangeField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                mapDataItems(fieldDto.getDataList()),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    /**
     * A fixed false/true option pair lets a switch reuse PickerField. A new list is built on every
     * call.
     */
    private static List<DataItem> provideSwitchDatalist() {
        List<DataItem> datalist = new ArrayList<>();
        datalist.add(new DataItem("false", "false"));
        datalist.add(new DataItem("true", "true"));
        return datalist;
    }

    /**
     * The display is always "switch", whatever display the DTO carries.
     */
    private static PickerField provideSwitchField(FieldDto fieldDto) {
        return new PickerField(
                fieldDto.getId(),
                PICKER_SWITCH_DISPLAY,
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                provideSwitchDatalist(),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }

    private static TextField provideTextField(FieldDto fieldDto) {
        return new TextField(
                fieldDto.getId(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValueString(),
                ConstraintMapper.map(fieldDto.getConstraints()),
                fieldDto.getTooltip(),
                fieldDto.isHidden(),
                fieldDto.isDisabled(),
                fieldDto.isRequired()
        );
    }
    
    /**
     * The input list must not be null. Output order matches input order, and a duplicate id among
     * these siblings throws before the later DTO is mapped.
     */
    public static List<Field> map(List<FieldDto> fields) {
        List<Field> mappedFields = new ArrayList<>();

        for (FieldDto field : fields) {
            if (containsField(mappedFields, field.getId())) {
                throw new IllegalArgumentException("the fieldId " + field.getId() + " is duplicated");
            } else {
                mappedFields.add(map(field));
            }
        }
        return mappedFields;
    }
}
