/*
 * Supplies branding values: the launcher icon resource id, plus the app name and brand strings
 * read from the running application's resources.
 */
package com.mh.jgdk.utils;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;

public class BrandManager {

    public static int getBrandImagResId(){

        return R.mipmap.ic_launcher;
    }

    public static String getBrandAppName(){

        return MyApplication.getInstance().getResources().getString(R.string.app_name);
    }
    public static String getBrand(){

        return MyApplication.getInstance().getResources().getString(R.string.app_brand);
    }
}
