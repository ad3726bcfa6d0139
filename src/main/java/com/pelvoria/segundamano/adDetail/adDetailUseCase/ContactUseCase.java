/*
 * Turns each contact action on an ad into a Completable. Calls and SMS need a phone taken from the
 * store profile for store sellers and from the user profile otherwise, while chat goes through the
 * chat agent. A null ad becomes an error Completable rather than a thrown exception. Every
 * tracking call is subscribed on Schedulers.io() with its result and errors ignored, so tracking
 * cannot fail the action.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import android.annotation.SuppressLint;

import com.pelvoria.segundamano.contact.MakeCallRepository;
import com.pelvoria.segundamano.contact.OpenChatAgent;
import com.pelvoria.segundamano.contact.SendSmsRepository;
import com.pelvoria.segundamano.contact.tracking.ContactTrackingRepository;
import com.pelvoria.segundamano.contact.tracking.PhoneTrackingRepository;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class ContactUseCase {

    private SendSmsRepository smsRepository;
    private MakeCallRepository callRepository;
    private OpenChatAgent chatAgent;
    private ContactTrackingRepository contactTracking;
    private PhoneTrackingRepository phoneTracking;

    public ContactUseCase(SendSmsRepository smsRepository,
                          MakeCallRepository callRepository,
                          OpenChatAgent chatAgent,
                          ContactTrackingRepository contactTracking,
                          PhoneTrackingRepository phoneTracking) {
        this.smsRepository = smsRepository;
        this.callRepository = callRepository;
        this.chatAgent = chatAgent;
        this.contactTracking = contactTracking;
        this.phoneTracking = phoneTracking;
    }

    /**
     * When phone tracking is required, the phone comes from phoneTracking and falls back to the
     * profile phone on failure. The fallback is read while the chain is built, so a missing
     * profile throws IllegalStateException here, before anything is subscribed.
     */
    private Single<? extends String> loadPhone(AdViewModel ad) {
        if (ad == null) {
            return Single.error(new IllegalStateException("Ad is null"));
        }
        if (ad.isPhoneTrackingRequired()) {
            return phoneTracking.fetchPhone(ad.getId())
                    .onErrorReturnItem(getContactProfile(ad).getPhone());
        } else {
            return Single.just(getContactProfile(ad).getPhone());
        }
    }

    /**
     * Store sellers use their store profile, everyone else their user profile. If the chosen
     * profile is missing, this throws IllegalStateException with the ad id.
     */
    private ProfileViewModel getContactProfile(AdViewModel ad) {
    	ProfileViewModel contact;

    	if (ad.isStoreSeller()) {
    		contact = ad.getStore();
		} else {
			contact = ad.getUser();
		}

        if (contact == null){
            throw new IllegalStateException("No profile in ad " + ad.getId());
        }
        return contact;
    }

    /**
     * Fire-and-forget: the disposable is not kept and errors are swallowed.
     */
    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    private void trackContact(AdViewModel ad) {
        contactTracking.trackCallContact(ad).subscribeOn(Schedulers.io()).subscribe(() -> {}, e -> {});
    }

    /**
     * Tracking runs only after the call completes, so a failed call is not tracked.
     */
    Completable makeCall(final AdViewModel ad) {
        return loadPhone(ad)
                .flatMapCompletable(phone -> callRepository.makeCall(phone))
                .doOnComplete(() -> trackContact(ad));
    }

    /**
     * The profile is looked up inside map, so a missing profile becomes an error of the returned
     * Completable instead of a thrown exception.
     */
    @SuppressLint("RxLeakedSubscription")
    Completable sendSms(final AdViewModel ad) {
        if (ad == null) {
            return Completable.error(new IllegalStateException("Ad is null"));
        }
        return Single
                .just(ad)
                .map(this::getContactProfile)
                .flatMapCompletable(profile -> smsRepository.sendSms(profile.getPhone()))
                .doOnComplete(() -> {
                    // Needs a categorization with a parent category, else tracking is skipped.
                    // Its id is sent as a string.
                    if (ad.getCategorization() == null
                            || ad.getCategorization().getParentCategory() == null) {
                        return;
                    }
                    String parentCategoryId =
                            String.valueOf(
                                    ad.getCategorization().getParentCategory().getId());
                    contactTracking.trackSmsContact(parentCategoryId, ad.getId())
                            .subscribeOn(Schedulers.io())
                            .subscribe(() -> {}, e -> {});
                }
        );
    }

    /**
     * Email-contact tracking fires on subscription, before the chat opens and whatever the
     * outcome.
     */
    @SuppressLint("RxLeakedSubscription")
    Completable openChat(final AdViewModel ad) {
        if (ad == null) {
            return Completable.error(new IllegalStateException("Ad is null"));
        }
        return chatAgent.openChat(ad)
                        .doOnSubscribe(disposable -> contactTracking.trackEmailContact(ad)
                                .subscribeOn(Schedulers.io())
                                .subscribe(() -> {}, e -> {}));
    }

}
