/*
 * Converts repository field descriptions into form-builder field entities. A field's type string,
 * compared case-insensitively, selects one of nine constructors. Picker, multi-picker and range
 * fields also convert their option lists, and image fields their size lists. Fieldset entries call
 * back into the list mapper, so nested fields are converted the same way and checked for duplicate
 * ids among their siblings. An unknown type or a repeated id at any level aborts the whole mapping
 * with IllegalArgumentException.
 */
package com.oblera.formagent;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.entities.NumericField;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.entities.Size;
import com.oblera.formbuilder.entities.SwitchField;
import com.oblera.formbuilder.entities.TextField;
import com.oblera.formrepository.DataItemDto;
import com.oblera.formrepository.FieldDto;
import com.oblera.formrepository.SizeDto;

import java.util.ArrayList;
import java.util.List;

public class FieldMapper {

    public static Field map(FieldDto fieldDto) throws IllegalArgumentException {

        Field field;

        // Upper-casing only drives the choice, so "picker" and "Picker" both match "PICKER", while
        // each constructor still gets the type exactly as given; a null type throws
        // NullPointerException here.
        switch (fieldDto.getType().toUpperCase()) {
            case "TEXT":
                field = provideTextField(fieldDto);
                break;
            case "NUMERIC":
                field = provideNumericField(fieldDto);
                break;
            case "PICKER":
                field = providePickerField(fieldDto);
                break;
            case "MULTIPICKER":
                field = provideMultiPickerField(fieldDto);
                break;
            case "IMAGES":
                field = provideImageField(fieldDto);
                break;
            case "FIELDSET":
                field = provideFieldSet(fieldDto);
                break;
            case "SWITCH":
                field = provideSwitchField(fieldDto);
                break;
            case "RANGE":
                field = provideRangeField(fieldDto);
                break;
            case "MAP":
                field = provideMapField(fieldDto);
                break;
            // Any other string, including an empty one, is rejected rather than skipped, so one
            // bad field fails the whole list.
            default:
                throw new IllegalArgumentException("invalid field type");
        }

        return field;
    }

    /**
     * Ids are compared only within this list, so a fieldset child may reuse its parent's id; for
     * ids ["a","b","a"] the third entry throws "the fieldId a is duplicated".
     */
    public static List<Field> map(List<FieldDto> fieldDtoList) {

        List<Field> fieldList = new ArrayList<>();

        for (FieldDto fieldDto : fieldDtoList) {
            // The check runs before the entry is mapped, so a duplicate id is reported even when
            // its type is also invalid, and it relies on each built field keeping the id passed to
            // its constructor.
            if (containsField(fieldList, fieldDto.getId())) {
                throw new IllegalArgumentException("the fieldId "+fieldDto.getId()+" is duplicated");
            }
            fieldList.add(map(fieldDto));
        }

        return fieldList;
    }

    /**
     * A linear scan over the fields built so far, so n fields cost up to n(n-1)/2 comparisons; a
     * null id throws NullPointerException because equals is called on it.
     */
    private static boolean containsField(List<Field> fieldList, String id) {

        for (Field field : fieldList) {
            if (id.equals(field.getId())) {
                return true;
            }
        }

        return false;
    }

    private static TextField provideTextField(FieldDto fieldDto) {
        return new TextField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    private static NumericField provideNumericField(FieldDto fieldDto) {
        return new NumericField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    /**
     * Pickers pass the hint before the value, while multi-picker and range fields take no hint at
     * all.
     */
    private static PickerField providePickerField(FieldDto fieldDto) {
        return new PickerField(fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getHint(),
                fieldDto.getValue(),
                mapDataItems(fieldDto.getDataList()),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    /**
     * A null size list throws NullPointerException in mapSizes instead of producing an image field
     * without sizes.
     */
    private static ImageField provideImageField(FieldDto fieldDto) {
        return new ImageField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                mapSizes(fieldDto.getSizes()),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    private static SwitchField provideSwitchField(FieldDto fieldDto) {
        return new SwitchField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    private static MultiPickerField provideMultiPickerField(FieldDto fieldDto) {
        return new MultiPickerField(fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                mapDataItems(fieldDto.getDataList()),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    private static RangeField provideRangeField(FieldDto fieldDto) {
        return new RangeField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                mapDataItems(fieldDto.getDataList()),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    /**
     * Recurses through the list overload, so nested fieldsets of any depth get their own
     * duplicate-id check, and a null child list throws NullPointerException.
     */
    private static FieldSet provideFieldSet(FieldDto fieldDto) {
        return new FieldSet(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                map(fieldDto.getFields()),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    /**
     * MapField takes the value before the hint, the reverse of PickerField's argument order, so
     * swapping them compiles silently if both are strings.
     */
    private static MapField provideMapField(FieldDto fieldDto) {
        return new MapField(
                fieldDto.getId(),
                fieldDto.getType(),
                fieldDto.getDisplay(),
                fieldDto.getLabel(),
                fieldDto.getValue(),
                fieldDto.getHint(),
                fieldDto.isHidden(),
                fieldDto.isDisabled());
    }

    /**
     * Keeps input order; an empty list gives an empty list, for example two sizes produce two Size
     * objects holding the same id, width and height.
     */
    private static List<Size> mapSizes(List<SizeDto> sizeDtoList) {
        List<Size> sizeList = new ArrayList<>();

        for (SizeDto sizeDto : sizeDtoList) {
            sizeList.add(new Size(sizeDto.getId(), sizeDto.getWidth(), sizeDto.getHeight()));

        }

        return sizeList;
    }

    /**
     * Unlike the RulesMapper helper of the same name, a null list here throws NullPointerException
     * rather than returning null.
     */
    private static List<DataItem> mapDataItems(List<DataItemDto> dataItemsDto) {
        List<DataItem> dataItems = new ArrayList<>();

        for (DataItemDto dataItemDto : dataItemsDto) {
            dataItems.add(new DataItem(dataItemDto.getValue(), dataItemDto.getText()));
        }

        return dataItems;
    }
}
