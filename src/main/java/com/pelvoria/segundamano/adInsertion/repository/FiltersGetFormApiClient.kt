/*
 * Supplies the search filters form as a FormDataSource: getForm fetches it through the Retrofit
 * search form service, bridges the RxJava 2 Single to RxJava 3, and sends any failure to tracking
 * before re-emitting it, while populate ignores its input.
 */
package com.pelvoria.segundamano.adInsertion.repository

import com.pelvoria.segundamano.tracking.TrackingAgent
import com.oblera.formbuilder.entities.FormIdentifier
import com.oblera.formrepository.entities.FormResourceDto
import com.oblera.formrepository.form.FormDataSource

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.core.Single

/** [FormDataSource] that loads the search filters form, reporting any error to tracking before passing it on. */
class FiltersGetFormApiClient(private val formBuilderSearchFormMonolith: FormBuilderSearchFormMonolith,
                              private val tracking: TrackingAgent) : FormDataSource {
    override fun getForm(formIdentifier: FormIdentifier): Single<FormResourceDto> {
        return  RxJavaBridge.toV3Single(formBuilderSearchFormMonolith.getForm())
                .onErrorResumeNext { throwable ->
                    throwable.reportError().let { Single.error(it) }
                }
    }

    override fun populate(formResourceDto: FormResourceDto) {
        //Do nothing.
    }
    /**
     * Returns the same Throwable after tracking it, so subscribers get the original error and not
     * a wrapper.
     */
    private fun Throwable.reportError(): Throwable = apply {
        tracking.trackError(this)
    }
}
