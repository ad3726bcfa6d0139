package com.oblera.domain.messaging.database.typeconverter

import androidx.room.TypeConverter
import java.util.Date

/** Dates are stored as epoch milliseconds; a missing value stays NULL both ways. */
class DateTypeConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
