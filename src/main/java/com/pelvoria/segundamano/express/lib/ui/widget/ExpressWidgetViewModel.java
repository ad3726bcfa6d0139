/*
 * A closed set of three widget states, Button, Label and Nothing, each holding only non-null
 * strings and compared by value. The private constructor limits subclasses to the nested ones.
 * dispatch calls the one consumer that matches the concrete class, standing in for a switch over
 * the type. equals and hashCode make two loads that produce the same state compare equal.
 */
package com.pelvoria.segundamano.express.lib.ui.widget;

import com.pelvoria.segundamano.express.lib.misc.Consumer;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

public abstract class ExpressWidgetViewModel {

    /**
     * Only the nested classes can extend this type, so the three branches of dispatch cover every
     * instance.
     */
    private ExpressWidgetViewModel() {
    }

    /**
     * Each subclass passes itself to exactly one consumer; the other two are never called, but the
     * one for its own branch must be non-null.
     */
    public abstract void dispatch(Consumer<Button> forButton, Consumer<Label> forLabel, Consumer<Nothing> forNothing);

    public final static class Button extends ExpressWidgetViewModel {

        public final String text;
        public final String textColor;
        public final String backgroundColor;
        public final String url;

        /**
         * Every field is checked for null at construction, so a null argument throws here, and
         * equals and hashCode can call methods on the fields without checks.
         */
        public Button(String text, String textColor, String backgroundColor, String url) {
            this.text = Preconditions.checkNotNull(text);
            this.textColor = Preconditions.checkNotNull(textColor);
            this.backgroundColor = Preconditions.checkNotNull(backgroundColor);
            this.url = Preconditions.checkNotNull(url);
        }

        @Override
        public void dispatch(Consumer<Button> forButton, Consumer<Label> forLabel, Consumer<Nothing> forNothing) {
            forButton.accept(this);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || Button.class != obj.getClass()) {
                return false;
            }
            Button other = (Button) obj;
            if (!this.text.equals(other.text)) {
                return false;
            } else if (!this.textColor.equals(other.textColor)) {
                return false;
            } else if (!this.backgroundColor.equals(other.backgroundColor)) {
                return false;
            }
            return this.url.equals(other.url);
        }

        @Override
        public int hashCode() {
            // The hash uses the standard multiplier 31 over the same four fields that equals
            // compares, so equal buttons always hash the same.
            int result = text.hashCode();
            result = 31 * result + textColor.hashCode();
            result = 31 * result + backgroundColor.hashCode();
            result = 31 * result + url.hashCode();
            return result;
        }

    }

    public final static class Label extends ExpressWidgetViewModel {

        public final String text;
        public final String textColor;

        public Label(String text, String textColor) {
            this.text = Preconditions.checkNotNull(text);
            this.textColor = Preconditions.checkNotNull(textColor);
        }

        @Override
        public void dispatch(Consumer<Button> forButton, Consumer<Label> forLabel, Consumer<Nothing> forNothing) {
            forLabel.accept(this);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || Label.class != obj.getClass()) {
                return false;
            }
            Label other = (Label) obj;
            // Two labels are equal only when both the text and the text colour strings match
            // exactly, case included.
            if (!this.text.equals(other.text)) {
                return false;
            }
            return this.textColor.equals(other.textColor);
        }

        @Override
        public int hashCode() {
            int result = text.hashCode();
            result = 31 * result + textColor.hashCode();
            return result;
        }

    }

    /**
     * Nothing holds no state, so every instance equals every other.
     */
    public static final class Nothing extends ExpressWidgetViewModel {

        @Override
        public void dispatch(Consumer<Button> forButton, Consumer<Label> forLabel, Consumer<Nothing> forNothing) {
            forNothing.accept(this);
        }

        @Override
        public boolean equals(Object obj) {
            return obj != null && Nothing.class == obj.getClass();
        }

        @Override
        public int hashCode() {
            // A constant hash stays consistent with equals, because all Nothing instances compare
            // equal.
            return 3;
        }

    }

}
