/*
 * One page of mapped ads plus a total count that may be null.
 */
package com.renvivan.vibbo.myads

class MyAdsPage(val total: Int?, val results: List<MyAd>)
