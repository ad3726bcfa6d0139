package com.oblera.crossdomain.sources;

import io.reactivex.Observable;

import java.util.List;

/**
 * The query helper of the repositories: their data sources are asked in list order (memory, disk,
 * network). The first fresh answer is the result; a stale answer is kept and given only when no
 * later source answers (nothing, or an error). The sources asked before the one that answered get
 * the result through the populator, so that the next query finds it earlier.
 */
public final class RepositoryPattern {

    public interface QueryExecutor<S, R> {
        Observable<R> execute(S dataSource);
    }

    public interface QueryPopulator<S, R> {
        void populate(S dataSource, R result);
    }

    private RepositoryPattern() {
    }

    public static <S, R extends DataSourceDTO> Observable<R> executeQuery(List<S> dataSources,
            QueryExecutor<S, R> executor, QueryPopulator<S, R> populator) {
        return Observable.defer(() -> query(dataSources, 0, executor, populator));
    }

    private static <S, R extends DataSourceDTO> Observable<R> query(List<S> dataSources, int index,
            QueryExecutor<S, R> executor, QueryPopulator<S, R> populator) {
        if (index >= dataSources.size()) {
            return Observable.empty();
        }
        S dataSource = dataSources.get(index);
        return executor.execute(dataSource).take(1).toList().toObservable().flatMap(answers -> {
            if (!answers.isEmpty() && answers.get(0).isFresh()) {
                return Observable.just(answers.get(0));
            }
            Observable<R> later = query(dataSources, index + 1, executor, populator)
                    .doOnNext(result -> populator.populate(dataSource, result));
            if (answers.isEmpty()) {
                return later;
            }
            R stale = answers.get(0);
            return later.switchIfEmpty(Observable.just(stale)).onErrorReturnItem(stale);
        });
    }
}
