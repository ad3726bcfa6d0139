/*
 * Turns a GetMessagesRequest into query parameters, reading only its start message id and reverse
 * flag.
 */
package com.oblera.domain.messaging.repositories.source.message;

import com.oblera.crossdomain.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageParametersMapper {

    public static final String PARAM_START_MESSAGE_ID = "start";
    public static final String PARAM_REVERSE = "reverse";

    public static Map<String, String> map(final GetMessagesRequest getMessagesRequest) {
        final Map<String, String> messagesParameters = new HashMap<>();
        if (!StringUtils.isEmpty(getMessagesRequest.getStartMessageId())) {
            messagesParameters.put(PARAM_START_MESSAGE_ID, getMessagesRequest.getStartMessageId());
        }
        // "reverse" is always present. Start "m7" with reverse true maps to start=m7,
        // reverse=true; a request with no start gives only reverse=false.
        messagesParameters.put(PARAM_REVERSE, String.valueOf(getMessagesRequest.isReverse()));
        return messagesParameters;
    }
}
