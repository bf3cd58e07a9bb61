/*
 * Marker interface whose three constants are all null; implementers declare their own.
 */
package com.misavo.mpo.models;

public interface MPOModels {

	public static final String file = null;
	public static final String element = null;
	public static final String elements = null;
}
