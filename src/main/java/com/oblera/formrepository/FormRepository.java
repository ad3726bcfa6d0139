/*
 * Puts several FormDataSource instances behind one FormDataSource and works through them in list
 * order. Each operation starts with the first source in the list. The function given to e, which
 * takes a Throwable, repeats the same call on the rest of the list. When the list is empty, a new
 * RepositoryException is handed to Observable.a. After getForm or getRemoteFieldData gets a result
 * from a source, every source listed before it in formDataSources is given that result.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class FormRepository implements FormDataSource {

    /**
     * Sources in priority order. The same list, compared by reference, decides which sources
     * populateForm and propagateRemoteFieldData call.
     */
    private final List<FormDataSource> formDataSources;

    public FormRepository(List<FormDataSource> formDataSources) {
        // The given list is stored as is, so later changes to it change the lookup order.
        this.formDataSources = formDataSources;
    }

    @Override
    public Observable<FormResultDto> getForm() {
        return getForm(formDataSources);
    }

    /**
     * The list is normally formDataSources or a subList of it. Example with formDataSources [A,
     * B]: the function given to e for A calls getForm on [B]. Once B yields a form, populateForm
     * calls A.populate with it, and B itself is not populated.
     */
    public Observable<FormResultDto> getForm (final List<FormDataSource> list) {
        if (list.size() > 0) {

            final FormDataSource source = list.get(0);

            return source
                    .getForm()
                    .c(new Func1<FormResultDto, Observable<FormResultDto>>() {
                        @Override
                        public Observable<FormResultDto> call(FormResultDto formResultDto) {

                            // Fills the sources ahead of the one that answered, then passes the
                            // same result object on.
                            populateForm(source, formResultDto);

                            return Observable.a(formResultDto);
                        }
                    })
                    .e(new Func1<Throwable, Observable<? extends FormResultDto>>() {
                        @Override
                        public Observable<? extends FormResultDto> call(Throwable throwable) {
                            // subList gives a view of the remaining sources. At size 1 it gives an
                            // empty list, which ends the recursion at the RepositoryException
                            // below.
                            return getForm(list.subList(1, list.size()));
                        }
                    });
        }
        // Reached whenever list is empty, including when formDataSources itself is empty.
        return Observable.a(new RepositoryException());
    }

    /**
     * Calls populate on each source in formDataSources that comes before source, compared with ==.
     * If source is the first entry, nothing is called. If source is not in formDataSources at all,
     * every entry is called.
     */
    final void populateForm(FormDataSource source, FormResultDto formResultDto) {
        for (FormDataSource s:formDataSources) {
            if (source == s) {
                break;
            }

            s.populate(formResultDto);
        }
    }

    @Override
    public void populate(FormResultDto result) {
        // Do nothing
    }


    @Override
    public Observable<FieldDataDto> getRemoteFieldData(String url, Map<String, String> params) {
        return getRemoteFieldData(url, params, formDataSources);
    }

    /**
     * Uses the same first-to-last search as getForm(List), passing url and params unchanged to
     * each source in turn. A result is handed to propagateRemoteFieldData together with the source
     * that produced it.
     */
    public Observable<FieldDataDto> getRemoteFieldData(final String url, Map<String, String> params, List<FormDataSource> list) {
        if (list.size() > 0) {
            FormDataSource source = list.get(0);
            final FormDataSource finalSource = source;
            return source
                    .getRemoteFieldData(url, params)
                    .c(new Func1<FieldDataDto, Observable<FieldDataDto>>() {
                        @Override
                        public Observable<FieldDataDto> call(FieldDataDto fieldDataDto) {

                            propagateRemoteFieldData(finalSource, url, params, fieldDataDto);

                            return Observable.a(fieldDataDto);
                        }
                    })
                    .e(new Func1<Throwable, Observable<? extends FieldDataDto>>() {
                        @Override
                        public Observable<? extends FieldDataDto> call(Throwable throwable) {
                            return getRemoteFieldData(url, params, list.subList(1, list.size()));
                        }
                    });
        }
        return Observable.a(new RepositoryException());
    }

    /**
     * Mirrors populateForm: each source before source in formDataSources gets
     * populateRemoteFieldData with the same url, params and data.
     */
    final void propagateRemoteFieldData(FormDataSource source, String url, Map<String, String> params, FieldDataDto fieldDataDto) {
        for (FormDataSource s:formDataSources) {
            if (source == s) {
                break;
            }

            s.populateRemoteFieldData(url, params, fieldDataDto);
        }
    }

    @Override
    public void populateRemoteFieldData(String url, Map<String, String> params, FieldDataDto fieldDataDto) {
        // Do nothing
    }

    @Override
    public Observable<String> restoreFormStatus() {
        return restoreFormStatus(formDataSources);
    }

    /**
     * Uses the same search order as getForm(List), but nothing is filled back. The function given
     * to c only wraps the string again with Observable.a, so earlier sources never receive a
     * restored status.
     */
    public Observable<String> restoreFormStatus(final List<FormDataSource> list) {
        if (list.size() > 0) {

            FormDataSource source = list.get(0);
            return (source
                    .restoreFormStatus()
                    .c(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return Observable.a(s);
                        }
                    })
                    .e(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            return restoreFormStatus(list.subList(1, list.size()));
                        }
                    })
            );
        }
        return Observable.a(new RepositoryException());
    }

    @Override
    public Observable<Boolean> saveFormStatus(String data) {
        return saveFormStatus(data, formDataSources);
    }

    /**
     * Offers data to the sources in order, and the Boolean from the first source that yields one
     * is returned. The function given to e passes the same data on to the next source.
     */
    public Observable<Boolean> saveFormStatus(final String data, final List<FormDataSource> list) {
        if (list.size() > 0) {

            FormDataSource source = list.get(0);
            return (source
                    .saveFormStatus(data)
                    .c(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean s) {
                            return Observable.a(s);
                        }
                    })
                    .e(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            return saveFormStatus(data, list.subList(1, list.size()));
                        }
                    })
            );
        }
        return Observable.a(new RepositoryException());
    }

}
