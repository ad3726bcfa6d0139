/*
 * Supplies the API from the Express singleton, so Express.initialize must have run before the API
 * is first requested.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.Express;
import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;

public class ExpressApiModule {

    ExpressApi createApi() {
        return Express.getInstance().getApi();
    }

}
