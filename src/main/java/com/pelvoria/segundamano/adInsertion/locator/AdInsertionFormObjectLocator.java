/*
 * Builds, on each createPresenter call, a fresh object graph for ad insertion: Retrofit clients,
 * form and field-data repositories, ad-creation and image repositories, the use cases and finally
 * the AdInsertionPresenter. The category id and form type given to the constructor are threaded
 * into the disk and remote form sources, the field-values store and each field-data lookup. Server
 * DTOs for dependent field updates are turned into form-builder entities by toDataItems,
 * toFieldDataMap and toConstraints. The application context and one TrackingAgent are shared by
 * the repositories created here.
 */
package com.pelvoria.segundamano.adInsertion.locator;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adEdition.repository.PublishEditAdRequestHeader;
import com.pelvoria.segundamano.adInsertion.AdInsertionPresenter;
import com.pelvoria.segundamano.adInsertion.CreateAdApiRest;
import com.pelvoria.segundamano.adInsertion.FormBuilderConstraint;
import com.pelvoria.segundamano.adInsertion.FormBuilderDictionaryService;
import com.pelvoria.segundamano.adInsertion.FormBuilderImagesApiClient;
import com.pelvoria.segundamano.adInsertion.VibboGlideImageResizer;
import com.pelvoria.segundamano.adInsertion.repository.AdInsertionGetFormApiClient;
import com.pelvoria.segundamano.adInsertion.repository.AdInsertionGetFormApiRest;
import com.pelvoria.segundamano.adInsertion.repository.AdInsertionUserLocationRepository;
import com.pelvoria.segundamano.adInsertion.repository.CreateAdRepository;
import com.pelvoria.segundamano.adInsertion.repository.FormBuilderInterceptor;
import com.pelvoria.segundamano.adInsertion.usecase.DoCreateAd;
import com.pelvoria.segundamano.adInsertion.usecase.DoSetUserLocation;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.constraint.Constraint;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formbuilder.repository.FieldsValueRepository;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formbuilder.repository.ImageRepository;
import com.oblera.formbuilder.usecases.DoGetFormPage;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoSaveFormStatus;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formbuilder.usecases.ImagesUseCases;
import com.oblera.formrepository.entities.ConstraintDto;
import com.oblera.formrepository.entities.DataItemDto;
import com.oblera.formrepository.entities.FieldDataDto;
import com.oblera.formrepository.fielddata.FieldDataHandlerRepository;
import com.oblera.formrepository.fielddata.FieldDataMemoryRepository;
import com.oblera.formrepository.fieldsvalue.FieldsValueSystemRepository;
import com.oblera.formrepository.form.FormDataSource;
import com.oblera.formrepository.form.FormDiskRepository;
import com.oblera.formrepository.form.FormHandlerRepository;
import com.oblera.formrepository.form.FormMemoryRepository;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdInsertionFormObjectLocator {

    /**
     * Both are final, so one locator serves exactly one category and form type.
     */
    private final String categoryId;
    private final String formType;

    private Context context;
    /**
     * This single agent is handed to both the remote form client and the create-ad repository.
     */
    private TrackingAgent trackingAgent = new TrackingAgent(new ExceptionTrackingImpl());

    public AdInsertionFormObjectLocator(Context context, String categoryId, String formType) {
        // Keeping the application context rather than the caller's means the repositories built
        // later hold no reference to a short-lived Activity.
        this.context = context.getApplicationContext();
        this.categoryId = categoryId;
        this.formType = formType;
    }

    /**
     * Copies each DTO's value and text into a DataItem in the same order; an empty list yields an
     * empty list, and the list must not be null because the loop dereferences it.
     */
    private List<DataItem> toDataItems(List<DataItemDto> dataList) {
        List<DataItem> dataItems = new ArrayList<>();
        for (DataItemDto dto: dataList) {
            dataItems.add(new DataItem(dto.getValue(), dto.getText()));
        }
        return dataItems;
    }

    /**
     * OkHttp runs application interceptors in the order added, so FormBuilderInterceptor changes
     * the request before the Chuck interceptor sees it.
     */
    private AdInsertionGetFormApiRest createFormApiRest() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.addInterceptor(new FormBuilderInterceptor());
        clientBuilder.addInterceptor(new ChuckInterceptor(context));
        // The RxJava 2 call adapter lets service methods return RxJava 2 types, and the Gson
        // converter maps JSON bodies onto the DTOs.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .baseUrl(Constants.formBuilderUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(AdInsertionGetFormApiRest.class);
    }

    private FormDataSource createRemoteFormSource() {
        String version = "1";
        return new AdInsertionGetFormApiClient(createFormApiRest(), version, categoryId, trackingAgent);
    }

    private FormDataSource createDiskFormSource() {
        String version = "1";
        // Only the last factor is long: 1000 * 60 * 60 = 3,600,000 stays an int, then times 24L
        // gives 86,400,000, one day if read as milliseconds.
        long diskTimeout = 1000 * 60 * 60 * 24L;
        return new FormDiskRepository(context, categoryId, formType, diskTimeout, version);
    }

    /**
     * The dictionary service is built once, outside the lambda, so every field-data request reuses
     * the same client.
     */
    private FieldDataRepository createFieldDataRepository() {

        final FormBuilderDictionaryService dictionaryService = createDictionaryService();
        // Each call asks the server for fresh data for fieldToUpdate, given all current form
        // values and the category, and maps the DTO into a FieldData whose nested fields and
        // constraints are converted recursively.
        return (updatedForm, fieldToUpdate, dependentValues) -> {
            // Locale.toString uses underscores, so a default locale of es_ES is sent as es-ES.
            final String lang = Locale.getDefault().toString().replace("_", "-");
            // Single.fromObservable signals an error if the observable completes empty or emits
            // more than one item; the RxJava 2 Single is then bridged to RxJava 3 for the returned
            // type.
            return RxJavaBridge.toV3Single(Single.fromObservable(dictionaryService.getFieldData(lang,
                    fieldToUpdate.getId(),
                    updatedForm.getFormValues(),
                    categoryId,
                    "")
                    .map(dto -> new FieldData(dto.getValue(), dto.getLabel(), dto.getHint(), toDataItems(dto.getDataList()), dto.isHidden(),
                            dto.isDisabled(), dto.isRequired(), toFieldDataMap(dto.getFields()), toConstraints(dto.getConstraints())))));
        };
    }

    private FieldDataRepository createFieldDataMemoryRepository() {
        return new FieldDataMemoryRepository(5 * 60 * 1000L);
    }

    private FieldDataRepository createFieldDataHandlerRepository() {
        // The handler gets the in-memory repository first and the server-backed lambda second.
        return new FieldDataHandlerRepository(createFieldDataMemoryRepository(), createFieldDataRepository());
    }

    private FieldsValueRepository createFieldsValueRepository() {
        return new FieldsValueSystemRepository(categoryId, context);
    }

    private FormRepository createFormRepository() {
        // The sources are passed as memory, disk, remote in that order, and each call builds new
        // instances, including a new OkHttp client for the remote one.
        FormDataSource memoryFormRepository = createFormMemoryRepository();
        FormDataSource diskFormRepository = createDiskFormSource();
        FormDataSource remoteFormRepository = createRemoteFormSource();
        return new FormHandlerRepository(memoryFormRepository, diskFormRepository, remoteFormRepository);
    }

    private FormDataSource createFormMemoryRepository() {
        return new FormMemoryRepository(5 * 60 * 1000L);
    }

    private PublishEditAdRequestHeader createRequestHeader() {
        return new PublishEditAdRequestHeader("1");
    }


    private CreateAdApiRest createCreateAdApi() {
        RetrofitRestProvider provider = new RetrofitRestProvider(Constants.adInsertionUrl, createRequestHeader());
        provider.addInterceptor(new ChuckInterceptor(context));
        return provider.create(CreateAdApiRest.class);
    }

    private CreateAdRepository createCreateAdRepository() {
        String isDT = "1";
        return new CreateAdRepository(context, createCreateAdApi(), isDT, trackingAgent);
    }

    private ImageRepository createImageRepository() {
        return new FormBuilderImagesApiClient(Constants.photoUploaderUrl, new VibboGlideImageResizer(context));
    }

    private AdInsertionUserLocationRepository createUserLocationRepository() {
        return new AdInsertionUserLocationRepository(context);
    }

    public AdInsertionPresenter createPresenter() {
        // The same FieldsValueRepository instance goes to DoLoad and DoSaveFormStatus, so loading
        // and saving work through one object.
        FieldsValueRepository fieldsRepository = createFieldsValueRepository();
        FieldDataRepository fieldDataRepository = createFieldDataHandlerRepository();
        // doSetFieldValue is shared by DoLoad and the presenter, so both resolve dependent field
        // data through the same handler repository.
        final DoSetFieldValue doSetFieldValue = new DoSetFieldValue(fieldDataRepository);
        DoLoad doLoad = new DoLoad(createFormRepository(), doSetFieldValue, fieldsRepository);
        DoCreateAd doCreateAd = new DoCreateAd(createCreateAdRepository(), createUserLocationRepository());
        DoGetFormPage doGetFormPage = new DoGetFormPage();
        DoSaveFormStatus doSaveFormStatus = new DoSaveFormStatus(fieldsRepository);
        ImagesUseCases imagesUseCases = new ImagesUseCases(createImageRepository());
        DoSetUserLocation doSetUserLocation = new DoSetUserLocation(context);
        return new AdInsertionPresenter(doLoad, doCreateAd, doSetFieldValue, doGetFormPage, imagesUseCases, doSaveFormStatus, doSetUserLocation);
    }

    private FormBuilderDictionaryService createDictionaryService() {
        RetrofitRestProvider provider = new RetrofitRestProvider(Constants.formBuilderAltUrl, createRequestHeader());
        provider.addInterceptor(new ChuckInterceptor(context));
        return provider.create(FormBuilderDictionaryService.class);
    }

    /**
     * Recurses into nested fields, turning a FieldDataDto tree into a FieldData tree;
     * LinkedHashMap keeps server order, and a repeated field id replaces the earlier value but
     * keeps its first position.
     */
    private Map<String, FieldData> toFieldDataMap(List<FieldDataDto> fields) {
        Map<String, FieldData> fieldDataMap = new LinkedHashMap<>();
        for(FieldDataDto dto: fields) {
            fieldDataMap.put(dto.getFieldId(), new FieldData(dto.getValue(), dto.getLabel(), dto.getHint(), toDataItems(dto.getDataList()), dto.isHidden(),
                    dto.isDisabled(), dto.isRequired(), toFieldDataMap(dto.getFields()), toConstraints(dto.getConstraints())));
        }
        return fieldDataMap;
    }

    /**
     * Each ConstraintDto becomes a FormBuilderConstraint with its message and value, in the same
     * order.
     */
    private List<Constraint> toConstraints(List<ConstraintDto> constraints) {
        List<Constraint> constraintList = new ArrayList<>();
        for (ConstraintDto dto : constraints) {
            constraintList.add(new FormBuilderConstraint(dto.getMessage(), dto.getValue()));
        }
        return constraintList;
    }
}
