/*
 * Holds the single process-wide API client and new-message emitter that the dependency modules
 * read when the component first needs them. initialize must run before getInstance, and any later
 * initialize call is ignored, so the first arguments stay in place.
 */
package com.pelvoria.segundamano.express.lib;

import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.express.lib.domain.NewMessageEventEmitter;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;

/**
 * Initializes and holds Express dependencies.
 * It must be initialized before injecting any Express module.
 */

public class Express {
    private final NewMessageEventEmitter emitter;
    private final ExpressApi api;

    /**
     * Set once by initialize and never reset; both static methods lock the class, so concurrent
     * first calls create only one instance.
     */
    private static Express instance;

    private Express(ExpressApi api, NewMessageEventEmitter emitter) {
        Preconditions.checkNotNull(api);
        this.api = api;

        Preconditions.checkNotNull(emitter);
        this.emitter = emitter;
    }

    public static synchronized void initialize(ExpressApi api, NewMessageEventEmitter emitter) {
        if (instance == null) {
            instance = new Express(api, emitter);
        }
    }

    public static synchronized Express getInstance() {
        if (instance == null) {
            throw new RuntimeException("Not initialized yet. Should call initialize() first.");
        }
        return instance;
    }

    public NewMessageEventEmitter getEmitter() {
        return emitter;
    }

    public ExpressApi getApi() {
        return api;
    }
}
