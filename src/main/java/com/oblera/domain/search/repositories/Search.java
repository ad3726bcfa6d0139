/*
 * Package-private contract for an object that exposes its search fields as a string-to-string map.
 */
package com.oblera.domain.search.repositories;

import java.util.Map;

interface Search  {
    Map<String, String> getSearchFieldsMap();
}
