/*
 * Presenter for a paged form screen: it loads a form through DoLoad, moves between pages with
 * DoGetFormPage, and hands field edits, image actions, saving, clearing and submitting to their
 * use cases, reporting each step to FormTracker and to the view. Rx work subscribes on
 * subscribeOnScheduler, is delivered on scheduler, and its Disposable is added to
 * compositeDisposable so stop() can cancel it. Edits that arrive before a form is loaded are
 * queued and replayed once it loads. Page errors also steer navigation: the first-page exception
 * closes the form and the last-page exception submits it. The usual order of calls is setView,
 * startForm, then stop, with start() renewing subscriptions after a stop.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormPage;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.exception.FirstFormPageException;
import com.oblera.formbuilder.exception.LastFormPageException;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formbuilder.repository.FieldsValueRepository;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formbuilder.repository.ImageRepository;
import com.oblera.formbuilder.repository.SubmitRepository;
import com.oblera.formbuilder.tracker.FormBuilderEvent;
import com.oblera.formbuilder.tracker.FormTracker;
import com.oblera.formbuilder.usecases.DoGetFormPage;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoSaveFormStatus;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formbuilder.usecases.DoSubmit;
import com.oblera.formbuilder.usecases.ImagesUseCases;
import com.oblera.formbuilder.views.FormImagesViewInterface;
import com.oblera.formbuilder.views.FormMapViewInterface;
import com.oblera.formbuilder.views.FormViewInterface;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FormBuilderPresenter<T> implements FormPresenter {

    /**
     * Use cases come from the Builder or a constructor; imagesUseCases and doSaveFormStatus may be
     * null, and saveForm and clearForm check doSaveFormStatus before using it.
     */
    protected DoLoad doLoad;
    protected final DoSubmit<T> doSubmit;
    protected DoSetFieldValue doSetFieldValue;
    protected DoGetFormPage doGetFormPage;
    protected ImagesUseCases imagesUseCases;
    protected DoSaveFormStatus doSaveFormStatus;

    protected CompositeDisposable compositeDisposable;
    /**
     * scheduler is where results reach the view; subscribeOnScheduler is where the use-case work
     * runs.
     */
    protected Scheduler scheduler;
    protected Scheduler subscribeOnScheduler;

    /**
     * Until setView is called, and again after stop(), view points at this NullView rather than
     * null.
     */
    protected final FormViewInterface nullView = new FormViewInterface.NullView();
    protected FormViewInterface view = nullView;

    protected final FormImagesViewInterface nullImagesView = new FormImagesViewInterface.NullImagesView();
    protected FormImagesViewInterface imagesView = nullImagesView;

    protected final FormMapViewInterface nullMapView = new FormMapViewInterface.NullMapView();
    protected FormMapViewInterface mapView = nullMapView;

    /**
     * A single-thread executor, so text value changes and field reloads run one at a time in the
     * order they were submitted, off the caller's thread.
     */
    protected ExecutorService changeValueQueue;
    /**
     * Stays null until onNextLoadForm stores a loaded form; many methods below call form.getId()
     * and so need a loaded form.
     */
    protected Form form;

    /**
     * Holds edits made while form is still null; applyQueuedChanges runs them once the form
     * arrives.
     */
    private List<Runnable> queuedFieldUpdates = new ArrayList<>();
    private ImageFieldPresenterHelper imageFieldPresenterHelper;

    public FormBuilderPresenter(Scheduler scheduler,
                                Scheduler subscribeOnScheduler,
                                DoLoad doLoad,
                                DoSubmit<T> doSubmit,
                                DoSetFieldValue doSetFieldValue,
                                DoGetFormPage doGetFormPage,
                                ImagesUseCases imagesUseCases,
                                DoSaveFormStatus doSaveFormStatus) {
        // compositeDisposable must exist before provideSubscribeToSetFieldValue runs, because that
        // method adds its subscription to it.
        this.compositeDisposable = new CompositeDisposable();
        this.scheduler = scheduler;
        this.subscribeOnScheduler = subscribeOnScheduler;
        this.doLoad = doLoad;
        this.doSubmit = doSubmit;
        this.doSetFieldValue = doSetFieldValue;
        this.doGetFormPage = doGetFormPage;
        this.imagesUseCases = imagesUseCases;
        this.doSaveFormStatus = doSaveFormStatus;

        // The helper gets the same use cases and schedulers, so image work follows the same
        // threading as the rest of the presenter.
        this.imageFieldPresenterHelper = new ImageFieldPresenterHelper(imagesUseCases, subscribeOnScheduler, scheduler);
        provideSubscribeToSetFieldValue();
        changeValueQueue = Executors.newSingleThreadExecutor();
    }

    /* Deprecated constructors */

    @Deprecated
    public FormBuilderPresenter(DoLoad doLoad,
                                DoSubmit<T> doSubmit,
                                DoSetFieldValue doSetFieldValue,
                                DoGetFormPage doGetFormPage) {

        // The deprecated constructors run work on the Rx io scheduler and deliver results on the
        // Android main thread; each passes null for any use case it does not take.
        this(AndroidSchedulers.mainThread(), Schedulers.io(),
            doLoad, doSubmit,
            doSetFieldValue,
            doGetFormPage, null, null);
    }

    @Deprecated
    public FormBuilderPresenter(DoLoad doLoad,
                                DoSubmit<T> doSubmit,
                                DoSetFieldValue doSetFieldValue,
                                DoGetFormPage doGetFormPage,
                                ImagesUseCases imagesUseCases) {
        this(AndroidSchedulers.mainThread(), Schedulers.io(),
            doLoad, doSubmit,
            doSetFieldValue,
            doGetFormPage, imagesUseCases, null);
    }

    @Deprecated
    public FormBuilderPresenter(DoLoad doLoad,
                                DoSubmit<T> doSubmit,
                                DoSetFieldValue doSetFieldValue,
                                DoGetFormPage doGetFormPage,
                                DoSaveFormStatus doSaveFormStatus) {
        this(AndroidSchedulers.mainThread(), Schedulers.io(),
            doLoad, doSubmit,
            doSetFieldValue,
            doGetFormPage, null, doSaveFormStatus);
    }

    @Deprecated
    public FormBuilderPresenter(DoLoad doLoad,
                                DoSubmit<T> doSubmit,
                                DoSetFieldValue doSetFieldValue,
                                DoGetFormPage doGetFormPage,
                                ImagesUseCases imagesUseCases,
                                DoSaveFormStatus doSaveFormStatus) {
        this(AndroidSchedulers.mainThread(), Schedulers.io(),
            doLoad, doSubmit,
            doSetFieldValue,
            doGetFormPage, imagesUseCases, doSaveFormStatus);
    }

    /**
     * Runs the queued lambdas in the order they were added, then clears the list so none runs
     * twice. It is called only after form is assigned, so the lambdas read the loaded form.
     */
    private void applyQueuedChanges() {
        for (Runnable runnable : queuedFieldUpdates) {
            runnable.run();
        }
        queuedFieldUpdates.clear();
    }

    private void onSetFieldValueError(Field field, Throwable throwable) {
        FormTracker.send(new FormBuilderEvent.OnSetFieldValueError(form, field, throwable));
    }

    /**
     * Updates that arrive while no form is loaded are dropped, not queued.
     */
    private void onSetFieldValueNext(Field field) {
        if (form != null) {
            FormTracker.send(new FormBuilderEvent.OnFieldUpdateFromRules(form, field));
            view.onFieldUpdated(field.getId());
        }
    }

    @Override
    public void clearForm() {
        // An empty id is reported when no form has been loaded yet.
        FormTracker.send(new FormBuilderEvent.OnClear(form != null ? form.getId() : ""));
        view.onClearForm();

        // With persistence and a loaded form, the stored status is cleared first and the form
        // reloads only once that succeeds; if it fails, the view gets the error and nothing
        // reloads. Without persistence, the form reloads straight away.
        if (doSaveFormStatus != null && form != null) {
            compositeDisposable.add(doSaveFormStatus.clearFormStatus(form)
                .subscribeOn(subscribeOnScheduler)
                .observeOn(scheduler)
                .subscribe(
                    result -> {
                        FormTracker.send(new FormBuilderEvent.OnCleared(form.getId()));
                        view.onFormCleared();
                        startForm();
                    },
                    throwable -> {
                        FormTracker.send(new FormBuilderEvent.OnClearError(form.getId(), throwable));
                        view.onFailedClearForm(throwable);
                    }));
        } else {
            startForm();
        }
    }

    @Override
    public Form getForm() {
        return form;
    }

    /**
     * True when no form is loaded, when no page is current (empty id), or when the current page id
     * equals the form id, e.g. form "f1" with current page "f1".
     */
    @Override
    public boolean isMainFormView() {
        return form == null ||
            "".equals(form.getCurrentPage()) ||
            this.form.getCurrentPage().equals(this.form.getId());
    }

    /**
     * Used after a submit fails validation: it asks for the first page that has errors, so the
     * user lands on a field that needs fixing.
     */
    protected void loadFirstErrorFormPage(Throwable throwable) {
        FormTracker.send(new FormBuilderEvent.OnLoadFirstPageError(form.getId(), throwable));
        view.onLoadFormPage();
        compositeDisposable.add(doGetFormPage.getFirstErrorFormPage(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onLoadPage, this::onLoadPageError));
    }

    /**
     * Used when the loaded form has no current page; loadFormPage is used when a stored page
     * should be resumed. Both call getFormPage and differ only in the tracker event they send.
     */
    protected void loadFirstFormPage() {
        FormTracker.send(new FormBuilderEvent.OnLoadFirstPage(form.getId()));
        view.onLoadFormPage();
        compositeDisposable.add(doGetFormPage.getFormPage(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onLoadPage, this::onLoadPageError));
    }

    protected void loadFormPage() {
        view.onLoadFormPage();
        FormTracker.send(new FormBuilderEvent.OnPageLoad(form.getId()));
        compositeDisposable.add(doGetFormPage.getFormPage(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onLoadPage, this::onLoadPageError));
    }

    /**
     * Validation errors are only reported to the tracker here; the next page is requested whether
     * or not errors exist.
     */
    @Override
    public void loadNextFormPage() {
        FormTracker.send(new FormBuilderEvent.OnNextPage(form.getId()));
        view.onLoadFormPage();

        Map<String, List<String>> errors = form.getErrors();
        if (!errors.isEmpty()) {
            FormTracker.send(
                new FormBuilderEvent.OnValidationError(form.getId(), errors));
        }

        // When there is no next page, the error path receives LastFormPageException and
        // onLoadPageError submits the form.
        compositeDisposable.add(doGetFormPage.getNextFormPage(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onLoadPage, this::onLoadPageError));
    }

    /**
     * On the first page the request fails with FirstFormPageException, and onLoadPageError closes
     * the form.
     */
    @Override
    public void loadPreviousFormPage() {
        FormTracker.send(new FormBuilderEvent.OnPreviousPage(form.getId()));
        view.onLoadFormPage();
        compositeDisposable.add(doGetFormPage.getPreviousFormPage(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onLoadPage, this::onLoadPageError));
    }

    /**
     * Once a form is loaded, back means previous page, which closes the form from its first page.
     * Before a form is loaded, it closes the form at once.
     */
    @Override
    public void onBackPressed() {
        if (form != null) {
            loadPreviousFormPage();
        } else {
            view.onCloseForm();
        }
    }

    protected void onErrorLoadForm(Throwable throwable) {
        view.onFormNotLoaded(throwable);
        // The form id is unknown when loading fails, so an empty id is reported.
        FormTracker.send(new FormBuilderEvent.OnFormLoadError("", throwable));
    }

    /**
     * The image methods below pass the current form to the shared helper, which holds the image
     * use cases and the images view.
     */
    @Override
    public void onImageClick(ImageField field, ImageContainer image) {
        imageFieldPresenterHelper.onImageClick(form, field, image);
    }

    @Override
    public void onImageMove(ImageField field, ImageContainer image, int toPosition) {
        imageFieldPresenterHelper.onImageMove(form, field, image, toPosition);
    }

    /**
     * Records the page the use case returned as the form's current page. isMainFormView and the
     * next resume through loadFormPage depend on this value.
     */
    protected void onLoadPage(final FormPage formPage) {
        form.setCurrentPage(formPage.getCurrentPageId());
        FormTracker.send(new FormBuilderEvent.OnPageLoaded(form.getId()));
        view.onFormPageLoaded(formPage);
    }

    /**
     * The two page-boundary exceptions are treated as navigation, not failures; any other
     * throwable is shown to the view as a page-load error.
     */
    protected void onLoadPageError(final Throwable throwable) {
        if (throwable instanceof FirstFormPageException) {
            //VIEW Close the form
            FormTracker.send(new FormBuilderEvent.OnClose(form.getId()));
            view.onCloseForm();
        } else if (throwable instanceof LastFormPageException) {
            //VIEW Submit the form
            onSubmit();
        } else {
            FormTracker.send(new FormBuilderEvent.OnPageLoadError(form.getId(), throwable));
            view.onFormPageNotLoaded(throwable);
        }
    }

    /**
     * Images picked before the form loads are queued and applied after onNextLoadForm stores the
     * form.
     */
    @Override
    public void onNewImageSelection(List<String> images) {
        if (form != null) {
            imageFieldPresenterHelper.onNewImageSelection(form, images);
        } else {
            queuedFieldUpdates.add(() -> imageFieldPresenterHelper.onNewImageSelection(form, images));
        }
    }

    /**
     * The order of steps matters: the form is stored before queued changes run so they can read
     * it, and queued changes run before the page loads. Example: getCurrentPage() returns "" for a
     * new form, so the first page loads; a stored id such as "p2" resumes that page.
     */
    protected void onNextLoadForm(Form form) {
        this.form = form;
        this.view.onFormLoaded();
        FormTracker.send(new FormBuilderEvent.OnFormLoaded(this.form.getId(), form));
        applyQueuedChanges();
        if (this.form.getCurrentPage().isEmpty()) {
            loadFirstFormPage();
        } else {
            loadFormPage();
        }
    }

    /**
     * Stores the field's id as the form's current field before the view opens the activity for it.
     */
    @Override
    public void onOpenActivity(Field field) {
        form.setCurrentField(field.getId());
        FormTracker.send(new FormBuilderEvent.OnOpenActivity(form.getId()));
        view.onOpenActivity(field);
    }

    @Override
    public void onRefreshImage(ImageField field, ImageContainer image) {
        imageFieldPresenterHelper.onRefreshImage(form, field, image);
    }

    @Override
    public void onRemoveImageClick(ImageField field, ImageContainer image) {
        imageFieldPresenterHelper.onRemoveImageClick(form, field, image);
    }

    /**
     * Called either by the user or by onLoadPageError when there is no next page. The result goes
     * to onSubmitNext or onSubmitError on scheduler.
     */
    @Override
    public void onSubmit() {
        FormTracker.send(new FormBuilderEvent.OnSubmit(form.getId(), form, form.getFormValues()));
        view.onSubmitForm();
        compositeDisposable.add(doSubmit.execute(form)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onSubmitNext, this::onSubmitError));
    }

    /**
     * A FieldsBadFilledException sends the user to the first page with errors and logs its field
     * errors. Other errors log the submitted values. In both cases the view is told the form was
     * not submitted.
     */
    protected void onSubmitError(Throwable throwable) {
        if (throwable instanceof FieldsBadFilledException) {
            loadFirstErrorFormPage(throwable);
            FormTracker.send(new FormBuilderEvent.OnValidationError(
                form.getId(),
                ((FieldsBadFilledException) throwable).getErrors(),
                throwable.getCause()));
        } else {
            FormTracker.send(
                new FormBuilderEvent.OnSubmitError(form.getId(), throwable, form.getFormValues()));
        }
        view.onFormUnsubmitted(throwable);
    }

    /**
     * The response type T comes from the SubmitRepository given to the Builder and is passed to
     * the view untouched, together with the form.
     */
    protected void onSubmitNext(final T submitResponse) {
        FormTracker.send(new FormBuilderEvent.OnSubmitted(form.getId(), form, form.getFormValues()));
        view.onFormSubmited(submitResponse, form);
    }

    @Override
    public void onTextFieldClicked(String fieldId, boolean isFocused) {
        FormTracker.send(
            new FormBuilderEvent.OnTextFieldClicked(fieldId, isFocused, this.form.getId()));
    }

    /**
     * serialize() makes emissions from several threads reach the subscriber one at a time, and
     * observeOn moves them to scheduler before the view is touched. Errors on this stream are
     * dropped without telling the view.
     */
    protected void provideSubscribeToSetFieldValue() {
        Observable<Field> stream = doSetFieldValue.getFieldToUpdateStream();

        compositeDisposable.add(
            stream.serialize()
                .observeOn(scheduler)
                .subscribe(
                    field -> onSetFieldValueNext(field),
                    throwable -> { /* No-op */ }
                )
        );
    }

    @Override
    public void reloadField(Field field) {
        FormTracker.send(new FormBuilderEvent.OnFieldReload(form.getId(), field));
        // Runs on changeValueQueue, so it waits behind any value changes submitted before it;
        // nothing here subscribes to a result.
        changeValueQueue.submit(() -> doSetFieldValue.reloadField(form, field));
    }

    @Override
    public void saveForm() {
        view.onSaveForm();

        // Saving needs both a save-status use case and a loaded form. Without them, an
        // IllegalStateException is built and given to the view without any use-case call.
        if (doSaveFormStatus != null && form != null) {
            FormTracker.send(new FormBuilderEvent.OnSave(form.getId()));
            compositeDisposable.add(doSaveFormStatus.saveFormStatus(form)
                .subscribeOn(subscribeOnScheduler)
                .observeOn(scheduler).subscribe(
                    result -> {
                        FormTracker.send(new FormBuilderEvent.OnSaved(form.getId()));
                        view.onFormSaved();
                    },
                    throwable -> {
                        FormTracker.send(new FormBuilderEvent.OnSaveError(form.getId(), throwable));
                        view.onSaveFormFailed(throwable);
                    }));
        } else {
            IllegalStateException ex;
            // Example: a Builder with no fieldsValueRepository gives a null doSaveFormStatus, so
            // saving a loaded form reports "doSaveFormStatus can't be null" with the form id. A
            // null form reports "form can't be null" with an empty id, whether or not
            // doSaveFormStatus is null.
            if (doSaveFormStatus == null && form != null) {
                ex = new IllegalStateException("doSaveFormStatus can't be null");
                FormTracker.send(new FormBuilderEvent.OnSaveError(form.getId(), ex));
            } else {
                ex = new IllegalStateException("form can't be null");
                FormTracker.send(new FormBuilderEvent.OnSaveError("", ex));
            }
            view.onSaveFormFailed(ex);
        }
    }

    @Override
    @Deprecated
    public void setFieldSet(String idFieldSet,
                            List<? extends Field> fields,
                            String fieldSetTitle,
                            String fieldSetSubtitle) {
        // Only the fieldset id is applied, by making it the form's current page.
        this.form.setCurrentPage(idFieldSet);
    }

    @Override
    public void setFieldValue(String fieldId, LocationMap location) {
        FormTracker.send(
            new FormBuilderEvent.OnMapFieldSetValue(form.getId(), fieldId, location));
        // fieldId must name a MapField in the form's field map, because the cast throws
        // ClassCastException for any other field type. Unlike text values, this change runs as an
        // Rx call and not on changeValueQueue.
        MapField field = (MapField) form.getFieldsMap().get(fieldId);
        compositeDisposable.add(doSetFieldValue.setFieldValue(form, field, location)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(
                updatedField -> onSetFieldValueNext(updatedField),
                throwable -> onSetFieldValueError(field, throwable)
            ));
    }

    @Override
    public void setFormImagesListener(FormImagesListener formImagesListener) {
        // Image listeners and views are held by the helper, which does the image work; imagesView
        // is also kept here so stop() can reset it.
        imageFieldPresenterHelper.setFormImagesListener(formImagesListener);
    }

    @Override
    public void setImagesView(FormImagesViewInterface imagesView) {
        this.imagesView = imagesView;
        imageFieldPresenterHelper.setImagesView(imagesView);
    }

    @Override
    public void setValueField(final Field field, final String value) {
        // The change is queued on the single-thread executor, so rapid edits to the same field are
        // applied in the order typed.
        FormTracker.send(new FormBuilderEvent.OnFieldSetValue(form.getId(), field, value));
        changeValueQueue.submit(() -> doSetFieldValue.setFieldValue(form, field, value));
    }

    @Override
    public void setValueField(final String fieldId, final String value) {
        // With a form loaded, the view is told at once and the change is queued. Without one, the
        // whole step is deferred until applyQueuedChanges, so the field lookup uses the loaded
        // form.
        if (form != null) {
            view.onFieldUpdated(fieldId);
            setValueField(form.getFieldsMap().get(fieldId), value);
        } else {
            queuedFieldUpdates.add(
                () -> {
                    view.onFieldUpdated(fieldId);
                    setValueField(form.getFieldsMap().get(fieldId), value);
                });
        }
    }

    @Override
    public void setView(FormViewInterface view) {
        this.view = view;
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so after stop() a new
     * one is needed and the field-update stream must be subscribed again.
     */
    @Override
    public void start() {
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
            provideSubscribeToSetFieldValue();
        }
    }

    /**
     * The form is fetched by the identifier the view provides; no form id is known yet, so the
     * load event carries an empty id.
     */
    @Override
    public void startForm() {
        FormTracker.send(new FormBuilderEvent.OnFormLoad(""));
        view.onLoadForm();
        compositeDisposable.add(doLoad.execute(view.getFormIdentifier())
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onNextLoadForm, this::onErrorLoadForm));
    }

    /**
     * Cancels all pending Rx work and stops the field-value use case, then points the views back
     * at their NullView instances, so later calls reach those and not a detached view.
     */
    @Override
    public void stop() {
        imageFieldPresenterHelper.onStop();
        compositeDisposable.dispose();
        doSetFieldValue.stop();
        this.view = nullView;
        this.imagesView = nullImagesView;
        this.mapView = nullMapView;
    }

    /**
     * Same as startForm(), but the query parameters are passed to DoLoad with the view's
     * identifier.
     */
    @Override
    public void startForm(Map<String, String> queryParams) {
        FormTracker.send(new FormBuilderEvent.OnFormLoad(""));
        view.onLoadForm();
        compositeDisposable.add(doLoad.execute(view.getFormIdentifier(), queryParams)
            .subscribeOn(subscribeOnScheduler)
            .observeOn(scheduler)
            .subscribe(this::onNextLoadForm, this::onErrorLoadForm));
    }

    /**
     * Wires the use cases from repositories. The form and submit repositories are required; the
     * field data, field values and image repositories are optional. Without defaults changed, work
     * runs on Schedulers.io() and results arrive on the Android main thread.
     */
    public static class Builder<T> {
        private FormRepository formRepository;
        private SubmitRepository<T> submitRepository;

        private FieldsValueRepository fieldsValueRepository;
        private FieldDataRepository fieldDataRepository;
        private ImageRepository imageRepository;

        private Scheduler subscribeOnScheduler = Schedulers.io();
        private Scheduler observeOnScheduler = AndroidSchedulers.mainThread();

        public Builder(FormRepository formRepository,
                       SubmitRepository<T> submitRepository) {
            this.formRepository = formRepository;
            this.submitRepository = submitRepository;
        }

        private DoGetFormPage provideDoGetFormPage() {
            return new DoGetFormPage();
        }

        /**
         * DoLoad gets the same DoSetFieldValue as the presenter, and gets the field values
         * repository when one is set or null otherwise.
         */
        private DoLoad provideDoLoad(DoSetFieldValue doSetFieldValue) {
            if (fieldsValueRepository != null) {
                return new DoLoad(formRepository, doSetFieldValue, fieldsValueRepository);
            } else {
                return new DoLoad(formRepository, doSetFieldValue, null);
            }
        }

        /**
         * Without a field values repository there is no save-status use case: saveForm then
         * reports an error and clearForm just reloads the form.
         */
        private DoSaveFormStatus provideDoSaveFormStatus() {
            if (fieldsValueRepository != null) {
                return new DoSaveFormStatus(fieldsValueRepository);
            } else {
                return null;
            }
        }

        /**
         * With no field data repository set, the no-argument DoSetFieldValue is used.
         */
        private DoSetFieldValue provideDoSetFieldValue() {
            if (fieldDataRepository != null) {
                return new DoSetFieldValue(fieldDataRepository);
            } else {
                return new DoSetFieldValue();
            }
        }

        private DoSubmit<T> provideDoSubmit() {
            return new DoSubmit<>(submitRepository);
        }

        /**
         * With no image repository set, the presenter and its image helper get a null
         * ImagesUseCases.
         */
        private ImagesUseCases provideImagesUseCases() {
            if (imageRepository != null) {
                return new ImagesUseCases(imageRepository);
            } else {
                return null;
            }
        }

        public FormBuilderPresenter<T> build() {
            // One DoSetFieldValue is created first and shared by DoLoad and the presenter, so
            // loading and editing act on the same instance.
            DoSetFieldValue doSetFieldValue = provideDoSetFieldValue();
            return new FormBuilderPresenter<>(observeOnScheduler,
                subscribeOnScheduler,
                provideDoLoad(doSetFieldValue),
                provideDoSubmit(),
                doSetFieldValue,
                provideDoGetFormPage(),
                provideImagesUseCases(),
                provideDoSaveFormStatus());
        }

        /**
         * The setters below replace one value each and return this for chaining; call them before
         * build(), which reads the values only once.
         */
        public Builder fieldDataRepository(FieldDataRepository fieldDataRepository) {
            this.fieldDataRepository = fieldDataRepository;
            return this;
        }

        public Builder fieldsValueRepository(FieldsValueRepository fieldsValueRepository) {
            this.fieldsValueRepository = fieldsValueRepository;
            return this;
        }

        public Builder imageRepository(ImageRepository imageRepository) {
            this.imageRepository = imageRepository;
            return this;
        }

        public Builder observeOnScheduler(Scheduler observeOnScheduler) {
            this.observeOnScheduler = observeOnScheduler;
            return this;
        }

        public Builder subscribeOnScheduler(Scheduler subscribeOnScheduler) {
            this.subscribeOnScheduler = subscribeOnScheduler;
            return this;
        }
    }
}
