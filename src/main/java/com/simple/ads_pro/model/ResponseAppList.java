/*
 * Wraps a Gson-parsed response whose app key holds an array of AppsListItem. The list stays null
 * if that key is absent.
 */
package com.simple.ads_pro.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAppList{

	@SerializedName("app")
	private List<AppsListItem> app;

	public void setApp(List<AppsListItem> app){
		this.app = app;
	}

	public List<AppsListItem> getApp(){
		return app;
	}

	@Override
 	public String toString(){
		return 
			"ResponseAppList{" + 
			"app = '" + app + '\'' + 
			"}";
		}
}
