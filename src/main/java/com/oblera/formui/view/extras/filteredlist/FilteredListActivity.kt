/*
 * Shows a picker field's data items in a searchable list and returns the chosen item's value as
 * the activity result. Callers build the launch intent with newInstance, which stores the field
 * and its icon map in companion properties. onCreate accepts them only when the field id in the
 * intent matches. Text typed in the filter box goes through ListFilterer, whose results replace
 * displayedList and refresh FilteredListAdapter. A row tap, or done/next with exactly one match
 * left, calls setActivityResult, which returns RESULT_OK with the item value and field id and
 * finishes.
 */
package com.oblera.formui.view.extras.filteredlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblera.formbuilder.entities.DataItem
import com.oblera.formbuilder.entities.PickerField
import com.oblera.formui.R
import com.oblera.formui.base.extensions.stringExtra
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class FilteredListActivity : AppCompatActivity() {

    companion object {

        const val SELECTED_DATA_ITEM_KEY = "RESULT"
        const val FIELD_ID_KEY = "FIELD"
        const val FIELD_ID_TITLE = "TITLE"

        /**
         * Puts the field id and label in the intent and overwrites the shared static field and
         * icons, so it must run before the activity starts; a later call replaces whatever an
         * earlier one stored.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            context: Context,
            pickerField: PickerField,
            fieldIcons: Map<String, Int> = mapOf()
        ): Intent {
            val intent = Intent(context, FilteredListActivity::class.java)
            intent.putExtra(FIELD_ID_KEY, pickerField.id)
            intent.putExtra(FIELD_ID_TITLE, pickerField.label)
            staticFieldIcons = fieldIcons
            staticField = pickerField
            return intent
        }

        // static references used to hand the picker field and its icons over to the activity
        var staticFieldIcons: Map<String, Int> = mapOf()
        var staticField: PickerField? = null
    }

    private lateinit var viewAdapter: FilteredListAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var pickerField: PickerField
    private lateinit var fieldIcons: Map<String, Int>
    private lateinit var recyclerView: RecyclerView
    private val fieldId by stringExtra(FIELD_ID_KEY)
    private val pickerTitle by stringExtra(FIELD_ID_TITLE)
    private val disposables = CompositeDisposable()

    /**
     * displayedList holds the latest filter result, which checkToFinish reads; dataSet stays the
     * full list the filter always runs over.
     */
    private lateinit var displayedList: List<DataItem>
    private lateinit var dataSet: List<DataItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the picker field is only usable when it belongs to the requested field id
        val field = staticField
        if (field != null && fieldId == field.id) {
            pickerField = field
            fieldIcons = staticFieldIcons
        } else {
            // Without a matching field, for instance when staticField is null, the activity closes
            // before any view is set up, leaving the lateinit fields unassigned.
            finish()
            return
        }

        setContentView(R.layout.formbuilder_activity_filtered_list)
        dataSet = ArrayList(pickerField.dataItems) // copy of the picker's items
        displayedList = pickerField.dataItems
        configureToolbar()
        // Each debounced filter emission replaces the displayed list; the subscription goes into
        // disposables, which onDestroy clears.
        ListFilterer.listenForFilterUpdates(findViewById(R.id.filter_text), dataSet)
            .subscribeBy(
                onError = { Log.e(javaClass.simpleName, "Error filtering", it) },
                onNext = { updateDisplayedList(it) },
            )
            .addTo(disposables)
        // Only done and next are consumed here; returning false for other actions leaves them to
        // the default editor handling.
        findViewById<EditText>(R.id.filter_text).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                hideKeyboard()
                checkToFinish()
                return@setOnEditorActionListener true
            }
            false
        }


        viewManager = LinearLayoutManager(this)
        // The adapter starts with the full dataSet, and tapping any row returns that row's item.
        viewAdapter = FilteredListAdapter(dataSet, fieldIcons) {
            setActivityResult(it)
        }


        recyclerView = findViewById<RecyclerView>(R.id.filtered_list).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing ends the filter subscription, so no late result reaches the adapter after
        // destruction.
        disposables.clear()
    }

    private fun checkToFinish() {
        // One remaining match is selected by the keyboard action; with zero or several matches
        // nothing happens and the list stays open.
        if (displayedList.size == 1) {
            setActivityResult(displayedList.first())
        }
    }

    private fun configureToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = pickerTitle
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * The item value goes under RESULT and the field id under FIELD, so the caller can tell which
     * field the answer belongs to.
     */
    private fun setActivityResult(it: DataItem) {
        hideKeyboard()
        val intent = Intent().apply {
            putExtra(SELECTED_DATA_ITEM_KEY, it.value)
            putExtra(FIELD_ID_KEY, fieldId)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar up arrow acts like back, closing without setting a result.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun updateDisplayedList(list: List<DataItem>) {
        displayedList = list
        viewAdapter.update(displayedList)
    }
}
