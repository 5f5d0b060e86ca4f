/*
 * Mirrors AppsListItem field for field, with the same JSON keys, as a separate type for the second
 * promoted-app list. AppItem.getAppsListItems copies each of its seven fields into a new
 * AppsListItem, so any field added here needs a matching field and copy line there.
 */
package com.simple.ads_pro.model;

import com.google.gson.annotations.SerializedName;

public class AppsListItem2{

	@SerializedName("app_packagename")
	private String appPackagename;

	@SerializedName("app_name")
	private String appName;

	@SerializedName("app_icon")
	private String appIcon;

	/**
	 * Whole-number rating, passed unchanged into AppsListItem.setAppRating during the merge.
	 */
	@SerializedName("app_rating")
	private int appRating;

	@SerializedName("app_banner")
	private String appBanner;

	/**
	 * Int id, copied unchanged into the merged AppsListItem.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("app_description")
	private String appDescription;

	public void setAppPackagename(String appPackagename){
		this.appPackagename = appPackagename;
	}

	public String getAppPackagename(){
		return appPackagename;
	}

	public void setAppName(String appName){
		this.appName = appName;
	}

	public String getAppName(){
		return appName;
	}

	public void setAppIcon(String appIcon){
		this.appIcon = appIcon;
	}

	public String getAppIcon(){
		return appIcon;
	}

	public void setAppRating(int appRating){
		this.appRating = appRating;
	}

	public int getAppRating(){
		return appRating;
	}

	public void setAppBanner(String appBanner){
		this.appBanner = appBanner;
	}

	public String getAppBanner(){
		return appBanner;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setAppDescription(String appDescription){
		this.appDescription = appDescription;
	}

	public String getAppDescription(){
		return appDescription;
	}

	/**
	 * Prints all seven fields, each wrapped in single quotes, with null values shown as null.
	 */
	@Override
 	public String toString(){
		return 
			"AppItem{" + 
			"app_packagename = '" + appPackagename + '\'' + 
			",app_name = '" + appName + '\'' + 
			",app_icon = '" + appIcon + '\'' + 
			",app_rating = '" + appRating + '\'' + 
			",app_banner = '" + appBanner + '\'' + 
			",id = '" + id + '\'' + 
			",app_description = '" + appDescription + '\'' + 
			"}";
		}
}
