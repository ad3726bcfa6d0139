/*
 * Formats message dates relative to now. Dates from today or yesterday get a label plus the hour
 * and minute, and older dates get the locale's short month and day. elapsedTimeToHTMLString reads
 * the current time from timeProvider and adds bold tags. elapsedTimeToString uses the device clock
 * and shows only the time or only the date.
 */
package com.oblera.domain.messaging.ui.utils

import android.content.Context
import com.oblera.domain.messaging.base.time.SystemTimeProvider
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UiElapsedTimeDisplay @JvmOverloads constructor(private val context: Context,
                                                     private val timeProvider: TimeProvider = SystemTimeProvider())
    : MessagingElapsedTimeDisplay {

    /**
     * Always 24-hour, for example 14:05, whatever the locale.
     */
    private val hourAndMinuteFormat: SimpleDateFormat = SimpleDateFormat(HH_MM_DATE_FORMAT, Locale.getDefault())
    /**
     * Short date for the default locale with the year removed; for example, M/d/yy becomes M/d.
     */
    private val monthAndDayFormat = getShortDateInstanceWithoutYears(Locale.getDefault())

    private fun getHourAndMinuteString(date: Date): String {
        return hourAndMinuteFormat.format(date)
    }

    private fun getMonthAndDay(date: Date): String {
        return monthAndDayFormat.format(date)
    }

    override fun elapsedTimeToHTMLString(messageDate: Date): String {

        // The placeholder is kept if an ArithmeticException is thrown.
        var returnedDate = " -- "

        try {
            val currentDate = Date(timeProvider.time)

            val calendarCurrentDate = Calendar.getInstance()
            calendarCurrentDate.time = currentDate

            val calendarMessageDate = Calendar.getInstance()
            calendarMessageDate.time = messageDate

            // Both DAY_OF_YEAR and YEAR must match, so the same day one year earlier is not
            // treated as today.
            if (calendarCurrentDate.get(Calendar.DAY_OF_YEAR) == calendarMessageDate.get(Calendar.DAY_OF_YEAR)
                    && calendarCurrentDate.get(Calendar.YEAR) == calendarMessageDate.get(Calendar.YEAR)) {

                returnedDate = "<b>" + context.getString(R.string.mc_ui_timedisplay_today) + ", </b>" + getHourAndMinuteString(messageDate)

            } else {

                val yesterday = Calendar.getInstance()

                yesterday.time = currentDate
                // Calendar rolls the year, so on the first day of a year yesterday becomes the
                // last day of the previous year and the YEAR check still matches.
                yesterday.add(Calendar.DATE, -1)

                if (yesterday.get(Calendar.DAY_OF_YEAR) == calendarMessageDate.get(Calendar.DAY_OF_YEAR)
                        && yesterday.get(Calendar.YEAR) == calendarMessageDate.get(Calendar.YEAR)) {
                    returnedDate = "<b>" + context.getString(R.string.mc_ui_timedisplay_yesterday) + ", </b>" + getHourAndMinuteString(messageDate)
                } else {
                    // Older and future dates both land here and show no year.
                    returnedDate = "<b>" + getMonthAndDay(messageDate) + "</b> - " + getHourAndMinuteString(messageDate)
                }
            }

        } catch (e: ArithmeticException) {
            // the placeholder is returned
        }

        return returnedDate
    }

    override fun elapsedTimeToString(date: Date?): String {

        var humanReadableTime: String? = null
        date?.let {
            val c = Calendar.getInstance()
            c.time = date


            val today = Calendar.getInstance()
            // This uses the device's current time, not timeProvider.
            humanReadableTime = if ((c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                            && (today.get(Calendar.YEAR) == c.get(Calendar.YEAR))))
                getHourAndMinuteString(date)
            else
                getMonthAndDay(date)
        }

        // A null date gives an empty string.
        return humanReadableTime ?: ""

    }

    companion object {
        const val HH_MM_DATE_FORMAT = "HH:mm"
        const val MONTH_AND_DAY_PATTERN = "\\W?[Yy]+\\W?"
        private fun getShortDateInstanceWithoutYears(locale: Locale): DateFormat {
            val localDateInstance = DateFormat.getDateInstance(DateFormat.SHORT, locale)
            val pattern = (localDateInstance as SimpleDateFormat).toPattern()
            // Removes each run of y together with at most one non-word character on each side; for
            // example, dd.MM.yy becomes dd.MM and yy/MM/dd becomes MM/dd.
            val formatWithoutYears = Regex(MONTH_AND_DAY_PATTERN).replace(pattern, "")
            localDateInstance.applyPattern(formatWithoutYears)
            return localDateInstance
        }
    }
}
