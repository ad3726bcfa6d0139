/*
 * A single process-wide mutable set of strings, shared without synchronization.
 */
package com.renvivan.vibbo.myads.datasource.cache

internal object MyAdsDeleted : HashSet<String>()
