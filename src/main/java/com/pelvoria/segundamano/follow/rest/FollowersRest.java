/*
 * Wraps the follow service in deferred Observables that make the blocking HTTP call only when
 * subscribed, and only if the session reports a login; otherwise they emit
 * UserNotAuthenticatedException. An IOException from the network becomes an error event. The list
 * calls pass responses through handleResponse, while follow and unfollow each require one exact
 * status and then emit true. Every failed status is turned by error() into an exception chosen by
 * its code.
 */
package com.pelvoria.segundamano.follow.rest;

import com.pelvoria.segundamano.common.rest.exception.BadRequestException;
import com.pelvoria.segundamano.common.rest.exception.ForbiddenException;
import com.pelvoria.segundamano.common.rest.exception.InternalErrorException;
import com.pelvoria.segundamano.common.rest.exception.UnauthorizedException;
import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class FollowersRest {
    /**
     * Checked on each subscription; when it reports no login, no request is made.
     */
    private final VibboAuthSession session;
    private final FollowRetrofitService service;

    public FollowersRest(VibboAuthSession session, FollowRetrofitService service) {
        this.session = session;
        this.service = service;
    }


    /**
     * Emits the first page from the followers endpoint for userId, then completes; failures arrive
     * as onError.
     */
    public Observable<FollowersResponse> getFollowers(long userId) {
        // defer repeats the login check and the request on every subscription, so a retry sends a
        // fresh request; execute() blocks the subscribing thread.
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    Call<FollowersResponse> call = service.getFollowers(userId);
                    Response<FollowersResponse> response = call.execute();
                    return handleResponse(response);
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }

    public Observable<FollowersResponse> getFollowing(long userId) {
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    Call<FollowersResponse> call = service.getFollowing(userId);
                    Response<FollowersResponse> response = call.execute();
                    return handleResponse(response);
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }

    /**
     * A further page of either list, at the address a previous page's next link gives.
     */
    public Observable<FollowersResponse> getPage(String url) {
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    // Goes through the followers @Url method even for following pages, since both
                    // @Url methods send the same plain GET to the given address.
                    return handleResponse(service.getFollowers(url).execute());
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }

    /**
     * Shared by the three list calls: any 2xx status emits the body as the single item, and any
     * other status goes to error().
     */
    private Observable<FollowersResponse> handleResponse(Response<FollowersResponse> response) {
        if (response.isSuccessful()) {
            return Observable.just(response.body());
        } else {
            return error(response.code(), response.message());
        }
    }

    public Observable<FollowedDto> getFollowed(long userId, long targetId) {
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    Call<FollowedDto> call = service.getFollowed(userId, targetId);
                    Response<FollowedDto> response = call.execute();
                    if (response.isSuccessful()) {
                        return Observable.just(response.body());
                    } else {
                        return error(response.code(), response.message());
                    }
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }


    public Observable<Boolean> followUser(long userId, FollowedDto dto) {
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    // The target id comes from dto.getId(), and the dto is also sent as the
                    // request body, so dto must be non-null.
                    Call<Void> call = service.followUser(userId, dto.getId(), dto);
                    Response<Void> response = call.execute();
                    // Only 201 counts as success; a 200, for example, matches no check in error()
                    // and ends as a plain Exception with the server message.
                    if (response.code() == 201) {
                        return Observable.just(true);
                    } else {
                        return error(response.code(), response.message());
                    }
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }

    public Observable<Boolean> unfollowUser(long userId, long targetId) {
        return Observable.defer(() -> {
            if (session.isLogged()) {
                try {
                    Call<Void> call = service.unFollowUser(userId, targetId);
                    Response<Void> response = call.execute();
                    // Only 204 counts as success here; any other status is mapped through error().
                    if (response.code() == 204) {
                        return Observable.just(true);
                    } else {
                        return error(response.code(), response.message());
                    }
                } catch (IOException e) {
                    return Observable.error(e);
                }
            } else {
                return Observable.error(new UserNotAuthenticatedException());
            }
        });
    }


    /**
     * Maps a failed status to an error Observable of any item type, so it serves both the list and
     * the Boolean calls. 400 keeps the server message, 401 and 403 get typed exceptions, and
     * anything else below 500 (404, for example) becomes a plain Exception(message).
     */
    private <T> Observable<T> error(int code, String message) {
        if (code == 400) {
            return Observable.error(new BadRequestException(message));
        }

        if (code == 401) {
            return Observable.error(new UnauthorizedException());
        }

        if (code == 403) {
            return Observable.error(new ForbiddenException());
        }

        if (code >= 500) {
            // 504 is singled out as a TimeoutException; every other 5xx becomes
            // InternalErrorException.
            if (code == 504) {
                return Observable.error(new TimeoutException());
            } else {
                return Observable.error(new InternalErrorException());
            }
        }
        return Observable.error(new Exception(message));
    }

}
