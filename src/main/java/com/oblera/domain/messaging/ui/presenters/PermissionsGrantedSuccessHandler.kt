/*
 * Success callback that ignores the optional value it receives.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.base.Optional

internal val PermissionsGrantedSuccessHandler: (Optional<Int>) -> Unit = { }
