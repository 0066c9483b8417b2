/*
 * Converts the hash maps given to init into SparseArray lookups. A ColorStore holds areas, group
 * members and each area's group. A SetIndex holds each group's members that have a colour value in
 * the bounds map, plus the ids of fully coloured groups. filterGroup and collectUnmatched compare
 * these two, so init must run first; until then store and index are null. A call to init with null
 * colors or groups logs and returns, keeping any earlier store and index.
 */
package com.dalrerio.color.fill.data;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dalrerio.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 配色的索引，组索引，数据索引
 */
public class ColorData {
    /**
     * Holds the per-group sets of members that have a colour value, and the ids of groups that
     * init found complete.
     */
    public static class SetIndex {
        final SparseArray<Set<Integer>> groups;
        final HashSet<Integer> ids;

        SetIndex(SparseArray<Set<Integer>> groups, HashSet<Integer> ids) {
            this.groups = groups;
            this.ids = ids;
        }

        /**
         * Copies the complete-group ids into a new array in HashSet iteration order, so no order
         * can be assumed; a null ids set gives null.
         */
        public int[] toArray() {
            if(ids == null) return null;
            int[] a = new int[ids.size()];
            int i=0;
            for (Integer ig : ids) {
                a[i++] = ig;
            }
            return a;
        }

        public Set<Integer> getGroup(int groupId) {
            return groups.get(groupId);
        }

        public boolean groupContains(int groupId, int id) {
            return groups.get(groupId).contains(id);
        }

        public int size() {
            return ids.size();
        }

        public Set<Integer> copyGroup(int groupId) {
            return new HashSet<>(getGroup(groupId));
        }

        public int groupSize(int groupId) {
            if(groups==null) return 0;
            Set<Integer> g = groups.get(groupId);
            if(g==null) return 0;
            return g.size();
        }

        /**
         * Marks another group as complete; an id already present is ignored by the set.
         */
        public void addId(int newId) {
            ids.add(newId);
        }
    }

    /**
     * Holds areas by id, each group's member set, and the group each area belongs to.
     */
    public static class ColorStore {
        final SparseArray<ColorFillArea> colors;
        final SparseIntArray groupOf;
        final SparseArray<Set<Integer>> groups;

        ColorStore(SparseArray<ColorFillArea> colors, SparseIntArray groupOfArr, SparseArray<Set<Integer>> groups) {
            this.colors = colors;
            this.groupOf = groupOfArr;
            this.groups = groups;
        }

        public int groupCount() {
             return groups.size();
        }

        public ColorFillArea getColor(int areaId) {
            return colors.get(areaId);
        }

        public int colorCount() {
            return colors.size();
        }

        public int getGroupId(int areaId) {
            // Areas that are in no group map to -1 instead of the SparseIntArray default of 0.
            return groupOf.get(areaId,-1);
        }

        public SparseArray<ColorFillArea> getColors() {
            return colors;
        }

        public Set<Integer> copyGroup(int groupId) {
            return new HashSet<>(groups.get(groupId));
        }

        public int groupSize(int groupId) {
            Set<Integer> g = groups.get(groupId);
            if(g==null) return 0;
            return g.size();
        }
    }

    private ColorData.ColorStore store;

    public ColorData.ColorStore getStore() {
        return store;
    }

    private ColorData.SetIndex index;
    /**
     * 返回指定组中在有颜色值的集合内（filled 为 true）或不在其中（filled 为 false）的成员。
     * @return 是group的一个子集
     */
    public Set<Integer> filterGroup(int layerId, boolean filled) {
        // layerId must be a group key given to init; init creates a coloured set for each such
        // key, so both lookups then succeed.
        Set<Integer> currentGroup = store.groups.get(layerId);
        Set<Integer> coloredGroup = index.groups.get(layerId);
        Set<Integer> result = new HashSet<>();
        for (Integer id : currentGroup) {
            // Example: group {1,2,3} with only 2 coloured gives {2} when filled is true and {1,3}
            // otherwise.
            boolean b = filled ? coloredGroup.contains(id) : !coloredGroup.contains(id);
            if(b) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * 初始化颜色与分组数据。
     */
    public void init(HashMap<Integer, ColorFillArea> colors,
                     HashMap<Integer, Set<Integer>> groups,
                     HashMap<Integer, ColorBounds> colorBounds) {
        Logger.debug("ColorDataCore", "init");
        if(groups==null || colors==null) {
            Logger.error("ColorDataCore","null data");
            return;
        }
        SparseArray<ColorFillArea> colorArray = new SparseArray<>();
        SparseArray<Set<Integer>> groupArray = new SparseArray<>();
        SparseIntArray groupOf = new SparseIntArray();
        // 每组中已有颜色值的成员
        SparseArray<Set<Integer>> coloredGroups = new SparseArray<>();
        HashSet<Integer> completeGroups = new HashSet<>();
        for (Map.Entry<Integer, ColorFillArea> entry : colors.entrySet()) {
            colorArray.put(entry.getKey(), entry.getValue());
        }
        // Without bounds, no member counts as coloured and no group is complete, so every member
        // later counts as unmatched.
        boolean needCheck = colorBounds !=null && !colorBounds.isEmpty();
        for (Map.Entry<Integer, Set<Integer>> entry : groups.entrySet()) {
            int layerId = entry.getKey();
            Set<Integer> value = entry.getValue();
            groupArray.append(layerId, value);
            Set<Integer> colored = new HashSet<>();
            coloredGroups.append(layerId, colored);
            for (Integer areaId : value) {
                // An area listed in several groups keeps the group that is iterated last.
                groupOf.put(areaId, layerId);
                if(needCheck) {
                    ColorBounds bounds = colorBounds.get(areaId);
                    if (bounds != null && bounds.colorValue!=null) {
                        colored.add(areaId);
                    }
                }
            }
            if(needCheck) {
                // 组内所有成员都有颜色值时，记录该组
                if (value.size() == colored.size()) {
                    completeGroups.add(layerId);
                }
            }
        }
        // Both are assigned together only here, so the store's groups and the index's coloured
        // sets share the same keys.
        store = new ColorData.ColorStore(colorArray, groupOf, groupArray);
        index = new ColorData.SetIndex(coloredGroups, completeGroups);
    }

    public ColorData.SetIndex getIndex() {
        return index;
    }

    /**
     * 返回所有不在有颜色值集合内的成员。
     */
    public Set<Integer> collectUnmatched() {
        // Gathers, across all groups, the members missing from their group's coloured set; an area
        // that is in several groups appears once.
        Set<Integer> unmatched = new HashSet<>();
        SparseArray<Set<Integer>> groups = store.groups;
        for (int i = 0; i < groups.size(); i++) {
            int layerId = groups.keyAt(i);
            Set<Integer> colored = index.groups.get(layerId);
            Set<Integer> members = groups.valueAt(i);
            for (Integer id : members) {
                if(!colored.contains(id)) {
                    unmatched.add(id);
                }
            }
        }
        return unmatched;
    }
}
