/*
 * Holds a form's fields and rules; field sets are flattened into one id-keyed map that backs the
 * value, error and error-message views.
 */
package com.oblera.formbuilder.entities

class Form(val id: String,
           val resourceId: String,
           val type: String,
           val label: String,
           val fields: List<Field>,
           val rules: List<Rule>,
           val actionLabel: String) {

    val allFields: List<Field>
        get() = fieldsMap.values.toList()

    val errors: Map<String, List<String>>
        get() = fieldsMap.map { it.key to it.value.checkConstraints() }
                .toMap()
                .mapValues {
                    val (_, value) = it
                    value
                }.filterValues { it.isNotEmpty() }

    val fieldsMap: Map<String, Field>
        get() = fields.flatMap { if (it is FieldSet) it.fields else listOf(it) }
                .map { it.id to it }.toMap()

    val formValues: Map<String, String>
        get() = fieldsMap.map { it.key to it.value.value }.toMap()

    var currentPage: String = ""
    var currentField: String = ""

    fun getFieldRule(field: Field): Rule? {
        return rules.find { rule -> rule.field == field }
    }

    fun setErrorMessagesToFields(errorMessages: Map<String, List<String>>) {
        // Ids with no matching field are skipped.
        errorMessages.map { (key, messages) ->
            fieldsMap[key]?.run {
                setErrorMessages(messages)
            }
        }
    }

}
