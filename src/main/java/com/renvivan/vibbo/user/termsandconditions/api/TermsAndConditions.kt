/*
 * Request and response body whose single flag Gson maps to "general_conditions".
 */
package com.renvivan.vibbo.user.termsandconditions.api

import com.google.gson.annotations.SerializedName

data class TermsAndConditions(
        @SerializedName("general_conditions")
        val acceptTermsAndConditions: Boolean)
