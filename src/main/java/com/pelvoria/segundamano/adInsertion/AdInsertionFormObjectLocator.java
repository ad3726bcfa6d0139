/*
 * Builds the ad insertion presenter for the "misc" form of one category by wiring use cases to
 * their data sources. createPresenter creates one FormAgent over a preferences store, a disk
 * repository and the form API. That agent is shared by loading, saving and restoring form state,
 * while field updates, image uploads and ad creation get their own agent or REST clients. The
 * protected factory methods can be overridden to replace these sources.
 */
package com.pelvoria.segundamano.adInsertion;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.usecase.DoCreateAd;
import com.pelvoria.segundamano.adInsertion.usecase.DoSetUserLocation;
import com.pelvoria.segundamano.utils.Utilidades;
import com.bumptech.glide.Glide;
import com.oblera.formagent.FormAgent;
import com.oblera.formagent.ImagesAgent;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.usecases.DoAddImage;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoRescueFormStatus;
import com.oblera.formbuilder.usecases.DoSaveFormStatus;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formrepository.FormApiClient;
import com.oblera.formrepository.FormDataSource;
import com.oblera.formrepository.FormDiskRepository;
import com.oblera.formrepository.FormRepository;
import com.oblera.formrepository.FormSystemRepository;
import com.oblera.formrepository.ImageSettings;
import com.oblera.formrepository.ImagesApiClient;
import com.oblera.formrepository.ImagesApiRest;
import com.oblera.formrepository.images.DefaultImageUploader;
import com.oblera.formrepository.images.GlideImageResizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;

public class AdInsertionFormObjectLocator {
    private Context context;
    private String fieldToken;
    private String categoryId;

    public AdInsertionFormObjectLocator(Context context, String categoryId, String imageToken) {
        // Keeps the application context so the locator does not hold on to an activity.
        this.context = context.getApplicationContext();
        // The imageToken argument is stored as fieldToken and later passed only to the image
        // uploader.
        this.fieldToken = imageToken;
        this.categoryId = categoryId;
    }

    public FormBuilderPresenter createPresenter() {
        FormAgent formAgent = createFormAgent();
        DoLoad doLoad = new DoLoad(formAgent);
        // DoLoad, DoSaveFormStatus and DoRescueFormStatus share this agent, so all three work on
        // the same FormRepository.
        DoSaveFormStatus doSaveFormStatus = new DoSaveFormStatus(formAgent);
        DoRescueFormStatus doRescueFormStatus = new DoRescueFormStatus(formAgent);
        // Field value changes use a separate agent backed only by the form API, without the
        // preferences or disk sources.
        DoSetFieldValue doSetFieldValue = new DoSetFieldValue(createFormBuilderAgent());
        DoAddImage doAddImage = new DoAddImage(createImagesAgent());
        // DoCreateAd gets a Retrofit proxy for CreateAdApiRest pointed at CREATE_AD_API_URL.
        DoCreateAd doCreateAd = new DoCreateAd(createCreateAdApi(), "1");
        DoSetUserLocation doSetUserLocation = new DoSetUserLocation();

        return new AdInsertionPresenter(
                doLoad,
                doSetFieldValue,
                doAddImage,
                doCreateAd,
                doSetUserLocation,
                doSaveFormStatus,
                doRescueFormStatus
        );
    }

    protected FormAgent createFormAgent() {
        List<FormDataSource> dataSources = new ArrayList<>();
        // The same "insertionForm" preferences file also holds the update time and version keys
        // given to the disk repository below.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "insertionForm",
                Context.MODE_PRIVATE
        );
        // Sources are added in this order: saved form state, the disk repository, then the API.
        dataSources.add(new FormSystemRepository(sharedPreferences, "insertionFormStatus"));
        // 24 * 60 * 60 * 1000L works out to 86,400,000 milliseconds, one day, and the L keeps the
        // product a long.
        dataSources.add(new FormDiskRepository(
                context,
                "insertionform.json",
                R.raw.insertionform,
                24 * 60 * 60 * 1000L,
                "1",
                sharedPreferences,
                "lastInsertionFormUpdate",
                "lastInsertionFormVersion"
        ));
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.FORM_API_URL)
                .build();
        dataSources.add(new FormApiClient(
                restAdapter,
                "1",
                "misc",
                categoryId
        ));

        FormRepository dataSource = new FormRepository(dataSources);
        return new FormAgent(dataSource);
    }

    /**
     * Combines an uploader for the images REST API, keyed by categoryId, "misc" and fieldToken,
     * with a Glide-based resizer and the size settings from createImageSettings.
     */
    private ImagesAgent createImagesAgent() {
        ImagesApiRest imagesRestApi = new RestAdapter.Builder()
                .setEndpoint(Constants.IMAGES_API_URL)
                .build()
                .create(ImagesApiRest.class);
        DefaultImageUploader imageUploader = new DefaultImageUploader(
                imagesRestApi,
                "1",
                categoryId,
                "misc",
                fieldToken
        );
        GlideImageResizer imageResizer = new GlideImageResizer(Glide.b(context));
        ImagesApiClient dataSource = new ImagesApiClient(
                imageUploader,
                imageResizer,
                createImageSettings()
        );
        return new ImagesAgent(dataSource);
    }

    protected FormAgent createFormBuilderAgent() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://forms-api.example")
                .build();
        FormDataSource dataSource = new FormApiClient(
                restAdapter,
                "1",
                "misc",
                categoryId
        );
        return new FormAgent(new FormRepository(Collections.singletonList(dataSource)));
    }

    private CreateAdApiRest createCreateAdApi() {
        return new RestAdapter.Builder()
                .setEndpoint(Constants.CREATE_AD_API_URL)
                .build()
                .create(CreateAdApiRest.class);
    }

    private ImageSettings createImageSettings() {
        // The defaults are 1920 × 1080. On very low memory devices each value is divided by 1.5
        // and truncated, giving 1280 × 720.
        int maxSize = 1920;
        int maxHeight = 1080;
        // Smaller images on very low memory devices
        if (Utilidades.isVeryLowMemoryDevice()) {
            maxSize = (int) (maxSize / 1.5f);
            maxHeight = (int) (maxHeight / 1.5f);
        }
        return new ImageSettings(maxSize, maxHeight, 100);
    }
}
