package com.renvozo.library.camera.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.util.Xml;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.ResourceIds;
import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of security programs (apps or system managers that can block the camera) from an
 * XML resource of {@code <security-program>} elements with the MTCameraSecurityProgram attributes,
 * and returns the ones present on this device: an entry with a packageName when that package is
 * installed, an entry with a brand or manufacturer when the device matches it.
 */
public class SecurityProgramLoader {
    private static final String TAG = "SecurityProgramLoader";
    private static final String ELEMENT = "security-program";
    private final Context context;

    public SecurityProgramLoader(Context context) {
        this.context = context;
    }

    public List<MTCamera.SecurityProgram> load(@XmlRes int xmlRes) {
        List<MTCamera.SecurityProgram> programs = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlRes);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && ELEMENT.equals(parser.getName())) {
                    MTCamera.SecurityProgram program = readProgram(attrs);
                    if (program != null && !programs.contains(program)) {
                        programs.add(program);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            CameraLog.error(TAG, "Failed to load security programs: " + e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return programs;
    }

    private MTCamera.SecurityProgram readProgram(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.MTCameraSecurityProgram);
        try {
            String packageName = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_packageName);
            String name = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_name);
            String type = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_type);
            String brand = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_brand);
            String manufacturer = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_manufacturer);
            String value = a.getString(ResourceIds.StyleableIds.MTCameraSecurityProgram_value);
            if (packageName != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info;
                try {
                    info = pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                return new MTCamera.SecurityProgram(name, intent, info.versionCode, info.versionName,
                        packageName, brand, manufacturer, type, value);
            }
            boolean brandMatches = brand != null && brand.equalsIgnoreCase(Build.BRAND);
            boolean manufacturerMatches = manufacturer != null && manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
            if (brandMatches || manufacturerMatches) {
                return new MTCamera.SecurityProgram(name, null, 0, null, null, brand, manufacturer, type, value);
            }
            return null;
        } finally {
            a.recycle();
        }
    }
}
