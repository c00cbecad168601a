/*
 * Reports memory figures as display strings: this app's private dirty memory, total device memory
 * read from /proc/meminfo, and available system memory. One shared instance comes from
 * GetInstance, and Init must run before the first or third query, because both use the stored
 * activity and its ActivityManager.
 */
package com.quadarix.crazyspin.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemoryTool {
    public Activity mUnityPlayerActivity = null;
    private ActivityManager mActivityManager = null;
    private static MemoryTool instance;
    public static MemoryTool GetInstance(){
        if (instance == null) {
            instance = new MemoryTool();
        }
        return instance;
    }

    public void Init(Activity mainActivity) {
        mUnityPlayerActivity = mainActivity;
        mActivityManager = (ActivityManager) mUnityPlayerActivity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    //获取当前应用使用的内存
    public String getCurrentProcessMemory(){
        String packageName = mUnityPlayerActivity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> infoList = mActivityManager.getRunningAppProcesses();//获取正在运行的进程
        // Only the process whose name equals the package name is measured; if none matches, the
        // loop ends and the failure text is returned.
        for (ActivityManager.RunningAppProcessInfo info:infoList){
            if (info.processName.equals(packageName)){
                int[] pids = new int[]{info.pid};
                Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);//获取该进程的内存信息
                // getTotalPrivateDirty reports kB, so dividing by 1024 gives MB; for example,
                // 51200 kB becomes 50.00MB.
                float memSize = memoryInfo[0].getTotalPrivateDirty() / 1024.0f; // Mem size in Mb
                return String.format("%.2f", memSize) + "MB";
            }
        }
        return "获取失败";
    }

    public String getTotalMemory(){
        String memInfoPath = "/proc/meminfo";//系统内存信息文件
        String firstLine;
        String[] fields;
        float totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);//以字符为单位读取文件，常用于读文本，数字等类型的文件
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);//缓冲,处理流，提高了IO效率
            firstLine = bufferedReader.readLine();//读取meminfo第一行，系统内存大小
            // The first line has the form "MemTotal: 3881224 kB", so splitting on whitespace puts
            // the number at index 1.
            fields = firstLine.split("\\s+");
            bufferedReader.close();
            // Dividing kB by 1024*1024 gives GB; for example, 3881224 kB becomes about 3.70GB.
            totalMemory = Integer.parseInt(fields[1]) / (1024 * 1024f);//meminfo 中单位是 kB，换算为 GB
        } catch (IOException e) {
            return "获取失败";
        }
        return String.format("%.2f",totalMemory) + "GB";
    }

    public String getAvailMemory(){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);//获得系统可用内存，保存在MemoryInfo对象上
        // availMem is in bytes, and the formatter scales it to a readable unit for the activity's
        // locale.
        return Formatter.formatFileSize(mUnityPlayerActivity, memoryInfo.availMem);
    }
}
