/*
 * Gson model for a response carrying a "message" string and an integer "Result".
 */
package com.dorvadex.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultRequest {
	@Expose
	@SerializedName("message")
	public String Message;
	@Expose
	@SerializedName("Result")
	public int Result;
}
