package com.dalrerio.common.analyze;

import com.appsflyer.AppsFlyerLib;
import com.dalrerio.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Varargs front end: element 0 is the event name, 1 the param key and 2 its value. Extra elements
 * are ignored, and a null or empty array sends nothing. Every event also goes to AppsFlyer with
 * the key/value as its map. Nothing is sent while enableAnalyzeEvent is false, which is its
 * starting value.
 */
public class AnalyzeEvent {
	public static boolean enableAnalyzeEvent; // 是否允许统计数据
	public static Random random = new Random();

	/**
	 * Uses sendEventNoGA, so besides Firebase it reaches Facebook and the UI listener. GA is not
	 * called.
	 */
	public static void sendFirebaseEvent(String... eventName) {
		if (!enableAnalyzeEvent) return;

		if (eventName == null || eventName.length == 0) {
		} else if (eventName.length == 1) {
			Analyze.sendEventNoGA(eventName[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], null);
		} else if (eventName.length == 2) {
			Analyze.sendEventNoGA(eventName[0], eventName[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		} else {
			Analyze.sendEventNoGA(eventName[0], eventName[1], eventName[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], eventName[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		}

	}

	public static void sendFirebaseEvent10(String... eventName) {
		// nextInt(100) yields 0..99, so n < 10 lets about 10% of calls through. The enable flag is
		// still checked inside.
		int n = random.nextInt(100);
		if (n < 10) {
			sendFirebaseEvent(eventName);
		}
	}

	public static void sendServiceEvent(String... eventName) {
		if (!enableAnalyzeEvent) return;

		if (eventName == null || eventName.length == 0) {
		} else if (eventName.length == 1) {
			Analyze.trackService(eventName[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], null);
		} else if (eventName.length == 2) {
			Analyze.trackService(eventName[0], eventName[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		} else {
			Analyze.trackService(eventName[0], eventName[1], eventName[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], eventName[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		}

	}

	public static void sendUIEvent(String... eventName) {
		if (!enableAnalyzeEvent) return;

		if (eventName == null || eventName.length == 0) {
		} else if (eventName.length == 1) {
			Analyze.trackUI(eventName[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], null);
		} else if (eventName.length == 2) {
			Analyze.trackUI(eventName[0], eventName[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		} else {
			Analyze.trackUI(eventName[0], eventName[1], eventName[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(eventName[1], eventName[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, eventName[0], map);
		}

	}

}
