package com.oblera.crossdomain.sources;

import com.oblera.crossdomain.exceptions.NoValidDataSourceAvailableException;

import io.reactivex.Observable;

import java.util.List;

/**
 * Asks the sources in list order. The first fresh value wins and is handed to the sources asked
 * before it; a stale value is kept only until a later source answers. An error of a source reaches
 * the subscriber. With no value at all the query fails with NoValidDataSourceAvailableException.
 */
public class RepositoryPattern {

    public interface QueryExecutor<DS, T> {
        Observable<T> query(DS dataSource);
    }

    public interface QueryPopulator<DS, T> {
        void populate(DS dataSource, T data);
    }

    private RepositoryPattern() {
    }

    public static <DS, T> Observable<T> executeQuery(List<DS> dataSources, QueryExecutor<DS, T> executor,
                                                     QueryPopulator<DS, T> populator) {
        return Observable.defer(() -> query(dataSources, 0, executor, populator, null));
    }

    private static <DS, T> Observable<T> query(List<DS> dataSources, int index, QueryExecutor<DS, T> executor,
                                               QueryPopulator<DS, T> populator, T stale) {
        if (index >= dataSources.size()) {
            return stale != null ? Observable.just(stale) : Observable.<T>error(new NoValidDataSourceAvailableException());
        }
        return executor.query(dataSources.get(index)).take(1).toList().toObservable().flatMap(values -> {
            T value = values.isEmpty() ? null : values.get(0);
            if (value != null && (!(value instanceof DataSourceDTO) || ((DataSourceDTO) value).isFresh())) {
                for (int i = 0; i < index; i++) {
                    populator.populate(dataSources.get(i), value);
                }
                return Observable.just(value);
            }
            return query(dataSources, index + 1, executor, populator, value != null ? value : stale);
        });
    }
}
