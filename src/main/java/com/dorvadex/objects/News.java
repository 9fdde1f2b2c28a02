/*
 * Holds one news item as three strings: headline, date, description.
 */
package com.dorvadex.objects;

public class News {
	public String Headline;
	public String Date;
	public String Description;
}
