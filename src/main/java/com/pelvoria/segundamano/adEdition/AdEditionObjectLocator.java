/*
 * Builds the FormBuilderPresenter used to edit one ad, along with each repository it needs. The
 * form is loaded through a Retrofit API on the ad insertion base URL with edit headers. Submitting
 * and the field dictionary use publish headers on their own URLs, and every Retrofit provider gets
 * a ChuckInterceptor. Field data is requested per field from the dictionary service, its DTOs are
 * converted recursively into form builder entities, and it is paired with an in-memory repository
 * through FieldDataHandlerRepository. Every create method builds new instances on each call; the
 * locator caches nothing.
 */
package com.pelvoria.segundamano.adEdition;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adEdition.repository.AdEditionLoadFormRepository;
import com.pelvoria.segundamano.adEdition.repository.EditAdApiRest;
import com.pelvoria.segundamano.adEdition.repository.EditAdRequestHeaders;
import com.pelvoria.segundamano.adEdition.repository.PublishEditAdRequestHeader;
import com.pelvoria.segundamano.adEdition.repository.SubmitEditAdApiRest;
import com.pelvoria.segundamano.adEdition.repository.SubmitEditAdRepository;
import com.pelvoria.segundamano.adInsertion.FormBuilderConstraint;
import com.pelvoria.segundamano.adInsertion.FormBuilderDictionaryService;
import com.pelvoria.segundamano.adInsertion.FormBuilderImagesApiClient;
import com.pelvoria.segundamano.adInsertion.VibboGlideImageResizer;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.constraint.Constraint;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formbuilder.repository.ImageRepository;
import com.oblera.formbuilder.repository.SubmitRepository;
import com.oblera.formrepository.entities.ConstraintDto;
import com.oblera.formrepository.entities.DataItemDto;
import com.oblera.formrepository.entities.FieldDataDto;
import com.oblera.formrepository.fielddata.FieldDataHandlerRepository;
import com.oblera.formrepository.fielddata.FieldDataMemoryRepository;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdEditionObjectLocator {

    private Context context;
    private TrackingAgent trackingAgent = new TrackingAgent(new ExceptionTrackingImpl());
    private String adId;

    private static final long FIELD_DATA_MEMORY_REPOSITORY_TIME_WINDOW = 300000L; // 5'

    public AdEditionObjectLocator(Context context, String adId) {
        // Only the application context is kept, so the locator and the repositories it builds do
        // not hold on to the calling activity.
        this.context = context.getApplicationContext();
        this.adId = adId;
    }

    private EditAdRequestHeaders createEditAdHeaders() {
        return new EditAdRequestHeaders("1");
    }

    private PublishEditAdRequestHeader createPublishHeaders() {
        return new PublishEditAdRequestHeader("1");
    }

    private EditAdApiRest createEditAdApi() {
        // A new provider and interceptor are made on each call; createSubmitApi and
        // createDictionaryService repeat this pattern with their own URLs and headers.
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.adInsertionBaseUrl, createEditAdHeaders());
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider.create(EditAdApiRest.class);
    }

    private FormRepository createFormRepository() {
        // The form is loaded for the adId given to the constructor.
        return new AdEditionLoadFormRepository(context, createEditAdApi(), adId, trackingAgent);
    }

    private SubmitEditAdApiRest createSubmitApi() {
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.adInsertionApiUrl, createPublishHeaders());
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider.create(SubmitEditAdApiRest.class);
    }

    private SubmitRepository createSubmitRepository(String alertId) {
        return new SubmitEditAdRepository(context, createSubmitApi(), trackingAgent, alertId);
    }

    private ImageRepository createImageRepository() {
        return new FormBuilderImagesApiClient(Constants.photoUploaderUrl, new VibboGlideImageResizer(context));
    }

    private FormBuilderDictionaryService createDictionaryService() {
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.formBuilderUrl, createPublishHeaders());
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider.create(FormBuilderDictionaryService.class);
    }

    private FieldDataRepository createFieldDataRepository() {
        FormBuilderDictionaryService formBuilderDictionaryService = createDictionaryService();
        // The default locale is sent with underscores turned into hyphens, e.g. es_ES becomes
        // es-ES. Single.fromObservable fails unless the service emits exactly one item.
        // RxJavaBridge then converts that RxJava 2 Single into the RxJava 3 type this lambda
        // returns.
        return (form, field, serviceAndConstraints) -> RxJavaBridge.toV3Single(Single.fromObservable(formBuilderDictionaryService
                .getFieldData(Locale.getDefault().toString().replace("_", "-"),
                        field.getId(), form.getFormValues(), "edit-vibbo", "")
                .map(fieldDataDto -> new FieldData(fieldDataDto.getValue(), fieldDataDto.getLabel(), fieldDataDto.getHint(),
                        toDataItems(fieldDataDto.getDataList()), fieldDataDto.isHidden(),
                        fieldDataDto.isDisabled(), fieldDataDto.isRequired(), toFieldDataMap(fieldDataDto.getFields()),
                        toConstraints(fieldDataDto.getConstraints())))));
    }

    private FieldDataRepository createFieldDataMemoryRepository() {
        return new FieldDataMemoryRepository(FIELD_DATA_MEMORY_REPOSITORY_TIME_WINDOW);
    }

    private FieldDataRepository createFieldDataChainRepository() {
        FieldDataRepository memoryRepository = createFieldDataMemoryRepository();
        FieldDataRepository repository = createFieldDataRepository();
        // The memory repository and the network-backed one are passed in that order.
        return new FieldDataHandlerRepository(memoryRepository, repository);
    }

    private Map<String, FieldData> toFieldDataMap(List<FieldDataDto> fields) {
        // LinkedHashMap keeps the fields in the order the service sent them, and a repeated field
        // id keeps only its last entry. Nested fields are converted by recursion, which ends at an
        // empty list.
        Map<String, FieldData> map = new LinkedHashMap<>();
        for (FieldDataDto dto : fields) {
            map.put(dto.getFieldId(), new FieldData(dto.getValue(), dto.getLabel(), dto.getHint(), toDataItems(dto.getDataList()),
                    dto.isHidden(), dto.isDisabled(), dto.isRequired(), toFieldDataMap(dto.getFields()), toConstraints(dto.getConstraints())));
        }
        return map;
    }

    private List<Constraint> toConstraints(List<ConstraintDto> constraints) {
        List<Constraint> list = new ArrayList<>();
        for (ConstraintDto dto : constraints) {
            list.add(new FormBuilderConstraint(dto.getMessage(), dto.getValue()));
        }
        return list;
    }

    private List<DataItem> toDataItems(List<DataItemDto> dataList) {
        List<DataItem> list = new ArrayList<>();
        for (DataItemDto dto : dataList) {
            list.add(new DataItem(dto.getValue(), dto.getText()));
        }
        return list;
    }

    /**
     * alertId goes only to the submit repository, while the form repository uses the constructor's
     * adId; the fragment passes the same value for both.
     */
    public FormBuilderPresenter createPresenter(String alertId) {
        return new FormBuilderPresenter.Builder<>(
                createFormRepository(),
                createSubmitRepository(alertId))
                .fieldDataRepository(createFieldDataChainRepository())
                .imageRepository(createImageRepository())
                .build();
    }
}
