/*
 * Builds the ads search the same way for each test. A repository asks an in-memory cache first and
 * then the network API from the search module's REST provider, and an agent and AdsSearch wrap it.
 * A stub server records each request to the gateway's /ads path. The tests compare those counts
 * before and after a call to tell whether the answer came from the cache or the network. They
 * cover paging by token to the last page, a forced refresh, the cache ttl, and filters sent as
 * query parameters.
 */
package com.oblera.domain.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblera.domain.search.repositories.AdsSearchRepository;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.domain.search.repositories.sources.memoryCache.AdsSearchMemCache;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.di.module.SearchModule;
import com.pelvoria.segundamano.di.module.SearchModule_ProvideAdsSearchRestFactory;
import com.pelvoria.stubs.PushTestSupport;
import com.pelvoria.stubs.StubServer;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ads search as SearchObjectLocator joins it: memory cache first, then the gateway's /ads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsSearchPagingTest {

    /**
     * Every request count below filters the stub server's record by this host and the /ads path.
     */
    private static final String GATEWAY = "api-gateway.services.example";

    /**
     * The cache uses the builder's defaults, with no custom clock or ttl.
     */
    private AdsSearch adsSearch() throws Exception {
        return adsSearch(AdsSearchMemCache.builder().build());
    }

    private AdsSearch adsSearch(AdsSearchMemCache cache) throws Exception {
        PushTestSupport.start();
        Constants.configure("PRO");
        AdsSearchAPI api = new AdsSearchAPI(SearchModule_ProvideAdsSearchRestFactory.proxyProvideAdsSearchRest(
                new SearchModule(), new ChuckInterceptor(RuntimeEnvironment.getApplication())));
        // The cache is added before the API, so it is asked first; a hit in it sends no request,
        // as the counts below show.
        return new AdsSearch(new AdsSearchAgent(AdsSearchRepository.builder()
                .addAdsSearchDataSource(cache)
                .addAdsSearchDataSource(api).build()));
    }

    @Test
    public void pagesByTokenUntilTheLastPageAndRepeatsComeFromTheCache() throws Exception {
        StubServer server = StubServer.start();
        // The server's record may already hold requests, so every count is taken relative to this
        // starting value.
        int before = server.received(GATEWAY, "/ads").size();
        AdsSearch adsSearch = adsSearch();
        FilteredSearch all = new FilteredSearch(new HashMap<>(), "all");

        AdsSearchResult first = adsSearch.getAds(all, null, false).blockingFirst();
        assertEquals(20, first.getAds().size());
        // The first token is "20", equal here to the number of ads on the page, and it is passed
        // back to fetch the next page.
        assertEquals("20", first.getToken());
        long total = first.getTotal();
        String token = first.getToken();
        int loaded = first.getAds().size();
        // Paging stops when no token comes back or when the ads loaded reach the total. Each page
        // must report the same total as the first.
        while (token != null && loaded < total) {
            AdsSearchResult page = adsSearch.getAds(all, token, false).blockingFirst();
            assertEquals(total, page.getTotal());
            loaded += page.getAds().size();
            token = page.getToken();
        }
        assertEquals(total, loaded);
        int sent = server.received(GATEWAY, "/ads").size() - before;
        // One request goes out per page of 20, so the count is the total rounded up; for example
        // 45 ads take (45 + 19) / 20 = 3 requests.
        assertEquals((total + 19) / 20, sent);

        // The first page again: the cache answers with every page loaded so far, no request.
        assertEquals(total, adsSearch.getAds(all, null, false).blockingFirst().getAds().size());
        // The count is unchanged, so the full list came from the cache.
        assertEquals(sent, server.received(GATEWAY, "/ads").size() - before);
        // A refresh drops the cached search and asks the server for the first page.
        assertEquals(20, adsSearch.getAds(all, null, true).blockingFirst().getAds().size());
        // Exactly one request is added, and only 20 ads come back, because the refreshed first
        // page replaces the pages gathered before.
        assertEquals(sent + 1, server.received(GATEWAY, "/ads").size() - before);
    }

    @Test
    public void aSearchCachedLongerThanTheTtlIsAskedAgainAndReplacedByTheNewFirstPage() throws Exception {
        StubServer server = StubServer.start();
        // The clock is a one-element array so the lambda given to the cache reads the value the
        // test advances later.
        long[] now = {1_000_000L};
        // With this ttl, a cached entry becomes stale once it is 60 000 ms old by the test clock.
        AdsSearch adsSearch = adsSearch(AdsSearchMemCache.builder().timeProvider(() -> now[0]).ttl(60_000L).build());
        FilteredSearch all = new FilteredSearch(new HashMap<>(), "stale");
        assertEquals(20, adsSearch.getAds(all, null, false).blockingFirst().getAds().size());
        // The count is taken after the first load, so only requests caused by staleness show.
        int before = server.received(GATEWAY, "/ads").size();

        // Advancing by exactly the ttl already forces a new request, so an entry is stale once its
        // age reaches the ttl.
        now[0] += 60_000L;
        assertEquals(20, adsSearch.getAds(all, null, false).blockingFirst().getAds().size());
        assertEquals(before + 1, server.received(GATEWAY, "/ads").size());
        // Read again within the ttl: the cache holds the new first page alone, not both copies.
        assertEquals(20, adsSearch.getAds(all, null, false).blockingFirst().getAds().size());
        assertEquals(before + 1, server.received(GATEWAY, "/ads").size());
    }

    @Test
    public void filtersGoAsQueryParametersAndOnlyMatchingAdsComeBack() throws Exception {
        StubServer server = StubServer.start();
        // Filter keys and values are expected unchanged in the query string, with the price range
        // as one comma-separated value.
        Map<String, String> filters = new HashMap<>();
        filters.put("category", "7000");
        filters.put("price", "100,200");
        AdsSearchResult result = adsSearch().getAds(new FilteredSearch(filters, "bikes"), null, false).blockingFirst();

        // The last recorded /ads request is the one this search sent.
        StubServer.Request sent = server.received(GATEWAY, "/ads").get(server.received(GATEWAY, "/ads").size() - 1);
        assertEquals("7000", sent.query.get("category"));
        assertEquals("100,200", sent.query.get("price"));
        // The request asks for a versioned vendor media type in its Accept header.
        assertTrue(sent.header("Accept").contains("application/vnd.oblera.v1+json"));
        assertTrue(result.getAds().size() > 0);
        // A null token means this filtered search has no further page.
        assertNull(result.getToken());
        for (Ad ad : result.getAds()) {
            // Every ad must be in category 7000 and priced from 100 to 200, both ends included.
            assertEquals(7000, ad.getCategorization().getCategory().getId());
            assertTrue(ad.getPrice() >= 100 && ad.getPrice() <= 200);
        }
        // With no order asked, the newest (by publish date) come first.
        for (int i = 1; i < result.getAds().size(); i++) {
            // No ad is published after the one before it, which proves a newest-first order in
            // which equal dates are allowed.
            assertTrue(!result.getAds().get(i).getDates().getPublished().isAfter(result.getAds().get(i - 1).getDates().getPublished()));
        }
    }
}
