/*
 * Closed two-case banner result: Content carries four strings and Nothing carries none. The
 * private constructor limits subclasses to the nested ones. Callers branch with dispatch, which
 * calls exactly one of the two consumers, so no instanceof checks are needed. Both cases have
 * value equality.
 */
package com.pelvoria.segundamano.express.lib.domain.model;

import com.pelvoria.segundamano.express.lib.misc.Consumer;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

public abstract class Banner {

    private Banner() {
    }

    /**
     * Content calls only contentConsumer and Nothing calls only nothingConsumer; unlike
     * ExpressWidget.match, no value is returned.
     */
    public abstract void dispatch(
            Consumer<Content> contentConsumer,
            Consumer<Nothing> nothingConsumer);

    public final static class Content extends Banner {

        public final String title;
        public final String subtitle;
        public final String imageUrl;
        public final String link;

        public Content(String title,
                       String subtitle,
                       String imageUrl,
                       String link) {
            this.title = Preconditions.checkNotNull(title);
            this.subtitle = Preconditions.checkNotNull(subtitle);
            this.imageUrl = Preconditions.checkNotNull(imageUrl);
            this.link = Preconditions.checkNotNull(link);
        }

        @Override
        public void dispatch(Consumer<Content> contentConsumer, Consumer<Nothing> nothingConsumer) {
            contentConsumer.accept(this);
        }

        /**
         * Compares all four fields in declaration order; the getClass check stops a Content from
         * equaling a Nothing.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            Content content = (Content) o;
            if (!title.equals(content.title)) {
                return false;
            }
            if (!subtitle.equals(content.subtitle)) {
                return false;
            }
            if (!imageUrl.equals(content.imageUrl)) {
                return false;
            }
            return link.equals(content.link);
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier combination over the same four fields that equals
            // checks, so equal Contents hash alike; int overflow wraps silently.
            int result = title.hashCode();
            result = 31 * result + subtitle.hashCode();
            result = 31 * result + imageUrl.hashCode();
            result = 31 * result + link.hashCode();
            return result;
        }
    }

    public final static class Nothing extends Banner {

        @Override
        public void dispatch(Consumer<Content> contentConsumer, Consumer<Nothing> nothingConsumer) {
            nothingConsumer.accept(this);
        }

        @Override
        public boolean equals(Object o) {
            // Any two Nothing instances are equal, so the class behaves as a single value without
            // being a singleton.
            return (o != null) && (getClass() == o.getClass());
        }

        @Override
        public int hashCode() {
            // A fixed constant is consistent with equals, because every Nothing equals every
            // other.
            return 2;
        }
    }
}
