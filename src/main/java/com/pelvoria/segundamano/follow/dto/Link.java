package com.pelvoria.segundamano.follow.dto;

/**
 * Has no fields and is returned by LinksResponse.getLink.
 */
public class Link {}
