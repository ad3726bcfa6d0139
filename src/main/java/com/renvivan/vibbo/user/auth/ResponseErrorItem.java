package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.ApiErrorCause;

/**
 * One item of an error body's "causes" array: the code and label of ApiErrorCause.
 */
class ResponseErrorItem extends ApiErrorCause {
}
