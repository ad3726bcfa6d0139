/*
 * Callback that receives the AdsSearch of the row that was clicked.
 */
package com.pelvoria.segundamano.searches.views;

import com.pelvoria.segundamano.searches.models.AdsSearch;

public interface OnSearchItemClickListener {
	void onSearchItemClick(AdsSearch search); 
}
