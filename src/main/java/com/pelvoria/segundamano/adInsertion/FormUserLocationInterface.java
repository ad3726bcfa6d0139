/*
 * Callbacks for resetting or requesting a form's user location, with a null-object implementation
 * that ignores both.
 */
package com.pelvoria.segundamano.adInsertion;

public interface FormUserLocationInterface {

    void onLocationReset();

    void onLocationRequested();

    class NullFormUserLocationInterface implements FormUserLocationInterface{

        @Override
        public void onLocationReset() {
            // no-op
        }

        @Override
        public void onLocationRequested() {
            // no-op
        }
    }
}
