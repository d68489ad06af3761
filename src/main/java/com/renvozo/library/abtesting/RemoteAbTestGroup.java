/*
 * Holds codes assigned by a server, restored from the stored JSON that buildJsonStrings writes or
 * merged from a server response. Unlike the device group it can carry a timeout, so getJsonStrings
 * and toString reset the counts first when the group has expired. copyFrom seeds it from a device
 * group's codes.
 */
package com.renvozo.library.abtesting;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoteAbTestGroup extends AbTestGroupBase {
    public RemoteAbTestGroup() {
        super();
    }

    /**
     * Entries that fail to parse are skipped; empty input, malformed JSON or a missing ab_codes
     * array gives null. last_access defaults to now, so a saved group without it does not start
     * expired.
     */
    public static RemoteAbTestGroup fromJson(String json){
        if(!TextUtils.isEmpty(json)){
            try{
                JSONObject rootObj = new JSONObject(json);
                RemoteAbTestGroup rc = new RemoteAbTestGroup();
                JSONArray arr = rootObj.getJSONArray("ab_codes");
                int arrLen = arr.length();
                ArrayList<AbTestCode> acList = new ArrayList<AbTestCode>(arrLen);
                for(int i=0; i<arrLen; i++){
                    AbTestCode tmp = AbTestCode.fromJson(arr.getJSONObject(i), true);
                    if(tmp != null){
                        acList.add(tmp);
                    }
                }
                rc.codes = acList.toArray(new AbTestCode[acList.size()]);
                rc.timeoutMillis = rootObj.optInt("timeout", 0);
                rc.lastAccess = rootObj.optLong("last_access", System.currentTimeMillis());
                // needsRefresh is still set, so the first getJsonStrings rebuilds both strings
                // instead of using this one.
                rc.cachedJson[0] = json;
                rc.needsRefresh = true;
                return rc;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void copyFrom(DeviceAbTestGroup deviceGroup){
        if(deviceGroup != null && deviceGroup.codes != null && deviceGroup.codes.length > 0){
            codes = new AbTestCode[deviceGroup.codes.length];
            for(int i=0; i<codes.length; i++){
                // Only code, hit count and status are copied, so each copy starts with no report
                // time and may report at once. An empty device group leaves codes as it was.
                codes[i] = new AbTestCode(deviceGroup.codes[i].getCode(), deviceGroup.codes[i].getHitCount(), deviceGroup.codes[i].getStatus());
            }
            needsRefresh = true;
        }
    }

    /**
     * Merges by code: a code already held keeps its hit count and report time and takes only the
     * new status. Unknown codes are added, and codes absent from the response are dropped. session
     * is in seconds, so 1800 becomes a 1800000 ms timeout.
     */
    public void updateFrom(JSONObject newGroup, long updateTime){
        JSONArray arr = null;
        try{
            arr = newGroup.getJSONArray("ab_codes");
            int arrLen = arr.length();
            ArrayList<AbTestCode> aal = new ArrayList<AbTestCode>(arrLen);
            for(int i=0; i<arrLen; i++){
                AbTestCode tmp = AbTestCode.fromJson(arr.getJSONObject(i), false);
                if(tmp != null){
                    if(codes != null && codes.length != 0){
                        boolean found = false;
                        for(int j=0; j<codes.length; j++){
                            if(codes[j].getCode() == tmp.getCode()){
                                codes[j].setStatus(tmp.getStatus());
                                aal.add(codes[j]);
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                            aal.add(tmp);
                        }
                    }else{
                        aal.add(tmp);
                    }
                }
            }
            codes = aal.toArray(new AbTestCode[aal.size()]);
            timeoutMillis = newGroup.optInt("session",0) * 1000L;
            lastAccess = updateTime;
        }catch (Exception e){
            // If parsing fails part way, the old array, timeout and lastAccess remain, though
            // statuses already matched have been updated.
            e.printStackTrace();
        }
        needsRefresh = true;
    }

    public String[] getJsonStrings() {
        if(isExpired()){
            resetCodes();
        }
        if(needsRefresh){
            needsRefresh = false;
            cachedJson = buildJsonStrings(this, null);
        }
        return cachedJson;
    }

    @Override
    public String toString(){
        if(isExpired()){
            resetCodes();
        }
        if(needsRefresh){
            needsRefresh = false;
            cachedJson = buildJsonStrings(this, null);
        }
        return cachedJson[0];
    }
}
