/*
 * Holds an ad's category path as four IdNameObjectDto levels: parent category, category and two
 * sublevels. Instances come only from the nested Builder. Every level starts at null there, and
 * callers may set any subset in any order before build. The fields are not final, but the class
 * offers only getters, so values stay as built.
 */
package com.oblera.domain.search.repositories.dto;

public class CategorizationDto {

    private IdNameObjectDto parentCategory;
    private IdNameObjectDto category;
    private IdNameObjectDto sublevel1;
    private IdNameObjectDto sublevel2;

    public IdNameObjectDto getCategory() {
        return category;
    }

    public IdNameObjectDto getParentCategory() {
        return parentCategory;
    }

    public IdNameObjectDto getSublevel1() {
        return sublevel1;
    }

    public IdNameObjectDto getSublevel2() {
        return sublevel2;
    }

    /**
     * Private, so the Builder is the only way in. Arguments run in parent, category, sublevel1,
     * sublevel2 order, all the same type.
     */
    private CategorizationDto(IdNameObjectDto parentCategory,
                              IdNameObjectDto category,
                              IdNameObjectDto sublevel1,
                              IdNameObjectDto sublevel2) {
        this.parentCategory = parentCategory;
        this.category = category;
        this.sublevel1 = sublevel1;
        this.sublevel2 = sublevel2;
    }

    public static class Builder {
        private IdNameObjectDto parentCategory;
        private IdNameObjectDto category;
        private IdNameObjectDto sublevel1;
        private IdNameObjectDto sublevel2;
        /**
         * Each call builds a new instance from the current levels. Unset levels stay null, and the
         * built object shares the same level objects the builder holds.
         */
        public CategorizationDto build() {
            return new CategorizationDto(parentCategory, category, sublevel1, sublevel2);
        }
        public Builder setCategory(IdNameObjectDto category) {
            this.category = category;
            return this;
        }
        public Builder setParentCategory(IdNameObjectDto parentCategory) {
            this.parentCategory = parentCategory;
            return this;
        }
        public Builder setSublevel1(IdNameObjectDto sublevel1) {
            this.sublevel1 = sublevel1;
            return this;
        }
        public Builder setSublevel2(IdNameObjectDto sublevel2) {
            this.sublevel2 = sublevel2;
            return this;
        }
    }

}
