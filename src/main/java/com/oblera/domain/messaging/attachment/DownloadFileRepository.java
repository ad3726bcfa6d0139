/*
 * Fronts a list of DownloadFileDataSource instances. Downloads go through
 * RepositoryPattern.executeQuery with two callbacks: one fetches from a source and one stores a
 * result into a source. Cache checks and clearing loop over the sources.
 */
package com.oblera.domain.messaging.attachment;

import com.oblera.crossdomain.sources.RepositoryPattern;
import com.oblera.domain.messaging.attachment.download.DownloadFileDataSource;
import com.oblera.domain.messaging.attachment.download.MessagingFileDTO;
import com.oblera.domain.messaging.model.Attachment;

import java.util.List;

import rx.Observable;

public class DownloadFileRepository {

    private final List<DownloadFileDataSource> dataSources;

    public DownloadFileRepository(List<DownloadFileDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    /**
     * The populator passes the attachment along with the data, so a source stores the file under
     * the attachment it was fetched for.
     */
    public Observable<MessagingFileDTO> downloadFile(final String userId, final Attachment attachment) {
        return RepositoryPattern.executeQuery(dataSources,
                new RepositoryPattern.QueryExecutor<DownloadFileDataSource, MessagingFileDTO>() {

                    @Override
                    public Observable<MessagingFileDTO> query(DownloadFileDataSource dataSource) {
                        return dataSource.fetchFile(userId, attachment);
                    }
                },
                new RepositoryPattern.QueryPopulator<DownloadFileDataSource, MessagingFileDTO>() {

                    @Override
                    public void populate(DownloadFileDataSource dataSource, MessagingFileDTO data) {
                        dataSource.populateFile(attachment, data);
                    }
                }
        );
    }

    /**
     * Clears every source in list order.
     */
    public void clear() {
        for (DownloadFileDataSource dataSource : dataSources) {
            dataSource.clear();
        }
    }

    /**
     * True as soon as any source reports the attachment cached, skipping the rest; an empty list
     * gives false.
     */
    public boolean isCached(Attachment attachment) {
        boolean isCached = false;
        for (DownloadFileDataSource dataSource : dataSources) {

            if(dataSource.isCached(attachment)){
                isCached = true;
                break;
            }
        }

        return isCached;
    }
}
