/*
 * Closed set of four widget states returned by ExpressRepository.getWidget: Button and Label carry
 * text, while None and NotEligible carry no data. The private constructor limits subclasses to the
 * nested ones. match is the branching mechanism: each case calls exactly one of the four functions
 * and returns its result, which is how ExpressAgent.isEligible maps every case to a boolean. Every
 * case defines value equality.
 */
package com.pelvoria.segundamano.express.lib.domain.model;

import com.pelvoria.segundamano.express.lib.misc.Function;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

public abstract class ExpressWidget {

    private ExpressWidget() {
    }

    /**
     * Callers must supply all four functions. Each case ignores the other three, but passing null
     * for the one a case applies throws NullPointerException when that case is matched.
     */
    public abstract <T> T match(Function<Button, T> onButton,
                                Function<Label, T> onLabel,
                                Function<None, T> onNone,
                                Function<NotEligible, T> onNotEligible);


    /**
     * Removed by the filter in ExpressAgent.observeWidget, so stream subscribers never receive it.
     */
    public final static class NotEligible extends ExpressWidget {

        @Override
        public <T> T match(Function<Button, T> onButton,
                           Function<Label, T> onLabel,
                           Function<None, T> onNone,
                           Function<NotEligible, T> onNotEligible) {
            return onNotEligible.apply(this);
        }

        @Override
        public boolean equals(Object o) {
            // Any two NotEligible instances are equal; hash 1 here and 0 for None keep the two
            // data-less cases apart.
            return (o != null) && (getClass() == o.getClass());
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    /**
     * Unlike NotEligible, None passes isEligible, so subscribers of observeWidget must handle it.
     */
    public final static class None extends ExpressWidget {

        @Override
        public <T> T match(Function<Button, T> onButton,
                           Function<Label, T> onLabel,
                           Function<None, T> onNone,
                           Function<NotEligible, T> onNotEligible) {
            return onNone.apply(this);
        }

        @Override
        public boolean equals(Object o) {
            return (o != null) && (getClass() == o.getClass());
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Two-field case; equals and hashCode both use title, then subtitle.
     */
    public final static class Label extends ExpressWidget {

        public final String title;
        public final String subtitle;


        public Label(String title,
                     String subtitle) {
            this.title = Preconditions.checkNotNull(title);
            this.subtitle = Preconditions.checkNotNull(subtitle);
        }

        @Override
        public <T> T match(Function<Button, T> onButton,
                           Function<Label, T> onLabel,
                           Function<None, T> onNone,
                           Function<NotEligible, T> onNotEligible) {
            return onLabel.apply(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // The exact-class check keeps a Label from equaling a Button even when title and
            // subtitle match.
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            Label label = (Label) o;
            if (!title.equals(label.title)) {
                return false;
            }
            return subtitle.equals(label.subtitle);
        }

        @Override
        public int hashCode() {
            // Example: the hash is 31 * title.hashCode() + subtitle.hashCode(), and int overflow
            // wraps silently.
            int result = title.hashCode();
            result = 31 * result + subtitle.hashCode();
            return result;
        }
    }

    /**
     * Has the same four fields as Banner.Content, but a Button never equals a Content because
     * equals checks the exact class.
     */
    public final static class Button extends ExpressWidget {

        public final String title;
        public final String subtitle;
        public final String imageUrl;
        public final String link;

        public Button(String title,
                      String subtitle,
                      String imageUrl,
                      String link) {
            this.title = Preconditions.checkNotNull(title);
            this.subtitle = Preconditions.checkNotNull(subtitle);
            this.imageUrl = Preconditions.checkNotNull(imageUrl);
            this.link = Preconditions.checkNotNull(link);
        }

        @Override
        public <T> T match(Function<Button, T> onButton,
                           Function<Label, T> onLabel,
                           Function<None, T> onNone,
                           Function<NotEligible, T> onNotEligible) {
            return onButton.apply(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            // Fields are compared title, subtitle, imageUrl, then link, and the first mismatch
            // returns false.
            Button button = (Button) o;
            if (!title.equals(button.title)) {
                return false;
            }
            if (!subtitle.equals(button.subtitle)) {
                return false;
            }
            if (!imageUrl.equals(button.imageUrl)) {
                return false;
            }
            return link.equals(button.link);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, so equal Buttons always share a
            // hash.
            int result = title.hashCode();
            result = 31 * result + subtitle.hashCode();
            result = 31 * result + imageUrl.hashCode();
            result = 31 * result + link.hashCode();
            return result;
        }
    }
}
