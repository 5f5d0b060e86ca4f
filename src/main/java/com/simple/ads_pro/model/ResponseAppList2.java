/*
 * Wraps a Gson-parsed response whose app key holds an array of AppsListItem2. The list stays null
 * if that key is absent.
 */
package com.simple.ads_pro.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAppList2{

	@SerializedName("app")
	private List<AppsListItem2> app;

	public void setApp(List<AppsListItem2> app){
		this.app = app;
	}

	public List<AppsListItem2> getApp(){
		return app;
	}

	@Override
 	public String toString(){
		return 
			"ResponseAppList2{" + 
			"app = '" + app + '\'' + 
			"}";
		}
}
