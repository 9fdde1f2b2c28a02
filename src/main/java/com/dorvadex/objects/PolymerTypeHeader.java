/*
 * Holds a single string, the name shown for a polymer header.
 */
package com.dorvadex.objects;

public class PolymerTypeHeader {
	public String Name;
}
