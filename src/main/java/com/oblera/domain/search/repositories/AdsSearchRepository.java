/*
 * Serves ad searches and single-ad detail lookups by handing a list of AdsSearchDataSource objects
 * to the shared executeQuery helper. Each public call wraps its input, the ad id or the
 * AdsRequest, in two anonymous objects. A QueryExecutor calls a source's fetch method and returns
 * an Observable. A QueryPopulator calls the matching populate method with a DTO. Which sources
 * executeQuery queries, in what order, and when it populates is decided inside that helper.
 * Instances come only from the nested Builder, which rejects null sources and refuses to build
 * with none.
 */
package com.oblera.domain.search.repositories;

import com.oblera.crossdomain.sources.RepositoryPattern.QueryExecutor;
import com.oblera.crossdomain.sources.RepositoryPattern.QueryPopulator;
import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;
import com.oblera.domain.search.repositories.sources.AdsRequest;
import com.oblera.domain.search.repositories.sources.AdsSearchDataSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import static com.oblera.crossdomain.sources.RepositoryPattern.executeQuery;

public class AdsSearchRepository {
    /**
     * Sources in the order they were added through the Builder; build guarantees at least one
     * entry.
     */
    private final List<AdsSearchDataSource> dataSources;


    public static Builder builder() {
        return new Builder();
    }

    /**
     * The id is captured by the anonymous class, so each getAdDetail call builds its own executor.
     * Any source executeQuery picks receives the same id through getAdDetail.
     */
    private QueryExecutor<AdsSearchDataSource, AdDto> getDetailQueryExecutor(final Long id) {
        return new QueryExecutor<AdsSearchDataSource, AdDto>() {
            @Override
            public Observable<AdDto> query(AdsSearchDataSource adsSearchDataSource) {
                return adsSearchDataSource.getAdDetail(id);
            }
        };
    }

    /**
     * Holds no state of its own. It forwards whichever source and AdDto executeQuery supplies to
     * that source's populateAdDetail.
     */
    private QueryPopulator<AdsSearchDataSource, AdDto> getDetailQueryPopulator() {
        return new QueryPopulator<AdsSearchDataSource, AdDto>() {
            @Override
            public void populate(AdsSearchDataSource adsSearchDataSource, AdDto dto) {
                adsSearchDataSource.populateAdDetail(dto);
            }
        };
    }

    /**
     * Captures the request so that every source executeQuery queries receives the same filter
     * through getFilteredAds.
     */
    private QueryExecutor<AdsSearchDataSource, SearchMixedAdsResponseDTO> getQueryExecutor(final
                                                                                           AdsRequest
                                                                                                   request){
        return new QueryExecutor<AdsSearchDataSource, SearchMixedAdsResponseDTO>() {
                @Override
                public Observable<SearchMixedAdsResponseDTO> query(AdsSearchDataSource adDataSource) {
                    return adDataSource.getFilteredAds(request);
                }
            };
    }

    /**
     * Captures the same request as the executor, so a source's populateFilteredAds gets both the
     * original request and the response it is given.
     */
    private QueryPopulator<AdsSearchDataSource, SearchMixedAdsResponseDTO> getQueryPopulator(final
                                                                                             AdsRequest
                                                                                                     request) {
        return new QueryPopulator<AdsSearchDataSource, SearchMixedAdsResponseDTO>() {
            @Override
            public void populate(AdsSearchDataSource adDataSource, SearchMixedAdsResponseDTO searchMixedAdsResponseDTO) {
                adDataSource.populateFilteredAds(request, searchMixedAdsResponseDTO);
            }
        };
    }

    /**
     * Pairs a fresh detail executor for this id with a detail populator and returns the Observable
     * that executeQuery produces over all configured sources.
     */
    public Observable<AdDto> getAdDetail(Long id) {
        return executeQuery(dataSources, getDetailQueryExecutor(id), getDetailQueryPopulator());
    }

    /**
     * Same pattern as getAdDetail, but both the executor and the populator capture the request.
     */
    public Observable<SearchMixedAdsResponseDTO> getAds(AdsRequest request) {
        return executeQuery(dataSources, getQueryExecutor(request), getQueryPopulator(request));
    }

    /**
     * Private, so the Builder's empty-list check cannot be bypassed.
     */
    private AdsSearchRepository(List<AdsSearchDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public final static class Builder {
        private final List<AdsSearchDataSource> adsSearchDataSources = new ArrayList<>();

        private Builder() {

        }

        /**
         * Fails fast on null so that neither build nor executeQuery ever sees a null source.
         * Returns this so calls can be chained.
         */
        public Builder addAdsSearchDataSource(AdsSearchDataSource adsSearchDataSource) {
            if (adsSearchDataSource == null) {
                throw new IllegalArgumentException("adsSearchDataSource must not be null");
            }
            adsSearchDataSources.add(adsSearchDataSource);
            return this;
        }

        /**
         * Throws IllegalStateException when no source was added, for example when
         * builder().build() is called directly.
         */
        public AdsSearchRepository build() {
            if (adsSearchDataSources.isEmpty()) {
                throw new IllegalStateException("AdRepository needs at least one AdDataSource to be built");
            }

            return new AdsSearchRepository(adsSearchDataSources);
        }
    }
}
