/*
 * Wraps the given API in the repository implementation; each call creates a new repository, though
 * the component's DoubleCheck provider makes that call only once.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.data.ExpressRepositoryImpl;
import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;

public class ExpressRepositoryModule {

    ExpressRepository createRepository(ExpressApi api) {
        return new ExpressRepositoryImpl(api);
    }
}
