/*
 * An account's reference and company, plus a status and expiry date for each of three regions.
 */
package com.dorvadex.objects;

public class User {
	public String AccountRef;
	public String CompanyName;
	public String Asia_Status;
	public String Asia_Expire_Date;
	public String Europe_Status;
	public String Europe_Expire_Date;
	public String USA_Status;
	public String USA_Expire_Date;
}
