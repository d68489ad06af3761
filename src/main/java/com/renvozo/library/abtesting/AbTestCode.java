/*
 * Tracks one experiment code's status, hit count and last report time. It reads a code from either
 * a stored JSON form or a server form, and writes only the stored form. Hit counting and the
 * hourly report throttle are driven by the group classes that hold arrays of these.
 */
package com.renvozo.library.abtesting;

import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

class AbTestCode {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_BLOCKED = 5;

    private AbTestCode(){
        status = STATUS_NORMAL;
    }

    public AbTestCode(int code){
        this.code = code;
        status = STATUS_NORMAL;
    }

    protected AbTestCode(int code, int hitCount, int status){
        this.code = code;
        this.hitCount = hitCount;
        this.status = status;
    }

    private int code;
    private int status;
    private int hitCount;
    private long lastReportTime = 0;

    /**
     * With exactCode the keys that writeJson produces are read, so a saved code round-trips
     * including lr; otherwise the server keys ab_code and hit_count are read and lr stays 0. A
     * missing or non-integer code makes getInt throw, and null is returned.
     */
    public static AbTestCode fromJson(JSONObject json, boolean exactCode){
        AbTestCode rc = null;
        try{
            rc = new AbTestCode();
            rc.status = json.optInt("status", STATUS_NORMAL);
            if(exactCode){
                rc.code = json.getInt("code");
                rc.hitCount = json.optInt("count", 0);
                rc.lastReportTime = json.optLong("lr", 0);
            }else{
                rc.code = json.getInt("ab_code");
                rc.hitCount = json.optInt("hit_count", 0);
            }
            return rc;
        }catch(Exception e){
            e.printStackTrace();
            rc = null;
        }
        return rc;
    }

    public int getCode(){
        return code;
    }

    public int getStatus(){
        return status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void writeJson(JSONStringer jsonStringer){
        try {
            jsonStringer.object()
                    .key("code").value(code)
                    .key("count").value(hitCount)
                    .key("status").value(status)
                    .key("lr").value(lastReportTime)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getHitCount(){
        return hitCount;
    }

    public void incrementHitCount(){
        hitCount++;
    }

    /**
     * Clearing lastReportTime makes the next shouldReport call return true.
     */
    public void resetHitCount(){
        hitCount = 0;
        lastReportTime = 0;
    }

    // Allows a report at most once per hour of the day.
    public boolean shouldReport(){
        // Hours come from epoch millis modulo a day, so they are UTC hours: a last report at 10:59
        // and now 11:01 gives hours 10 and 11 and reports, while 10:20 then 10:50 does not. A gap
        // over an hour, or the initial 0, always reports.
        boolean rs=true;
        long ts = System.currentTimeMillis();
        if(Math.abs(ts-lastReportTime) > DateUtils.HOUR_IN_MILLIS){
            lastReportTime = ts;
        }else{
            long nowTimeOfDay = ts % DateUtils.DAY_IN_MILLIS;
            long lastTimeOfDay = lastReportTime % DateUtils.DAY_IN_MILLIS;
            if(nowTimeOfDay/DateUtils.HOUR_IN_MILLIS == lastTimeOfDay/DateUtils.HOUR_IN_MILLIS){
                rs = false;
            }else{
                lastReportTime = ts;
            }
        }
        return rs;
    }

    public boolean isBlocked() {
        return status == STATUS_BLOCKED;
    }
}
