/*
 * Decodes a pipe-separated color plan into an array of PlanRegion, each pairing a set of region
 * keys with an opaque color string.
 */
package com.dalrerio.data.convert;

import android.text.TextUtils;

import com.dalrerio.data.model.PlanRegion;

import java.util.HashSet;

/**
 * 填色区域编码解析器
 */
public class PlanParser {

    public static PlanRegion[] parsePlan(String strPlanMap) {
        if (TextUtils.isEmpty(strPlanMap)) {
            return new PlanRegion[0];
        }
        String[] arr = strPlanMap.split("\\|");
        PlanRegion[] schemes = new PlanRegion[arr.length];
        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            // An entry reads areas#hex, so "1,2,3#00FF00|4#FF0000" gives {1,2,3} with "#FF00FF00"
            // and {4} with "#FFFF0000"; an entry without "#" throws, and repeated keys collapse in
            // the set.
            String[] sections = s.split("#");

            PlanRegion item = new PlanRegion();
            item.areas = parseAreas(sections[0]);
            // The "#FF" prefix puts a full-alpha byte in front of the stored hex digits.
            item.color = "#FF" + sections[1];
            schemes[i] = item;
        }
        return schemes;
    }

    private static HashSet<Integer> parseAreas(String strAreas) {
        if (TextUtils.isEmpty(strAreas)) {
            return new HashSet<>();
        }

        String[] arr = strAreas.split(",");
        HashSet<Integer> areas = new HashSet<>();
        for (String area : arr) {
            areas.add(Integer.valueOf(area));
        }
        return areas;
    }
}
