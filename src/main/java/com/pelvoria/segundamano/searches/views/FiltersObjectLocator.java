/*
 * Wires up the form-builder presenter for the search filters. A lazily created singleton holds the
 * application context and builds a chain of use cases on each createPresenter call. That chain
 * draws on three sources. The form repository is backed by a shared memory cache, a disk cache and
 * the remote search-form API. The field-data repository pairs a five-minute memory cache with a
 * dictionary web service. The submit repository also tracks searches. DTOs from the dictionary
 * service are converted recursively into form-builder entities.
 */
package com.pelvoria.segundamano.searches.views;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adEdition.repository.PublishEditAdRequestHeader;
import com.pelvoria.segundamano.adInsertion.FormBuilderConstraint;
import com.pelvoria.segundamano.adInsertion.FormBuilderDictionaryService;
import com.pelvoria.segundamano.adInsertion.repository.FiltersGetFormApiClient;
import com.pelvoria.segundamano.adInsertion.repository.FormBuilderInterceptor;
import com.pelvoria.segundamano.adInsertion.repository.FormBuilderSearchFormMonolith;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.searches.dataSources.FiltersFormHandlerRepository;
import com.pelvoria.segundamano.searches.dataSources.FiltersSubmitRepository;
import com.pelvoria.segundamano.searches.tracking.FabricSearchTracker;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.constraint.Constraint;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formbuilder.usecases.DoGetFormPage;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formbuilder.usecases.DoSubmit;
import com.oblera.formrepository.entities.ConstraintDto;
import com.oblera.formrepository.entities.DataItemDto;
import com.oblera.formrepository.entities.FieldDataDto;
import com.oblera.formrepository.fielddata.FieldDataHandlerRepository;
import com.oblera.formrepository.fielddata.FieldDataMemoryRepository;
import com.oblera.formrepository.form.FormDataSource;
import com.oblera.formrepository.form.FormDiskRepository;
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

public class FiltersObjectLocator {

    /**
     * Created by the first getInstance call with a non-null context; later contexts are ignored.
     * The instance stays null until a non-null context is passed.
     */
    private static FiltersObjectLocator instance;
    private Context context;
    private TrackingAgent trackingAgent;
    /**
     * Static and created once, so the form memory cache is shared by every presenter this locator
     * builds.
     */
    private static FormMemoryRepository formMemoryRepository;

    private FiltersObjectLocator(Context context) {
        trackingAgent = new TrackingAgent(new ExceptionTrackingImpl());
        this.context = context;
    }

    public static FiltersObjectLocator getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new FiltersObjectLocator(context);
        }
        return instance;
    }

    /**
     * Copies each DTO's value and text into a DataItem, keeping list order.
     */
    private List<DataItem> toDataItems (List<DataItemDto> dataListDto){
        List<DataItem> dataList = new ArrayList<>();
        for (DataItemDto dataItemDto: dataListDto) {
            dataList.add(new DataItem(dataItemDto.getValue(), dataItemDto.getText()));
        }
        return dataList;
    }

    /**
     * Builds a new Retrofit client on each call. Requests pass through FormBuilderInterceptor and
     * then ChuckInterceptor, responses are parsed with Gson, and calls return RxJava 2 types.
     */
    private FormBuilderSearchFormMonolith createSearchFormApi() {
        FormBuilderSearchFormMonolith searchFormApi;
        OkHttpClient.Builder client = new OkHttpClient().newBuilder();
        client.addInterceptor(new FormBuilderInterceptor());
        client.addInterceptor(new ChuckInterceptor(context));

        Retrofit searchFormApiRestAdapter = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .baseUrl(Constants.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        searchFormApi = searchFormApiRestAdapter.create(FormBuilderSearchFormMonolith.class);
        return searchFormApi;
    }



    private FieldDataRepository createFieldDataRepository() {
        FormBuilderDictionaryService service = createDictionaryService();
        // Each request sends the locale with '-' in place of '_' (for example, es_ES as es-ES),
        // plus the field id and the current form values, and converts the response DTO into
        // FieldData. Single.fromObservable fails if the service emits no item or more than one,
        // and the resulting RxJava 2 Single is bridged to RxJava 3.
        return (form, field, additionalParams) -> RxJavaBridge.toV3Single(Single.fromObservable(service.getFieldData(Locale.getDefault().toString().replace("_", "-"), field.getId(), form.getFormValues(), "search", "").map((fieldDataDto) -> new FieldData(fieldDataDto.getValue(), fieldDataDto.getLabel(), fieldDataDto.getHint(), toDataItems(fieldDataDto.getDataList()), fieldDataDto.isHidden(), fieldDataDto.isDisabled(), fieldDataDto.isRequired(), toFieldDataMap(fieldDataDto.getFields()), toConstraints(fieldDataDto.getConstraints())))));
    }

    private FieldDataRepository createFieldDataMemoryRepository() {
        // 5*60*1000L is five minutes in milliseconds.
        return new FieldDataMemoryRepository(5*60*1000L);
    }

    private FieldDataRepository createFieldDataHandlerRepository() {
        // A new memory cache is created for each handler, so cached field data is not shared
        // between presenters.
        return new FieldDataHandlerRepository(createFieldDataMemoryRepository(), createFieldDataRepository());
    }

    private FiltersSubmitRepository createSubmitRepository() {
        // The search tracker reports its errors through its own ExceptionTrackingImpl instance.
        return new FiltersSubmitRepository(context, new FabricSearchTracker(new ExceptionTrackingImpl()));
    }

    private FormDataSource createFormDataSource() {
        return new FiltersGetFormApiClient(createSearchFormApi(), trackingAgent);
    }

    private FormDiskRepository createFormDiskRepository() {
        // 86400000L is one day in milliseconds.
        return new FormDiskRepository(context, "search", "filtersform", 86400000L, "4");
    }

    private FormRepository createFormRepository() {
        return new FiltersFormHandlerRepository(getFormMemoryRepository(), createFormDiskRepository(), createFormDataSource());
    }

    private FormMemoryRepository getFormMemoryRepository(){
        // Also uses one day in milliseconds, the same span as the disk cache.
        if(formMemoryRepository == null)
            formMemoryRepository = new FormMemoryRepository(86400000L);
        return formMemoryRepository;
    }

    private PublishEditAdRequestHeader createRequestHeader() {
        return new PublishEditAdRequestHeader("4");
    }

    private FormBuilderDictionaryService createDictionaryService() {
        // Unlike createSearchFormApi, this client targets formBuilderAltUrl through
        // RetrofitRestProvider with a PublishEditAdRequestHeader, while still logging through
        // ChuckInterceptor.
        RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.formBuilderAltUrl, createRequestHeader());
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider.create(FormBuilderDictionaryService.class);
    }

    /**
     * @return new FormBuilderPresenter instance.
     */
    public FormBuilderPresenter createPresenter() {
        // One DoSetFieldValue serves both DoLoad and the presenter, so loading and later edits go
        // through the same field-data repository and its cache.
        DoSetFieldValue doSetFieldValue = new DoSetFieldValue(createFieldDataHandlerRepository());
        DoLoad doLoad = new DoLoad(createFormRepository(), doSetFieldValue, null);
        DoSubmit doSubmit = new DoSubmit(createSubmitRepository());
        DoGetFormPage doGetPage = new DoGetFormPage();
        return new FormBuilderPresenter(doLoad, doSubmit, doSetFieldValue, doGetPage);
    }
    
    /**
     * Recursive: each DTO's nested fields become its own map, to any depth. LinkedHashMap keeps
     * the DTO list order, and a repeated field id keeps only the last entry.
     */
    private Map<String, FieldData> toFieldDataMap(List<FieldDataDto> fieldDataDtoList) {
        Map<String, FieldData> fieldDataMap = new LinkedHashMap<>();
        for (FieldDataDto fieldData : fieldDataDtoList) {
            fieldDataMap.put(fieldData.getFieldId(), new FieldData(fieldData.getValue(), fieldData.getLabel(), fieldData.getHint(), toDataItems(fieldData.getDataList()), fieldData.isHidden(), fieldData.isDisabled(), fieldData.isRequired(), toFieldDataMap(fieldData.getFields()), toConstraints(fieldData.getConstraints())));
        }
        return fieldDataMap;
    }

    /**
     * Maps each constraint DTO's message and value into a FormBuilderConstraint, keeping order.
     */
    private List<Constraint> toConstraints(List<ConstraintDto> constraintsDto) {
        List<Constraint> constraints = new ArrayList<>();
        for (ConstraintDto constraint : constraintsDto) {
            constraints.add(new FormBuilderConstraint(constraint.getMessage(), constraint.getValue()));
        }
        return constraints;
    }
}
