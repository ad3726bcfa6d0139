package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.model.Configuration;
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Maps the server configuration to the attachment providers it allows: the camera when images are
 * supported, the file picker when documents are, then the other providers as given.
 */
public abstract class ListAttachmentMapper implements Function<Configuration, List<AttachmentProvider>> {

    public static ListAttachmentMapper create(AttachmentProvider cameraProvider, AttachmentProvider fileProvider) {
        return create(cameraProvider, fileProvider, null);
    }

    public static ListAttachmentMapper create(AttachmentProvider cameraProvider, AttachmentProvider fileProvider,
                                              List<AttachmentProvider> otherProviders) {
        return new AutoValue_ListAttachmentMapper(cameraProvider, fileProvider, otherProviders);
    }

    protected abstract AttachmentProvider getCameraProvider();

    protected abstract AttachmentProvider getFileProvider();

    protected abstract List<AttachmentProvider> getOtherProviders();

    @Override
    public List<AttachmentProvider> apply(Configuration configuration) {
        List<AttachmentProvider> providers = new ArrayList<>();
        if (configuration.isSupportImages()) {
            providers.add(getCameraProvider());
        }
        if (configuration.isSupportDocuments()) {
            providers.add(getFileProvider());
        }
        if (getOtherProviders() != null) {
            providers.addAll(getOtherProviders());
        }
        return providers;
    }
}
