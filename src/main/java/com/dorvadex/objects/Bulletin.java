/*
 * Holds one bulletin issue as strings, including its body as HTML.
 */
package com.dorvadex.objects;

public class Bulletin {
	public String IssueNumber;
	public String headline;
	public String Subcription;
	public String Issue_date;
	public String html;
}
