/*
 * Gives callers a PublicUser for an id by asking PublicUserRepository for DTOs and converting each
 * one.
 */
package com.oblera.domain.publicuser;

import com.oblera.domain.publicuser.repositories.PublicUserRepository;

import rx.Observable;

public class PublicUserAgent {

    private final PublicUserRepository publicUserRepository;

    public PublicUserAgent(PublicUserRepository publicUserRepository) {
        // Fails at construction rather than on the first query.
        if(publicUserRepository == null)
            throw new IllegalArgumentException("publicUserRepository can't be null");
        this.publicUserRepository = publicUserRepository;
    }


    /**
     * Each DTO emitted by the repository is mapped to a new PublicUser, so a stream of several
     * DTOs yields several users.
     */
    public Observable<PublicUser> getUserInfo(String id) {
        return publicUserRepository.getUserData(id)
                .map(PublicUserMapper::mapTo);
    }
}
