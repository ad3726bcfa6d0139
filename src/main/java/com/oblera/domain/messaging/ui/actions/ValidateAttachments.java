/*
 * Checks whether an attachment extracted from an Intent is a file type the current configuration
 * allows. execute first obtains a fresh Configuration from the ConfigurationAgent. Then, in the
 * map step, it asks the AttachmentProvider for the file and tests its mime type and extension
 * through the ContentTypeProvider. A missing file gives an empty Optional, and an unsupported one
 * ends the Single with FileNotSupportedException.
 */
package com.oblera.domain.messaging.ui.actions;

import android.content.Context;
import android.content.Intent;

import com.oblera.domain.messaging.ConfigurationAgent;
import com.oblera.domain.messaging.attachment.ContentTypeProvider;
import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.exceptions.FileNotSupportedException;
import com.oblera.domain.messaging.model.Configuration;
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public abstract class ValidateAttachments {

    public static ValidateAttachments create(ConfigurationAgent configurationAgent, ContentTypeProvider contentTypeProvider) {
        return new AutoValue_ValidateAttachments(configurationAgent, contentTypeProvider);
    }

    abstract ConfigurationAgent getConfigurationAgent();

    abstract ContentTypeProvider getContentTypeProvider();

    public Single<Optional<File>> execute(AttachmentProvider attachmentProvider, Context context, Intent data) {
        // Nothing is extracted until the Single is subscribed and the configuration arrives, and
        // extraction runs on the thread that emits the configuration.
        return getConfigurationAgent().freshConfigurationSingle()
            .map(validateAttachmentMap(attachmentProvider, context, data));
    }

    private Function<Configuration, Optional<File>> validateAttachmentMap(AttachmentProvider attachmentProvider,
                                                                          Context context,
                                                                          Intent data) {
        return configuration -> {
                File     file = attachmentProvider.extractAttachment(context, data);
                // Only a file passing isNotNull is validated, and a FileNotSupportedException
                // thrown inside map reaches subscribers as onError.
                if (MessagingExtensionsKt.isNotNull(file)) validateSupportedFiles(file.getAbsolutePath(), configuration);
                return Optional.ofNullable(file);
            };
    }

    // A file is supported if its mime type or, failing that, its extension is in the configuration.
    private void validateSupportedFiles(String path, Configuration configuration) {
        // An empty path skips every check, so the file is returned as if supported.
        if (MessagingExtensionsKt.isNotEmpty(path)) {
            boolean isSupported       = false;
            List<String> mimeTypes    = configuration.getMimeTypes();
            List<String> extensions   = configuration.getExtensions();
            String mimeType           = getContentTypeProvider().getMimeTypeFromExtension(path);
            String fileExtension      = getContentTypeProvider().getFileExtension(path);

            // Matching ignores case: with mimeTypes ["image/png"], a provider result of
            // "IMAGE/PNG" passes.
            if (MessagingExtensionsKt.isNotEmpty(mimeTypes) && MessagingExtensionsKt.isNotEmpty(mimeType)) {
                for (String supportedMimeType : mimeTypes) {
                    if (mimeType.equalsIgnoreCase(supportedMimeType)) {
                        isSupported = true;
                        break;
                    }
                }
            }

            // The extension list is consulted only when no mime type matched, so either match is
            // enough.
            if (!isSupported && MessagingExtensionsKt.isNotEmpty(extensions)
                    && MessagingExtensionsKt.isNotEmpty(fileExtension)) {
                for (String supportedExtension : extensions) {
                    if (fileExtension.equalsIgnoreCase(supportedExtension)) {
                        isSupported = true;
                        break;
                    }
                }
            }

            // If both lists are empty, or the provider yields neither a mime type nor an
            // extension, nothing matches and the file is rejected.
            if (!isSupported) {
                throw new FileNotSupportedException();
            }
        }
    }

}
