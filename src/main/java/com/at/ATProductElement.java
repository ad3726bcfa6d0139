package com.at;

import java.net.URLEncoder;

/**
 * One product of a hit, numbered by its place in ATParams.operations.
 */
public class ATProductElement {
	private final String code;

	public ATProductElement(String code) {
		this.code = code;
	}

	public String toParamString(int index) {
		return "&pdt" + index + "=" + URLEncoder.encode(code);
	}
}
