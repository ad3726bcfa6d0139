/*
 * Turns text changes in an EditText into filtered lists of data items, matching accent-free,
 * lowercase substrings. Filtering runs off the main thread, and results are delivered on it.
 */
package com.oblera.formui.view.extras.filteredlist

import android.widget.EditText
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import com.oblera.formbuilder.entities.DataItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.TimeUnit

object ListFilterer {

    private fun filterList(constraint: String, originalList: List<DataItem>): List<DataItem> {
        // Both sides are normalized, so typing "cafe" matches the text "Café"; matches keep their
        // original order.
        val normalizedConstraint = constraint.normalize()
        return originalList.filter { item -> item.text.normalize().contains(normalizedConstraint) }

    }

    private fun String.normalize(): String {
        return stripAccents().lowercase(Locale.getDefault())
    }

    private fun String.stripAccents(): String {
        // NFD splits an accented letter into its base letter plus combining marks, which the regex
        // then removes, so é becomes e.
        val string = Normalizer.normalize(this, Normalizer.Form.NFD)
        return "\\p{InCombiningDiacriticalMarks}+".toRegex().replace(string, "")
    }

    fun listenForFilterUpdates(
        editText: EditText,
        originalList: List<DataItem>
    ): Observable<List<DataItem>> {
        // Only text left unchanged for 200 ms is filtered, on the computation scheduler; a null
        // editable counts as empty text, and results move to the main thread for view updates.
        return editText.afterTextChangeEvents()
            .debounce(200L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { filterList(it.editable?.toString() ?: "", originalList) }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
