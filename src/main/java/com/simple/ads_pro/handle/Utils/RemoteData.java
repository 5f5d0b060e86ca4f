package com.simple.ads_pro.handle.Utils;

import android.content.Context;
import android.util.Log;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.config.AppPackage;
import com.simple.ads_pro.config.GetOnData;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.model.AppItem;
import com.simple.ads_pro.model.AppsListItem;
import com.simple.ads_pro.model.AppsListItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * <h3>RemoteData</h3>
 *
 * <p>
 *     This class provides methods for get apps_list and other remote settings. This data
 *     will fetch stored data or refresh from server.
 * </p>
 */
public class RemoteData {
    Context context;
    /**
     * Static, so all instances read the same value. Each constructor call replaces it with
     * whatever is stored at that moment.
     */
    static AppItem appItem ;


    public RemoteData(Context context) {
        this.context = context;
        appItem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);
    }


    /**
     * @param callBack call get data status
     */
    public void refeshData(IsCallBack callBack){
        AppPackage appPackage = new AppPackage();
        appPackage.getData(context, new GetOnData() {
            @Override
            public void isSucess(AppItem item) {
                // Memory and storage are both updated, so the ad utilities that read storage use
                // the new settings on their next call.
                appItem = item;
                TinyDB tinyDB = new TinyDB(context);
                tinyDB.putObject(AppClass.DATAOBJECT,item);

                if (callBack!=null){
                    callBack.getSucess(true);
                }
            }

            @Override
            public void isFailed() {
                Log.e("TAG", "isFailed: ");
                TinyDB tinyDB = new TinyDB(context);
                // On failure the stored settings are cleared, and the ad utilities skip ads until
                // a later success. The in-memory value set earlier is kept.
                tinyDB.putObject(AppClass.DATAOBJECT, null);
                if (callBack!=null){
                    callBack.getSucess(false);
                }

            }
        });
    }



    public interface IsCallBack {
        void getSucess(boolean bol);
    }


    /**
     * @return List of AppListItem1
     */
    public List<AppsListItem> getPromoApps1() {
        if (appItem != null){
            return appItem.getAppsListItems();
        }
        return new ArrayList<>();
    }


    /**
     * @return List of AppListItem2
     */
    public List<AppsListItem2> getPromoApps2() {

        if (appItem != null){
            return appItem.getAppsListItems2();
        }

        return new ArrayList<>();
    }

    /**
     * @return latest version code
     */
    public int getRemoteVersion(){
        if (appItem != null){
            return appItem.getAppVersion();
        }

        // 0 when no data is available.
        return 0;
    }

    /**
     * @return app status true or false
     */
    public boolean getRemoteAppStatus(){
        if (appItem != null){
            return appItem.isAppStatus();
        }
        // Defaults to true when no data is available.
        return true;
    }

    /**
     * @return the other url, or empty if no data is stored
     */
    public String getRemoteOtherUrl(){
        if (appItem != null){
            return appItem.getOtherUrl();
        }
        // Empty string when no data is available.
        return "";
    }

}
