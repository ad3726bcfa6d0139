/*
 * Implements FieldsValueRepository with no storage: every read emits an empty map, and every set
 * or clear emits true at once without touching the form.
 */
package com.oblera.formbuilder.repository.empty

import com.oblera.formbuilder.entities.Form
import com.oblera.formbuilder.repository.FieldsValueRepository
import io.reactivex.rxjava3.core.Single

class EmptyFieldsValueRepository : FieldsValueRepository {
    override fun getFieldsValue(form: Form): Single<Map<String, String>> = Single.just(emptyMap())
    override fun setFieldsValue(form: Form) = Single.just(true)
    override fun clearFieldsValue(form: Form) = Single.just(true)
}
