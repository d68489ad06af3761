/*
 * Keeps query parameters as two parallel lists in insertion order, with duplicate keys allowed,
 * and renders them as an encoded query string or a map. Every value is stored as text; for
 * example, put("a", 1.0) stores "1.0".
 */
package com.renvozo.makeupcore.net;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class UrlParams {
	private ArrayList<String> keys;
	private ArrayList<String> values;
	
	public UrlParams(){
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
	}
	
	public int size(){
		return keys.size();
	}
	
	private int indexOfKey(String key){
		if(keys.contains(key)){
			return keys.indexOf(key);
		}else{
			return -1;
		}
	}
	
	public String keyAt(int index){
		if(index >= 0 && index < keys.size()){
			return keys.get(index);
		}else{
			return "";
		}
	}
	
	public String valueAt(int index){
		if(index >= 0 && index < keys.size()){
			return values.get(index);
		}else{
			return null;
		}
	}
	
	public String get(String key){
		// Returns the first match, so after put("a", 1) and put("a", 2), get("a") gives "1".
		int index = indexOfKey(key);
		if(index >= 0 && index < keys.size()){
			return values.get(index);
		}else{
			return null;
		}
	}
	
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>(keys.size());
		
		for(int i=0;i<keys.size() && i<values.size();i++){
			// A later duplicate overwrites an earlier one, so the example above maps "a" to "2".
			map.put(keys.get(i), values.get(i));
		}
		
		return map;
	}
	
	public void put(String key, double value){
		keys.add(key);
		values.add(String.valueOf(value));
	}
	
	public void put(String key, int value){
		keys.add(key);
		values.add(String.valueOf(value));
	}

	public void put(String key, long value){
		keys.add(key);
		values.add(String.valueOf(value));
	}
	
	/**
	 * 功能说明： 若键是空值就不添加
	 * */
	public void put(String key, String value){
		// Only this overload skips empty keys. A null value is still stored, and toEncodedString
		// later leaves that pair out.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		keys.add(key);
		values.add(value);
	}

	public String toEncodedString(){
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(int loc = 0; loc < size(); loc++) {
			String key = keyAt(loc);
			// Pairs with a null value are left out, and the & separator goes only between pairs
			// that are written.
			if(valueAt(loc) ==null){
				Log.e("encodeUrl", "key:" + key + " 's value is null");
				continue;
			}
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			// The one-argument encode uses the platform default charset and turns spaces into +.
			sb.append(URLEncoder.encode(keyAt(loc)) + "=" + URLEncoder.encode(valueAt(loc)));
		}
		return sb.toString();
	}
}
