/*
 * Plain record for one favourite, with no JSON constructor or download getters.
 */
package com.misavo.mpo.models;

public class Favoris{
	public int	ID			= 0;
	public int	ID_Page		= 0;
	public String	Created		= null;
	public int category_id 	= 0;
	public String raw		= null;
	public String type		= null;
}
