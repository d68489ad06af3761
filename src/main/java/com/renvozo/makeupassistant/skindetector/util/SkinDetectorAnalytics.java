/*
 * Maps skin-detector UI clicks to fixed event ids and logs each one as an ACTION event through
 * EventTracker. Methods that take a scene or a light use the enum value to pick the event id or a
 * single "模块" (module) attribute. The other methods log one constant id with no data. Every method
 * is static and keeps no state, so callers may use them in any order.
 */
package com.renvozo.makeupassistant.skindetector.util;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;

import java.util.HashMap;
import java.util.Map;

/**
 * 美肤仪相关事件上报
 */
public class SkinDetectorAnalytics {

	/**
	 * 连接按钮点击
	 */
	public static void reportConnectClick() {
		EventTracker.logEvent("cfy_connect1_clk", EventType.ACTION);
	}

	/**
	 * 测周报/测清洁度/测防晒度/测黑头/测色斑按钮点击
	 */
	public static void reportSceneClick(DetectingScene scene) {
		// Only the five listed scenes produce an event; any other DetectingScene value, such as
		// FOREHEAD, falls through the switch and logs nothing.
		switch (scene) {
			case Week:
				EventTracker.logEvent("cfy_testweekly_clk", EventType.ACTION);
				break;
			case Cleanliness:
				EventTracker.logEvent("cfy_cleanliness_clk", EventType.ACTION);
				break;
			case SunScreen:
				EventTracker.logEvent("cfy_sunprotection", EventType.ACTION);
				break;
			case BlackHead://去黑头
				EventTracker.logEvent("cfy_blackhead_clk", EventType.ACTION);
				break;
			case Spot://祛斑
				EventTracker.logEvent("cfy_spot_clk", EventType.ACTION);
				break;
		}
	}

	/**
	 * 表面光/紫外光/偏振光按钮点击
	 */
	public static void reportLightClick(DetectingScene scene, DetectingLight light) {
		String id = "";
		// The light picks the event id: WHITE maps to the surface id, BLUE to the UV id and
		// POLARIZED to the "bottom" id.
		switch (light) {
			case WHITE:
				id = "cfy_surface_clk";
				break;
			case BLUE:
				id = "cfy_uv_clk";
				break;
			case POLARIZED:
				id = "cfy_bottom_clk";
				break;
		}
		Map<String, String> data = new HashMap<>(1);
		// The scene only adds the "模块" attribute; Week and the facial-area scenes leave the map
		// empty, and the event is still logged.
		switch (scene) {
			case Cleanliness:
				data.put("模块", "清洁度");
				break;
			case SunScreen:
				data.put("模块", "防晒度");
				break;
			case BlackHead://去黑头
				data.put("模块", "测黑头");
				break;
			case Spot://祛斑
				data.put("模块", "测色斑");
				break;
		}
		EventTracker.logEvent(id, EventType.ACTION, data);
	}

	/**
	 * 购买按钮点击
	 */
	public static void reportBuyClick() {
		EventTracker.logEvent("cfy_buy_clk", EventType.ACTION);
	}

	/**
	 * 拍照按钮点击
	 *
	 * @param scene 检测场景
	 */
	public static void reportTakePhotoClick(DetectingScene scene) {
		Map<String, String> data = new HashMap<>(1);
		// Unlike reportLightClick, the facial-area scenes FOREHEAD, NOSE and FACE also get a
		// module label here; any other scene sends an empty map.
		switch (scene) {
			case Cleanliness:
				data.put("模块", "清洁度");
				break;
			case SunScreen:
				data.put("模块", "防晒度");
				break;
			case BlackHead://去黑头
				data.put("模块", "测黑头");
				break;
			case Spot://祛斑
				data.put("模块", "测色斑");
				break;
			case FOREHEAD:
				data.put("模块", "额头");
				break;
			case NOSE:
				data.put("模块", "鼻翼");
				break;
			case FACE:
				data.put("模块", "脸颊");
				break;
		}
		EventTracker.logEvent("cfy_takephoto_clk", EventType.ACTION, data);
	}

	/**
	 * 更换设备按钮点击
	 */
	public static void reportChangeDeviceClick() {
		EventTracker.logEvent("cfy_changedevice_clk", EventType.ACTION);
	}

	/**
	 * 另一处连接按钮点击
	 */
	public static void reportConnect2Click() {
		EventTracker.logEvent("cfy_connect2_clk", EventType.ACTION);
	}

	/**
	 * 取消连接按钮点击
	 */
	public static void reportDisconnectClick() {
		EventTracker.logEvent("cfy_disconnect_clk", EventType.ACTION);
	}

	/**
	 * 体验测肤功能按钮点击
	 */
	public static void reportAiTestClick() {
		EventTracker.logEvent("ai_cfytest_clk", EventType.ACTION);
	}

	/**
	 * 【三项检测】卡片点击
	 */
	public static void reportThreeTestsClick() {
		EventTracker.logEvent("cfy_threetests_clk", EventType.ACTION);
	}
}
