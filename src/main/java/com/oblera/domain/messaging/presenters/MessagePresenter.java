/*
 * Drives one message row: render stores the DisplayMessage, and update shows its text, status,
 * elapsed time and attachment states, then marks it read through the MessageListener. Click
 * handlers send retry, download, open and remove actions to the listener. render must run before
 * update or any handler, since they all dereference the stored message.
 */
package com.oblera.domain.messaging.presenters;

import com.oblera.baseui.BasePresenter;
import com.oblera.baseui.error.ErrorFactory;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.scheduler.ExecutionContext;
import com.oblera.baseui.time.ElapsedTimeDisplay;
import com.oblera.domain.messaging.DisplayAttachment;
import com.oblera.domain.messaging.DisplayMessage;
import com.oblera.domain.messaging.MessageListener;

import static com.oblera.domain.messaging.DisplayAttachment.Status.CACHED;
import static com.oblera.domain.messaging.DisplayAttachment.Status.ERROR_FETCHING;
import static com.oblera.domain.messaging.DisplayAttachment.Status.LOADING;
import static com.oblera.domain.messaging.DisplayMessage.Status.FAILED;
import static com.oblera.domain.messaging.DisplayMessage.Status.SENDING;

public class MessagePresenter extends BasePresenter<MessagePresenterInterface.UI> implements MessagePresenterInterface {

    private DisplayMessage displayMessage;
    private final ElapsedTimeDisplay elapsedTimeDisplay;
    private final MessageListener messageListener;

    public MessagePresenter(MessagePresenterInterface.UI ui,
                            ExecutionContext executionContext,
                            ElapsedTimeDisplay elapsedTimeDisplay,
                            MessageListener messageListener) {

        // The error factory maps every throwable to null, so this presenter defines no UiError of
        // its own.
        super(new ErrorFactory() {
            @Override
            protected UiError createConcreteError(Throwable throwable) {
                return null;
            }
        }, ui, executionContext);

        this.elapsedTimeDisplay = elapsedTimeDisplay;
        this.messageListener = messageListener;
    }

    public void render(DisplayMessage displayMessage) {
        this.displayMessage = displayMessage;
        update();
    }

    @Override
    public void update() {
        super.update();
        showStatus();
        showAttachments();
        // Runs on every update while the message is unread, so repeated renders can call the
        // listener again until the message reports itself read.
        markAsRead();
    }

    private void markAsRead() {
        if (!displayMessage.isRead()) {
            messageListener.markMessageAsRead(displayMessage);
        }
    }

    private void showAttachments() {
        if (displayMessage.getAttachmentsCount() > 0) {

            for (DisplayAttachment attachmentModel : displayMessage.getAttachments()) {

                // While the message is sending, every attachment shows a spinner whatever its own
                // status. Otherwise CACHED shows the image, LOADING a spinner, ERROR_FETCHING an
                // error, and any other status a tap-to-download prompt.
                if (displayMessage.getStatus() == SENDING) {
                    getUi().showLoadingSpinner(attachmentModel);

                } else if (attachmentModel.getStatus() == CACHED) {
                    getUi().showImage(attachmentModel);

                } else if (attachmentModel.getStatus() == LOADING) {
                    getUi().showLoadingSpinner(attachmentModel);

                } else if (attachmentModel.getStatus() == ERROR_FETCHING) {
                    getUi().showErrorLoadingFile(attachmentModel);

                } else {
                    getUi().showTapToDownloadImage(attachmentModel);
                }

            }

        } else {
            getUi().hideAttachmentLayout();
        }
    }

    @Override
    public void onImageClick(DisplayAttachment attachmentModel) {
        // Tapping an image on a failed outgoing message retries the message. A failed incoming
        // message falls through to open or download.
        if (displayMessage.getStatus().equals(DisplayMessage.Status.FAILED)
            && displayMessage.getDirection().equals(DisplayMessage.Type.OUT)) {

            messageListener.onRetry(displayMessage);

        } else {

            if (attachmentModel.getStatus() == CACHED) {
                getUi().openFile(attachmentModel.getLocalUri());

            } else {
                // The spinner is shown right away, before the attachment's status changes.
                messageListener.downloadAttachment(displayMessage, attachmentModel, true);
                getUi().showLoadingSpinner(attachmentModel);
            }
        }

    }

    private void showStatus() {
        getUi().showMessage(displayMessage.getText());

        // FAILED shows the error view and no elapsed time, and SENDING shows sending text.
        // COMPLETED and every other status show elapsed time with the error view hidden.
        switch (displayMessage.getStatus()) {
            case SENDING:
                getUi().hideErrorView();
                getUi().showSendingText();
                break;
            case COMPLETED:
                showElapsedTime();
                getUi().hideErrorView();
                break;
            case FAILED:
                getUi().showErrorView();
                break;
            default:
                getUi().hideErrorView();
                showElapsedTime();
                break;
        }
    }

    private void showElapsedTime() {
        // The elapsed time is now minus the message timestamp in milliseconds; a message dated
        // 90000 ms ago passes 90000 to the formatter.
        long elapsedTime = System.currentTimeMillis() - displayMessage.getDate().getMillis();
        getUi().showPublishedText(elapsedTimeDisplay.elapsedTimeToString(elapsedTime));
    }

    @Override
    public void onContentLongClick() {
        messageListener.onContentLongPressed(displayMessage);
    }

    @Override
    public void onContenctClick() {
        // Any tap hides the error view, but only a FAILED message is retried, and unlike
        // onImageClick this ignores direction.
        getUi().hideErrorView();

        if (this.displayMessage.getStatus() == FAILED) {
            messageListener.onRetry(displayMessage);
        }
    }

    @Override
    public void onTrashClick() {
        messageListener.removePendingMessage(displayMessage);
    }
}
