/*
 * Finds the app's external storage root and its state, choosing a non-removable volume when the
 * primary storage is removable. getExternalStorageState calls getExternalStorageDirectory, which
 * in that case calls getPathList. getPathList lists storage volumes through reflection on
 * StorageManager and StorageVolume. No state is kept between calls.
 */
package com.privenex.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/***
 * @classes EnvironmentUtils
 * @Comment 사용자 환경에서 접근하는 동작 및 정보를 위한 기능 모음
 ***/
public class EnvironmentUtils {
    /**
     * Example: if primary storage is removable and one non-removable volume path is found, a File
     * for that path is returned. If none is found, the platform's primary directory is used.
     */
    public static File getExternalStorageDirectory(Context oContext) {
        File oRootDir = null;
        if (!Environment.isExternalStorageRemovable()) {
            oRootDir = Environment.getExternalStorageDirectory();
        }
        else {
            // Passing false asks only for paths of volumes that are not removable.
            ArrayList<String> oPathList = getPathList(oContext, false);
            // The list is also empty when reflection failed inside getPathList, so this fallback
            // covers both cases.
            if (0 >= oPathList.size()) {
                oRootDir = Environment.getExternalStorageDirectory();
            }
            else {
                // Only the first match is used, in the order getVolumeList returned the volumes.
                oRootDir = new File(oPathList.get(0));
            }
        }
        return oRootDir;
    }

    public static String getExternalStorageState(Context oContext) {
        if (!Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageState();
        }
        // Reads the state of the directory that getExternalStorageDirectory picked, so both
        // methods agree on which volume is meant.
        return Environment.getStorageState(getExternalStorageDirectory(oContext));
    }

    public static ArrayList<String> getPathList(Context oContext, boolean isRemoveable) {
        ArrayList<String> oPathList = new ArrayList<String>();
        try {
            StorageManager oStorageManager = (StorageManager)oContext.getSystemService(Context.STORAGE_SERVICE);
            Class<?> svClass = Class.forName("android.os.storage.StorageVolume");
            Class<?> svManager = Class.forName("android.os.storage.StorageManager");

            // getVolumeList is looked up by name at runtime, so it is not bound at compile time.
            Method gvl = svManager.getDeclaredMethod("getVolumeList");
            Object[] volumeList = (Object[])gvl.invoke(oStorageManager);
            for (Object volume:volumeList) {
                Method isRemovable = svClass.getDeclaredMethod("isRemovable");
                Boolean IsRemoveable = (Boolean)isRemovable.invoke(volume);
                //* internal, removable구별
                if (IsRemoveable == isRemoveable) {
                    Method getPath = svClass.getDeclaredMethod("getPath");
                    oPathList.add((String)getPath.invoke(volume));
                }
            }
        }
        catch (ClassNotFoundException e) {
        }
        catch (NoSuchMethodException e) {
        }
        catch (IllegalArgumentException e) {
        }
        catch (IllegalAccessException e) {
        }
        catch (InvocationTargetException e) {
        }
        // Each listed reflection failure is swallowed, so the caller gets an empty list or the
        // paths gathered before the failure.
        return oPathList;
    }
}
