/*
 * View callbacks for showing a semantic search built from keywords and for its dismissal.
 */
package com.pelvoria.segundamano.searches.views;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

public interface SemanticSearchesView {

    void showSemanticSearch(String keywords, VibboFilteredSearch semanticSearch);

    void onSemanticSearchDismissed();

}
