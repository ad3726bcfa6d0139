/*
 * Visit-count response body; count has no setter, so it stays 0 unless a deserializer fills it.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

public class VisitsDTO {

    private int count;

    public int getCount() {
        return count;
    }

}
