/*
 * Shared logic for a group of experiment codes: hit counting, an optional inactivity timeout after
 * which counts reset, and a two-string JSON cache. Paths that change codes or timing set
 * needsRefresh, so subclasses rebuild cachedJson through buildJsonStrings only when it is stale.
 * When codes exist, matchCodes and resolveCodes first check expiry and then either reset or
 * refresh lastAccess, and only after that count hits, so an expired group starts over before the
 * current hit is added.
 */
package com.renvozo.library.abtesting;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

abstract class AbTestGroupBase {
    protected final String version;
    /**
     * Set after changes to codes or timing; the subclasses clear it when they rebuild cachedJson.
     */
    protected boolean needsRefresh;
    protected String[] cachedJson;
    protected AbTestCode[] codes;

    protected long lastAccess;
    /**
     * Inactivity window in milliseconds; zero or less disables expiry.
     */
    protected long timeoutMillis;

    AbTestGroupBase(){
        version = "4.1.0";
        needsRefresh = true;
        cachedJson = new String[2];
        codes = null;
        lastAccess = 0;
        timeoutMillis = 0;
    }

    // First string holds every code, second one leaves out blocked codes.
    protected static String[] buildJsonStrings(RemoteAbTestGroup remoteGroup, DeviceAbTestGroup deviceGroup){
        // Remote group metadata wins when both groups are given; with both null the arrays are
        // empty and no metadata keys are written. On a JSONException the slots not yet assigned
        // stay null.
        JSONStringer jsFull = new JSONStringer();
        JSONStringer jsReport = new JSONStringer();
        String[] result = new String[2];
        try{
            jsFull.object().key("ab_codes").array();
            jsReport.object().key("ab_codes").array();
            if(remoteGroup != null && remoteGroup.codes != null){
                for(int i=0; i<remoteGroup.codes.length; i++){
                    remoteGroup.codes[i].writeJson(jsFull);
                    if(!remoteGroup.codes[i].isBlocked()){
                        remoteGroup.codes[i].writeJson(jsReport);
                    }
                }
            }
            if(deviceGroup!=null && deviceGroup.codes!=null){
                for(int i=0; i<deviceGroup.codes.length; i++){
                    deviceGroup.codes[i].writeJson(jsFull);
                    if(!deviceGroup.codes[i].isBlocked()){
                        deviceGroup.codes[i].writeJson(jsReport);
                    }
                }
            }
            jsFull.endArray();
            jsReport.endArray();
            if(remoteGroup != null){
                jsFull.key("last_access").value(remoteGroup.lastAccess);
                jsFull.key("timeout").value(remoteGroup.timeoutMillis);
                jsFull.key("version").value(remoteGroup.version);
                jsReport.key("last_access").value(remoteGroup.lastAccess);
                jsReport.key("timeout").value(remoteGroup.timeoutMillis);
                jsReport.key("version").value(remoteGroup.version);
            }else if(deviceGroup != null){
                jsFull.key("last_access").value(deviceGroup.lastAccess);
                jsFull.key("timeout").value(deviceGroup.timeoutMillis);
                jsFull.key("version").value(deviceGroup.version);
                jsReport.key("last_access").value(deviceGroup.lastAccess);
                jsReport.key("timeout").value(deviceGroup.timeoutMillis);
                jsReport.key("version").value(deviceGroup.version);
            }
            jsFull.endObject();
            jsReport.endObject();
            result[0] = jsFull.toString();
            result[1] = jsReport.toString();

        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    public void markAccessed(){
        lastAccess = System.currentTimeMillis();
        needsRefresh = true;
    }

    /**
     * sba holds true for each code that matched; each such code in this group gets a hit.
     * Unblocked codes go into newlyHit on their first hit since reset and into shouldReport when
     * the hourly throttle allows. Returns true if any code hit or the group expired and was reset.
     * A null list is replaced by a local one whose contents the caller never sees.
     */
    public boolean matchCodes(SparseBooleanArray sba, ArrayList<Integer> newlyHit, ArrayList<Integer> shouldReport){
        if(codes == null || codes.length == 0){
            return false;
        }
        if(newlyHit == null){
            newlyHit = new ArrayList<Integer>();
        }
        if(shouldReport == null){
            shouldReport = new ArrayList<Integer>();
        }
        boolean rs = false;
        if(isExpired()){
            resetCodes();
            rs = true;
        }
        else{
            lastAccess = System.currentTimeMillis();
            needsRefresh = true;
        }
        for(int i=0; i<codes.length; i++){
            if(sba.get(codes[i].getCode())){
                codes[i].incrementHitCount();
                if(!codes[i].isBlocked()){
                    if(codes[i].getHitCount() == 1){
                        newlyHit.add(codes[i].getCode());
                    }
                    if(codes[i].shouldReport()){
                        shouldReport.add(codes[i].getCode());
                    }
                }
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Picks the first entry of codesToTry, in its order, that this group holds, else defaultCode
     * if held; with codesToTry {7,3} and codes holding 3 and 7, 7 is chosen. The chosen code goes
     * into result[0], but a null or empty result is swapped for a local array the caller never
     * sees. The flags are: found; first hit since reset; a third that is true on any match and
     * otherwise reports expiry; and the report throttle. Blocked codes still count a hit but give
     * false for the second and fourth.
     */
    public boolean[] resolveCodes(int[] codesToTry, int defaultCode, int[] result){
        if(result == null || result.length < 1){
            result = new int[]{defaultCode};
        }
        if(codes == null || codes.length==0){
            // No codes: all four flags are false and result is left alone.
            return new boolean[4];
        }
        boolean expired = false;
        if(isExpired()){
            resetCodes();
            expired = true;
        }
        else{
            lastAccess = System.currentTimeMillis();
            needsRefresh = true;
        }
        for(int i=0; i<codesToTry.length; i++){
            for(int j=0; j<codes.length; j++){
                if(codes[j].getCode() == codesToTry[i]){
                    codes[j].incrementHitCount();
                    result[0] = codesToTry[i];
                    if(codes[j].isBlocked()){
                        return new boolean[]{true, false, true, false};
                    }
                    else{
                        return new boolean[]{true, codes[j].getHitCount()==1, true, codes[j].shouldReport()};
                    }
                }
            }
        }
        for(int j=0; j<codes.length; j++){
            if(codes[j].getCode() == defaultCode){
                codes[j].incrementHitCount();
                result[0] = defaultCode;
                if(codes[j].isBlocked()){
                    return new boolean[]{true, false, true, false};
                }else{
                    return new boolean[]{true, codes[j].getHitCount()==1, true, codes[j].shouldReport()};
                }
            }
        }
        return new boolean[]{false, false, expired, false};
    }

    /**
     * Example: a timeout of 1800000 with the last access 31 minutes ago gives true; a timeout of 0
     * never expires.
     */
    public boolean isExpired(){
        return timeoutMillis>0 && (System.currentTimeMillis() - lastAccess) > timeoutMillis;
    }

    public boolean hasTimeout(){
        return timeoutMillis > 0;
    }

    public void resetCodes(){
        if(codes != null){
            for(AbTestCode i : codes){
                i.resetHitCount();
            }
        }
        // Restarting the window from now keeps a just-reset group from expiring again at once.
        lastAccess = System.currentTimeMillis();
        needsRefresh = true;
    }

}
