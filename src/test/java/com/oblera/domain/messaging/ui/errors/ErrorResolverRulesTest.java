package com.oblera.domain.messaging.ui.errors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblera.domain.messaging.MessagingException;
import com.oblera.domain.messaging.exceptions.BlockUserException;
import com.oblera.domain.messaging.exceptions.LoginRequiredException;
import com.oblera.domain.messaging.exceptions.UnblockUserException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;

/**
 * The rules the inbox and conversation error resolvers choose their message by: a login is asked
 * for on a refused session (401/403 or LoginRequiredException anywhere in the chain), and the kind
 * of failure is found through the cause chain.
 */
public class ErrorResolverRulesTest {

    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    @Test
    public void refusedSessionAsksForLoginWhereverItSitsInTheChain() {
        assertTrue(ErrorResolverKt.isLoginError(new MessagingException(http(401))));
        assertTrue(ErrorResolverKt.isLoginError(new MessagingException(http(403))));
        assertTrue(ErrorResolverKt.isLoginError(new MessagingException(new RuntimeException(LoginRequiredException.create()))));
        assertFalse(ErrorResolverKt.isLoginError(new MessagingException(http(500))));
        assertFalse(ErrorResolverKt.isOnline(null));
    }

    @Test
    public void failureKindIsReadThroughTheCauseChain() {
        MessagingException blocked = new MessagingException(new BlockUserException(http(500)));
        assertTrue(ErrorResolverKt.isBlockingError(blocked));
        assertFalse(ErrorResolverKt.isUnblockingError(blocked));
        assertTrue(ErrorResolverKt.isUnblockingError(new UnblockUserException(new RuntimeException())));
    }
}
