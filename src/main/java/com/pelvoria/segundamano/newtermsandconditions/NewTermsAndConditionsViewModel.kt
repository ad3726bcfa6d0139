/*
 * Two screen states the presenter renders: loading or content.
 */
package com.pelvoria.segundamano.newtermsandconditions

sealed class NewTermsAndConditionsViewModel {
    object Progress : NewTermsAndConditionsViewModel()
    object Content : NewTermsAndConditionsViewModel()
}
