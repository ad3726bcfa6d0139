/*
 * Holds an ad's category path as four id-name pairs: parent category, category and two sublevels.
 * Instances come only from the nested Builder and cannot change after construction, because all
 * fields are final and only getters are exposed. Any level that is not set stays null.
 */
package com.oblera.domain.search.viewmodel;

public class CategorizationViewModel {

    private final IdNameViewModel parentCategory;
    private final IdNameViewModel category;
    private final IdNameViewModel sublevel1;
    private final IdNameViewModel sublevel2;

    public IdNameViewModel getCategory() {
        return category;
    }

    public IdNameViewModel getParentCategory() {
        return parentCategory;
    }

    public IdNameViewModel getSublevel1() {
        return sublevel1;
    }

    public IdNameViewModel getSublevel2() {
        return sublevel2;
    }

    /**
     * Takes the parent first; build supplies values in this same order even though the Builder
     * declares category first.
     */
    private CategorizationViewModel(IdNameViewModel parentCategory,
                                   IdNameViewModel category,
                                   IdNameViewModel sublevel1,
                                   IdNameViewModel sublevel2) {
        this.parentCategory = parentCategory;
        this.category = category;
        this.sublevel1 = sublevel1;
        this.sublevel2 = sublevel2;
    }

    public static class Builder {

        private IdNameViewModel category;
        private IdNameViewModel parentCategory;
        private IdNameViewModel sublevel1;
        private IdNameViewModel sublevel2;

        public Builder() {
        }

        /**
         * Reorders the Builder's values into the constructor's parent-first order; each call
         * yields a new instance sharing the same IdNameViewModel references.
         */
        public CategorizationViewModel build() {
            return new CategorizationViewModel(
                    parentCategory,
                    category,
                    sublevel1,
                    sublevel2);
        }

        /**
         * Each level is set on its own; nothing checks that a sublevel is set only when its parent
         * level is set.
         */
        public Builder setCategory(IdNameViewModel category) {
            this.category = category;
            return this;
        }

        public Builder setParentCategory(IdNameViewModel parentCategory) {
            this.parentCategory = parentCategory;
            return this;
        }

        public Builder setSublevel1(IdNameViewModel sublevel1) {
            this.sublevel1 = sublevel1;
            return this;
        }

        public Builder setSublevel2(IdNameViewModel sublevel2) {
            this.sublevel2 = sublevel2;
            return this;
        }
    }

}
