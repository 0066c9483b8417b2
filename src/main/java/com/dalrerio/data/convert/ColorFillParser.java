/*
 * Decodes a pipe-separated text of fill regions into a map from region key to a ColorFillArea of
 * x, y and area.
 */
package com.dalrerio.data.convert;

import android.text.TextUtils;

import com.dalrerio.color.fill.data.ColorFillArea;

import java.util.HashMap;

/**
 * 填色区域编码解析器
 */
public class ColorFillParser {

    public static HashMap<Integer, ColorFillArea> parseCenterMap(String strCenterMap) {
        if (TextUtils.isEmpty(strCenterMap)) {
            return new HashMap<>();
        }
        String[] arr = strCenterMap.split("\\|");
        HashMap<Integer, ColorFillArea> centerMap = new HashMap<>();
        for (String s : arr) {
            // Each entry is key,x,y,area, so "3,10,20,5.5|4,1,2,0.5" gives keys 3 and 4; a
            // repeated key keeps the later entry, and a short or non-numeric entry throws.
            String[] kv = s.split(",");
            int key = Integer.valueOf(kv[0]);
            int x = Integer.valueOf(kv[1]);
            int y = Integer.valueOf(kv[2]);
            float area = Float.parseFloat(kv[3]);
            centerMap.put(key, new ColorFillArea(x, y, area));
        }
        return centerMap;
    }
}
