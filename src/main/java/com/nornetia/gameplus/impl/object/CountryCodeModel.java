/*
 * Holds a country code, a country name and a category string, set through the constructor and
 * changed through setters.
 */
package com.nornetia.gameplus.impl.object;

public class CountryCodeModel {
	private String code = "";
	private String country = "";
	private String mCountrycodeCategory = "";

	/**
	 * The only constructor overwrites all three "" initializers, so a null argument leaves a null
	 * field.
	 */
	public CountryCodeModel(String code, String country ,String mCountrycodeCategory) {
		this.code = code;
		this.country = country;
		this.mCountrycodeCategory = mCountrycodeCategory;
	}

	public String getCode() {
		return code;
	}

	public String getCountry() {
		return country;
	}
	
	public String getCountrycodeCategory() {
		return mCountrycodeCategory;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setCountrycodeCategory(String countrycodeCategory) {
		this.mCountrycodeCategory = countrycodeCategory;
	}
}
