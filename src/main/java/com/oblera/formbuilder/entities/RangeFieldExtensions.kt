/*
 * Checks whether a RangeField's first item is an empty hint and whether its numbers ever decrease.
 */
package com.oblera.formbuilder.entities

fun RangeField.containHintElement(): Boolean {
    return this.dataItems[0]?.value == ""
}

fun RangeField.isInverted(): Boolean {
    var previous: Long = 0
    for (dataItem in dataItems) {
        if (dataItem.value.isNotEmpty()) {
            // Reads the number before any comma and skips non-numbers, so 10 followed by 5 counts
            // as inverted.
            val current = dataItem.value.split(",")[0].toLongOrNull()

            if (current != null) {
                if (previous > current) {
                    return true //  is inverted
                }
                previous = current
            }
        }
    }
    return false
}
