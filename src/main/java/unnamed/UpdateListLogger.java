/*
 * Debug-logs the file names of three update lists as comma-joined strings, only when
 * BuildConfig.supported is set.
 */
package unnamed;

import java.util.List;

import app.update.UpdateInfo;

public class UpdateListLogger {
    public static void logUpdateLists(String logTag,List<UpdateInfo> retList ,List<UpdateInfo> needUpdateList,List<UpdateInfo> needUpdateWifiList){
        // Does nothing unless BuildConfig.supported. retList must be non-null; the other two may be
        // null or empty. Names end with ", ", as in "a, b, ".
        if(BuildConfig.supported){
            String fileNameList = "";
            for(UpdateInfo info : retList)
                fileNameList+=(info.getFileName()+", ");
            String needUpdateListName = "";
            if(needUpdateList!=null&&needUpdateList.size()>0 ){
                for(UpdateInfo info : needUpdateList)
                    needUpdateListName+=(info.getFileName()+", ");
            }
            String needUpdateWifiListName = "";
            if(needUpdateWifiList!=null&&needUpdateWifiList.size()>0 ){
                for(UpdateInfo info : needUpdateWifiList)
                    needUpdateWifiListName+=(info.getFileName()+", ");
            }
            // Log order differs from parameter order: needUpdateList is logged first as "update
            // list", then retList as "update newList", then the Wi-Fi list.
            DebugLog.info(logTag, "update list file item : "+needUpdateListName);
            DebugLog.info(logTag, "update newList file item : "+fileNameList);
            DebugLog.info(logTag, "update wifi list file item : "+needUpdateWifiListName);
        }
    }
}
