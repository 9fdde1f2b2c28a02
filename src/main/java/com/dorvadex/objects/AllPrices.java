package com.dorvadex.objects;

/**
 * One week of prices for every polymer type.
 */
public class AllPrices {
	public Prices HDPE;
	public Prices LDPE;
	public Prices LLDPE;
	public Prices PET;
	public Prices PPROP;
	public Prices PVC;
	public Prices ABS;
	public Prices PS;
}
