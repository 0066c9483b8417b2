/*
 * Gates events behind enableAnalyzeEvent and sends each one twice: to one Analyze channel and to
 * AppsFlyer trackEvent. Arguments are read as name, key and value; more than three are ignored,
 * and null or empty arguments send nothing. The key and value are sent to AppsFlyer as a one-entry
 * map, with "" standing in for a missing value.
 */
package com.dalrerio.common.analyze;

import com.appsflyer.AppsFlyerLib;
import com.dalrerio.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AnalyzeEvent {
	/**
	 * False by default, so nothing is sent until the app sets it.
	 */
	public static boolean enableAnalyzeEvent; // 是否允许统计数据
	public static Random random = new Random();

	public static void sendFirebaseEvent(String... args) {
		if (!enableAnalyzeEvent) return;

		if (args == null || args.length == 0) {
		} else if (args.length == 1) {
			Analyze.sendEventNoGA(args[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], null);
		} else if (args.length == 2) {
			// The null value is stored by Analyze as an empty string, matching the "" given to
			// AppsFlyer.
			Analyze.sendEventNoGA(args[0], args[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		} else {
			Analyze.sendEventNoGA(args[0], args[1], args[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], args[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		}

	}

	/**
	 * nextInt(100) returns 0 to 99, so only draws 0 to 9 pass, about 10 percent of calls. The
	 * enableAnalyzeEvent gate is still checked inside sendFirebaseEvent.
	 */
	public static void sendFirebaseEvent10(String... args) {
		int n = random.nextInt(100);
		if (n < 10) {
			sendFirebaseEvent(args);
		}
	}

	/**
	 * Same argument handling as sendFirebaseEvent, but through Analyze.trackService, so the
	 * service GA tracker and listener get the event and Facebook does not.
	 */
	public static void sendServiceEvent(String... args) {
		if (!enableAnalyzeEvent) return;

		if (args == null || args.length == 0) {
		} else if (args.length == 1) {
			Analyze.trackService(args[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], null);
		} else if (args.length == 2) {
			Analyze.trackService(args[0], args[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		} else {
			Analyze.trackService(args[0], args[1], args[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], args[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		}

	}

	/**
	 * Same argument handling, but through Analyze.trackUI, which also reaches the UI GA tracker.
	 */
	public static void sendUIEvent(String... args) {
		if (!enableAnalyzeEvent) return;

		if (args == null || args.length == 0) {
		} else if (args.length == 1) {
			Analyze.trackUI(args[0]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], null);
		} else if (args.length == 2) {
			Analyze.trackUI(args[0], args[1], null);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], "");
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		} else {
			Analyze.trackUI(args[0], args[1], args[2]);
			Map<String, Object> map = new HashMap<>();
			map.put(args[1], args[2]);
			AppsFlyerLib.getInstance().trackEvent(App.context, args[0], map);
		}

	}

}
