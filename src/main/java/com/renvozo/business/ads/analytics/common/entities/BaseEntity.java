/*
 * Base type for analytics events: a set of public fields, most filled from DeviceInfo and
 * android.os.Build when the object is created. Subclasses add event fields. Callers can override
 * the base fields by name through setString and setInteger. Equality and hashing look only at the
 * app key, app version, root flag and ad action.
 */
package com.renvozo.business.ads.analytics.common.entities;

import android.os.Build;

import com.renvozo.business.ads.analytics.common.DeviceInfo;
import com.renvozo.business.ads.analytics.server.EntitySizer;

import java.io.Serializable;
import java.util.Arrays;

@SuppressWarnings("unused")
public abstract class BaseEntity implements Serializable {

    /**
     * A fixed UID keeps Java serialization working across builds that change the class.
     */
    private static final long serialVersionUID = 4734217966893782277L;

    /**
     * Initializers run for each new instance, so every entity captures the DeviceInfo values
     * current at its creation; later changes to DeviceInfo do not reach existing entities.
     */
    public String app_key = DeviceInfo.getAppKey();
    public String app_version = DeviceInfo.getAppVersion();
    /**
     * The default of 1 holds until setInteger("is_root", …) replaces it.
     */
    public int is_root = 1;
    public int launch_type = -1;
    public String ad_action;
    public String network = DeviceInfo.getNetwork();  //网络类型wifi...
    public String channel = DeviceInfo.getChannel();  //渠道号
    public String language = DeviceInfo.getLanguage();  //语言
    public String carrier = DeviceInfo.getCarrier();
    public String sdk_version = DeviceInfo.getSdkVersion();
    public String imei = DeviceInfo.getImei();
    public String resolution = DeviceInfo.getResolution();
    public String mac_addr = DeviceInfo.getMacAddress();
    public String device_model = Build.MODEL;
    public String sdk_type = "android";
    public String os_type = "android";
    public String os_version = Build.VERSION.RELEASE;
    public String country;
    public String city;
    public String province;
    public String timezone = DeviceInfo.getTimezone();
    /*
    广告位
     */
    public String ad_position_id;

    /**
     * 售卖方式
     */
    public String sale_type;
    //广告的来源平台
    public String ad_network_id;
    public String local_ip = DeviceInfo.getLocalIp();

    @Deprecated
    public void end() {

    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so two different subclasses compare equal when the four compared fields
        // match.
        if (!(obj instanceof BaseEntity)) {
            return false;
        }
        BaseEntity entity = (BaseEntity) obj;
        return sameString(this.app_key, entity.app_key)
                && sameString(this.app_version, entity.app_version)
                && this.is_root == entity.is_root
                && sameString(this.ad_action, entity.ad_action);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the equals/hashCode
        // contract; is_root is boxed to an Integer inside the array.
        return Arrays.hashCode(new Object[]{app_key, app_version, is_root, ad_action});
    }

    private static boolean sameString(String a, String b) {
        // Null-safe comparison: two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    public void setInteger(String key, int value) {
        // Only is_root and launch_type can be set this way; other keys are ignored. A null key
        // throws NullPointerException, because a switch on a String rejects null.
        switch (key) {
            case "is_root":
                is_root = value;
                break;
            case "launch_type":
                launch_type = value;
                break;
            default:
                break;
        }
    }

    /**
     * Every key is ignored.
     */
    public void setFloat(String key, float value) {
            /* Stub! Currently, no key<->float pairs need to be set*/
    }

    public void setString(String key, String value) {
        // Covers every String field declared in this class. Unknown keys are ignored, and a null
        // key throws NullPointerException.
        switch (key) {
            case "app_key":
                app_key = value;
                break;
            case "app_version":
                app_version = value;
                break;
            case "ad_action":
                ad_action = value;
                break;
            case "device_model":
                device_model = value;
                break;
            case "sdk_type":
                sdk_type = value;
                break;
            case "os_type":
                os_type = value;
                break;
            case "os_version":
                os_version = value;
                break;
            case "network":
                network = value;
                break;
            case "channel":
                channel = value;
                break;
            case "language":
                language = value;
                break;
            case "carrier":
                carrier = value;
                break;
            case "sdk_version":
                sdk_version = value;
                break;
            case "imei":
                imei = value;
                break;
            case "resolution":
                resolution = value;
                break;
            case "mac_addr":
                mac_addr = value;
                break;
            case "country":
                country = value;
                break;
            case "city":
                city = value;
                break;
            case "province":
                province = value;
                break;
            case "timezone":
                timezone = value;
                break;
            case "ad_position_id":
                ad_position_id = value;
                break;
            case "sale_type":
                sale_type = value;
                break;
            case "ad_network_id":
                ad_network_id = value;
                break;
            case "local_ip":
                local_ip = value;
                break;
            default:
                break;
        }
    }

    public int size() {
        // The size is computed by EntitySizer from this whole object.
        return EntitySizer.sizeOf(this);
    }

    public String string() {
        // Short summary of five fields for compact logs; toString below prints every base field.
        return ad_action + " ad_network_id:"
                + ad_network_id
                + " app_key:"
                + app_key
                + " launch_type:"
                + launch_type
                + " city:" + city;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "app_key='" + app_key + '\'' +
                ", app_version='" + app_version + '\'' +
                ", is_root=" + is_root +
                ", launch_type=" + launch_type +
                ", ad_action='" + ad_action + '\'' +
                ", network='" + network + '\'' +
                ", channel='" + channel + '\'' +
                ", language='" + language + '\'' +
                ", carrier='" + carrier + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", imei='" + imei + '\'' +
                ", resolution='" + resolution + '\'' +
                ", mac_addr='" + mac_addr + '\'' +
                ", device_model='" + device_model + '\'' +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
                ", os_version='" + os_version + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", timezone='" + timezone + '\'' +
                ", ad_position_id='" + ad_position_id + '\'' +
                ", sale_type='" + sale_type + '\'' +
                ", ad_network_id='" + ad_network_id + '\'' +
                ", local_ip='" + local_ip + '\'' +
                '}';
    }

}
