/*
 * Downloads a message attachment for the signed-in user. downloadFile runs the repository query
 * with the current session's id and maps each returned DTO to a MessagingFile. Cache checks and
 * clearing pass straight through to DownloadFileRepository.
 */
package com.oblera.domain.messaging;

import com.oblera.crossdomain.agent.AuthenticatedAgent;
import com.oblera.crossdomain.session.repository.HLSession;
import com.oblera.crossdomain.session.repository.SessionProvider;
import com.oblera.domain.messaging.attachment.DownloadFileRepository;
import com.oblera.domain.messaging.attachment.download.MessagingFileDTO;
import com.oblera.domain.messaging.model.Attachment;
import com.oblera.domain.messaging.model.MessagingFile;

import rx.Observable;
import rx.functions.Func1;

public class DownloadFileAgent extends AuthenticatedAgent<HLSession> {

    final DownloadFileRepository downloadFileRepository;

    public DownloadFileAgent(SessionProvider<HLSession> sessionProvider,
                             DownloadFileRepository downloadFileRepository) {
        super(sessionProvider);
        this.downloadFileRepository = downloadFileRepository;
    }

    public Observable<MessagingFile> downloadFile(final Attachment attachment, boolean forceRefresh){
        // A fetch happens only when forceRefresh is set or some data source already holds the
        // file. Otherwise the result completes empty without using the session.
        return (forceRefresh || isCached(attachment)) ? executeWithSession(downloadFileAsUser(attachment)) : Observable.<MessagingFile>empty();
    }

    /**
     * Deferred as a function so executeWithSession can supply the session, whose id the repository
     * receives as userId.
     */
    private Func1<HLSession, Observable<MessagingFile>> downloadFileAsUser(final Attachment attachment) {
        return new Func1<HLSession, Observable<MessagingFile>>() {
            @Override
            public Observable<MessagingFile> call(HLSession session) {
                return downloadFileRepository.downloadFile(session.getId(), attachment).map(fileDtoMapper());
            }
        };
    }

    /**
     * Keeps only the URI and content type of each download.
     */
    final Func1<MessagingFileDTO, MessagingFile> fileDtoMapper() {
        return new Func1<MessagingFileDTO, MessagingFile>() {
            @Override
            public MessagingFile call(MessagingFileDTO download) {
                return new MessagingFile(download.getUri(), download.getContentType());
            }
        };
    }

    public void clear() {
        downloadFileRepository.clear();
    }

    public boolean isCached(Attachment attachment) {
        return this.downloadFileRepository.isCached(attachment);
    }
}
