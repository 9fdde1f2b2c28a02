/*
 * One price point: date and price as text, swing and indicator integers.
 */
package com.dorvadex.objects;

public class Prices {
	public String Date;
	public String Price;
	public int SwingData;
	public int Indicator;
}
