/*
 * Holds one app's remote configuration as parsed by Gson: each annotated field takes the value of
 * the matching JSON key, and keys missing from the JSON leave the field at its Java default (null,
 * 0 or false). Two promoted-app lists, one of AppsListItem and one of AppsListItem2, are kept
 * apart and are set by callers through their setters rather than by annotated keys. Each list
 * getter shuffles before returning. The numbered getters shuffle and hand back the stored list
 * itself, while getAppsListItems merges both lists into a new, shuffled list of AppsListItem.
 */
package com.simple.ads_pro.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppItem{

	@SerializedName("app_link")
	private String appLink;

	@SerializedName("admob_inter")
	private String admobInter;

	@SerializedName("promo_app1")
	private String promoApp1;

	@SerializedName("promo_app2")
	private String promoApp2;

	@SerializedName("fb_banner")
	private String fbBanner;

	/**
	 * Parsed as an int, so the JSON value must be a whole number.
	 */
	@SerializedName("app_version")
	private int appVersion;

	@SerializedName("ad_type")
	private String adType;

	@SerializedName("fb_reward")
	private String fbReward;

	@SerializedName("admob_native")
	private String admobNative;

	@SerializedName("admob_aap_id")
	private String admobAapId;

	@SerializedName("other_url")
	private String otherUrl;

	@SerializedName("fb_inter")
	private String fbInter;

	@SerializedName("ad_status")
	private String adStatus;

	@SerializedName("admob_banner")
	private String admobBanner;

	@SerializedName("fb_native")
	private String fbNative;

	/**
	 * A missing app_status key leaves this false.
	 */
	@SerializedName("app_status")
	private boolean appStatus;

	@SerializedName("admob_reward")
	private String admobReward;

	@SerializedName("id")
	private String id;

	/**
	 * These lists are not annotated, so Gson fills them only from JSON keys spelled exactly as the
	 * field names. The initializer gives an empty list until setPromoAppsListItems1 or
	 * setPromoAppsListItems2 replaces it.
	 */
	private List<AppsListItem> appsListItems = new ArrayList<>();
	private List<AppsListItem2> appsListItems2 = new ArrayList<>();

	/**
	 * Shuffles the stored list in place and returns that same object. Every call therefore
	 * reorders it for anyone holding it, and any change a caller makes to the result lands in this
	 * AppItem.
	 */
	public List<AppsListItem> getAppsListItems1(){
		Collections.shuffle(appsListItems);
		return appsListItems;
	}

	/**
	 * Same in-place shuffle as getAppsListItems1, applied to the second list.
	 */
	public List<AppsListItem2> getAppsListItems2(){
		Collections.shuffle(appsListItems2);
		return appsListItems2;
	}

	/**
	 * Returns a fresh list, so the stored lists keep their order. With 2 items in the first list
	 * and 3 in the second, the result has 5 items in random order.
	 */
	public List<AppsListItem> getAppsListItems(){

		// This local shadows the field, which is why the next line needs this. to read the stored
		// list.
		List<AppsListItem> appsListItems= new ArrayList<>();
		appsListItems.addAll(this.appsListItems);

		// Each AppsListItem2 becomes a new AppsListItem with its seven fields copied one by one,
		// so a field added to both classes needs its own copy line here. If a null list was set
		// through setPromoAppsListItems2, this loop throws NullPointerException, just as addAll
		// above does for a null first list.
		for(AppsListItem2 item : appsListItems2)
		{
			AppsListItem appsListItem = new AppsListItem();
			appsListItem.setId(item.getId());
			appsListItem.setAppName(item.getAppName());
			appsListItem.setAppPackagename(item.getAppPackagename());
			appsListItem.setAppIcon(item.getAppIcon());
			appsListItem.setAppBanner(item.getAppBanner());
			appsListItem.setAppDescription(item.getAppDescription());
			appsListItem.setAppRating(item.getAppRating());
			appsListItems.add(appsListItem);
		}

		Collections.shuffle(appsListItems);
		return appsListItems;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later shuffles by getAppsListItems1
	 * reorder the caller's list too.
	 */
	public void setPromoAppsListItems1(List<AppsListItem> appsListItems){
		this.appsListItems = appsListItems;
	}

	/**
	 * Stores the reference as given, so the caller's list is the one getAppsListItems2 later
	 * shuffles.
	 */
	public void setPromoAppsListItems2(List<AppsListItem2> appsListItems2){
		this.appsListItems2 = appsListItems2;
	}

	public void setAppLink(String appLink){
		this.appLink = appLink;
	}

	public String getAppLink(){
		return appLink;
	}

	public void setAdmobInter(String admobInter){
		this.admobInter = admobInter;
	}

	public String getAdmobInter(){
		return admobInter;
	}

	public String getPromoApp1() {
		return promoApp1;
	}

	public void setPromoApp1(String promoApp1) {
		this.promoApp1 = promoApp1;
	}

	public String getPromoApp2() {
		return promoApp2;
	}

	public void setPromoApp2(String promoApp2) {
		this.promoApp2 = promoApp2;
	}

	public void setFbBanner(String fbBanner){
		this.fbBanner = fbBanner;
	}

	public String getFbBanner(){
		return fbBanner;
	}

	public void setAppVersion(int appVersion){
		this.appVersion = appVersion;
	}

	public int getAppVersion(){
		return appVersion;
	}

	public void setAdType(String adType){
		this.adType = adType;
	}

	public String getAdType(){
		return adType;
	}

	public void setFbReward(String fbReward){
		this.fbReward = fbReward;
	}

	public String getFbReward(){
		return fbReward;
	}

	public void setAdmobNative(String admobNative){
		this.admobNative = admobNative;
	}

	public String getAdmobNative(){
		return admobNative;
	}

	public void setAdmobAapId(String admobAapId){
		this.admobAapId = admobAapId;
	}

	public String getAdmobAapId(){
		return admobAapId;
	}

	public void setOtherUrl(String otherUrl){
		this.otherUrl = otherUrl;
	}

	public String getOtherUrl(){
		return otherUrl;
	}

	public void setFbInter(String fbInter){
		this.fbInter = fbInter;
	}

	public String getFbInter(){
		return fbInter;
	}

	public void setAdStatus(String adStatus){
		this.adStatus = adStatus;
	}

	public String getAdStatus(){
		return adStatus;
	}

	public void setAdmobBanner(String admobBanner){
		this.admobBanner = admobBanner;
	}

	public String getAdmobBanner(){
		return admobBanner;
	}

	public void setFbNative(String fbNative){
		this.fbNative = fbNative;
	}

	public String getFbNative(){
		return fbNative;
	}

	public void setAppStatus(boolean appStatus){
		this.appStatus = appStatus;
	}

	public boolean isAppStatus(){
		return appStatus;
	}

	public void setAdmobReward(String admobReward){
		this.admobReward = admobReward;
	}

	public String getAdmobReward(){
		return admobReward;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	/**
	 * Prints every scalar field wrapped in single quotes, including the int and the boolean, and
	 * shows null fields as null. The two promoted-app lists are left out.
	 */
	@Override
 	public String toString(){
		return 
			"AppItem{" + 
			"app_link = '" + appLink + '\'' + 
			",admob_inter = '" + admobInter + '\'' +
			",promo_app1 = '" + promoApp1 + '\'' +
			",promo_app2 = '" + promoApp2 + '\'' +
			",fb_banner = '" + fbBanner + '\'' + 
			",app_version = '" + appVersion + '\'' + 
			",ad_type = '" + adType + '\'' + 
			",fb_reward = '" + fbReward + '\'' + 
			",admob_native = '" + admobNative + '\'' + 
			",admob_aap_id = '" + admobAapId + '\'' + 
			",other_url = '" + otherUrl + '\'' + 
			",fb_inter = '" + fbInter + '\'' + 
			",ad_status = '" + adStatus + '\'' + 
			",admob_banner = '" + admobBanner + '\'' + 
			",fb_native = '" + fbNative + '\'' + 
			",app_status = '" + appStatus + '\'' + 
			",admob_reward = '" + admobReward + '\'' + 
			",id = '" + id + '\'' + 
			"}";
		}
}
