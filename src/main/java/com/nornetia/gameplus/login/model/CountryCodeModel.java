/*
 * Holds one country or region entry: its dialing code, name and category. Each field starts as an
 * empty string, but the constructor overwrites all three with the passed values, which may be
 * null.
 */
package com.nornetia.gameplus.login.model;

public class CountryCodeModel {

	private String code = "";//国家或地区的区号
	private String country = "";//国家或地区名称
	private String mCountrycodeCategory = "";//国家或地区的分类
	
	public CountryCodeModel(String code, String country, String countrycodeCategory) {
		this.code = code;
		this.country = country;
		this.mCountrycodeCategory = countrycodeCategory;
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

	public void setCountrycodeCategory(String category){
		mCountrycodeCategory = category;
	}

}
