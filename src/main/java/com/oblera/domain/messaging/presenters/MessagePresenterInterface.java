/*
 * Contract between a message-row presenter and its view: the four top-level methods receive user
 * taps, and the nested UI lists the display calls the presenter makes to show text, status and
 * attachment states and to open a cached file.
 */
package com.oblera.domain.messaging.presenters;

import android.net.Uri;

import com.oblera.baseui.BasePresenter;
import com.oblera.domain.messaging.DisplayAttachment;

public interface MessagePresenterInterface {
    void onImageClick(DisplayAttachment attachmentModel);
    void onContentLongClick();
    void onContenctClick();
    void onTrashClick();

    interface UI extends BasePresenter.Ui {

        void showMessage(String message);

        void hideAttachmentLayout();

        void showImage(DisplayAttachment attachmentModel);

        void showTapToDownloadImage(DisplayAttachment attachmentModel);

        void showLoadingSpinner(DisplayAttachment attachmentModel);

        void showErrorLoadingFile(DisplayAttachment attachmentModel);

        void showSendingText();

        void hideErrorView();

        void showErrorView();

        void showPublishedText(String elapsedTime);

        void openFile(Uri localUri);

    }
}
