package com.pelvoria.segundamano.video.presenter;

import com.pelvoria.segundamano.video.datasource.YoutubeDatasource;
import com.pelvoria.segundamano.video.models.VideoItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads the playlist as soon as it is made: loading shows until the first page arrives, each
 * emission (the list so far) is shown, a failure shows the error. dispose stops the loading.
 */
public class YoutubePresenter {

    public interface Ui {
        void showLoading();

        void hideLoading();

        void showError();

        void showVideos(List<VideoItem> videos);
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    public YoutubePresenter(YoutubeDatasource datasource, Ui ui) {
        ui.showLoading();
        disposables.add(datasource.getVideoItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                    ui.hideLoading();
                    ui.showVideos(videos);
                }, error -> {
                    ui.hideLoading();
                    ui.showError();
                }));
    }

    public void dispose() {
        disposables.clear();
    }
}
