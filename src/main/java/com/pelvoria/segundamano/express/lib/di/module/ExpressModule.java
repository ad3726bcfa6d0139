/*
 * Supplies the new-message emitter from the Express singleton, whose getInstance throws if
 * initialize has not run yet.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.Express;
import com.pelvoria.segundamano.express.lib.domain.NewMessageEventEmitter;

public class ExpressModule {

    NewMessageEventEmitter createEmitter() {
        return Express.getInstance().getEmitter();
    }
}
