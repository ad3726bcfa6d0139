/*
 * Tells the agent that the ad with the given id was deleted; nothing is returned.
 */
package com.pelvoria.segundamano.myads.usecases;

import com.renvivan.vibbo.myads.MyAdsAgent;

public class SaveAdDeletedUseCase {

    private MyAdsAgent agent;

    public SaveAdDeletedUseCase(MyAdsAgent agent) {
        this.agent = agent;
    }

    public void saveAdDeleted(String adId) {
        agent.saveAdDeleted(adId);
    }
}
