package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.session.AuthenticatedAgent;
import com.oblera.domain.messaging.repositories.repository.RegisterDeviceRepository;
import com.oblera.domain.messaging.repositories.repository.UnregisterDeviceRepository;
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceDTO;
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceRequest;
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceDTO;
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceRequest;

import io.reactivex.Single;

public abstract class RegisterDeviceAgent {

    public static RegisterDeviceAgent create(RegisterDeviceRepository registerDeviceRepository,
                                             UnregisterDeviceRepository unregisterDeviceRepository,
                                             AuthenticatedAgent authenticatedAgent) {
        return new AutoValue_RegisterDeviceAgent(registerDeviceRepository, unregisterDeviceRepository, authenticatedAgent);
    }

    abstract RegisterDeviceRepository registerDeviceRepository();
    abstract UnregisterDeviceRepository unregisterDeviceRepository();
    abstract AuthenticatedAgent authenticatedAgent();

    /**
     * Register a device to receive push messaging.
     *
     * @param userId     user id
     * @param deviceId   the device id
     * @return a Single emitting whether the device was registered, an exception on error
     */
    public Single<Boolean> registerDevice(String userId, String deviceId) {
        // Registration runs inside an authenticated session, and the session's getId() becomes the
        // first field of the request.
        return authenticatedAgent()
                .executeWithSession(messaging -> {
                    return registerDeviceRepository()
                            .registerDevice(RegisterDeviceRequest.create(messaging.getId(), deviceId, userId));
                })
                .map(RegisterDeviceDTO::isRegistered)
                .singleOrError();
    }

    /**
     * Unregister a device to receive push messaging.
     *
     * @param userId     user id
     * @param deviceId   the device id
     * @param obleraUserId   oblera user id
     * @return a Single emitting whether the device was unregistered, an exception on error
     */
    public Single<Boolean> unregisterDevice(String userId, String deviceId, String obleraUserId) {
        // This call needs no session. The request takes userId, obleraUserId, deviceId, which
        // is not this method's parameter order.
        return unregisterDeviceRepository().unregisterDevice(UnregisterDeviceRequest.create(userId, obleraUserId, deviceId))
                .map(UnregisterDeviceDTO::isUnregistered);
    }

}
