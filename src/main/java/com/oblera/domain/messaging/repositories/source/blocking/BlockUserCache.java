/*
 * Keeps in memory whether one user has blocked another, keyed by the pair of user ids; populate
 * writes entries and isUserBlocked reads them back. blockUser and unblockUser emit nothing and
 * leave the map unchanged, so the contents change only through populate and clear.
 */
package com.oblera.domain.messaging.repositories.source.blocking;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class BlockUserCache implements BlockDataSource {

    Map<String, Boolean> blockedUsers = new HashMap<>();

    BlockUserCache() {}

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Observable<BlockUserDTO> blockUser(String myUserId, String userIdToBlock, String item,
        String flow) {
        return Observable.empty();
    }

    @Override
    public Observable<BlockUserDTO> unblockUser(String myUserId, String userIdToUnblock) {
        return Observable.empty();
    }

    @Override
    public Observable<BlockUserDTO> isUserBlocked(String myUserId, String userIdToCheck) {
        // Empty ids, or a pair never populated, give an empty stream rather than a false result,
        // so a caller can tell "not cached" apart from "not blocked".
        if (!StringUtils.isEmpty(myUserId)
            && !StringUtils.isEmpty(userIdToCheck)
            && blockedUsers.containsKey(getKey(myUserId, userIdToCheck))) {
            return Observable.just(new BlockUserDTO(blockedUsers.get(getKey(myUserId, userIdToCheck)), myUserId, userIdToCheck));
        }
        return Observable.empty();
    }

    private String getKey(String myUserId, String userIdToCheck) {
        // Order matters: ids "u1" and "u2" give "u1-u2", which is a separate entry from "u2-u1".
        return myUserId.concat("-").concat(userIdToCheck);
    }

    @Override
    public void populate(String userId, String otherUserId, BlockUserDTO block) {
        blockedUsers.put(getKey(userId, otherUserId), block.isBlocked());
    }

    @Override
    public void clear() {
        blockedUsers.clear();
    }

    public static class Builder {
        public BlockUserCache build() {
            return new BlockUserCache();
        }
    }
}
