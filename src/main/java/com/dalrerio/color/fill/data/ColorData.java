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
     * Index of which members of each group have a color value. groups maps group id to those
     * members; ids holds the ids of groups whose members all have one.
     */
    public static class SetIndex {
        final SparseArray<Set<Integer>> groups;
        final HashSet<Integer> ids;

        SetIndex(SparseArray<Set<Integer>> groups, HashSet<Integer> ids) {
            this.groups = groups;
            this.ids = ids;
        }

        /**
         * Order follows HashSet iteration, not group id order. init never passes null ids, so null
         * is returned only for an index built elsewhere.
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

        /**
         * Expects groupId to be a known group; unlike groupSize there is no null check here.
         */
        public boolean groupContains(int groupId, int id) {
            return groups.get(groupId).contains(id);
        }

        public int size() {
            return ids.size();
        }

        /**
         * Returns a copy, so callers may change it without touching the index.
         */
        public Set<Integer> copyGroup(int groupId) {
            return new HashSet<>(getGroup(groupId));
        }

        public int groupSize(int groupId) {
            if(groups==null) return 0;
            Set<Integer> g = groups.get(groupId);
            if(g==null) return 0;
            return g.size();
        }

        public void addId(int newId) {
            ids.add(newId);
        }
    }

    /**
     * Holds colors by id, each member's group, and the member set of each group, all as built by
     * init.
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

        public ColorFillArea getColor(int color) {
            return colors.get(color);
        }

        public int colorCount() {
            return colors.size();
        }

        /**
         * Returns -1 for a member that was not in any group passed to init.
         */
        public int getGroupId(int color) {
            return groupOf.get(color,-1);
        }

        public SparseArray<ColorFillArea> getColors() {
            return colors;
        }

        /**
         * Returns a copy. The group must exist, since the lookup result is not checked for null.
         */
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
     * 返回指定组中在有颜色值的集合内（previous 为 true）或不在其中（previous 为 false）的成员。
     * @return 是group的一个子集
     */
    public Set<Integer> filterGroup(int layerId, boolean previous) {
        Set<Integer> currentGroup = store.groups.get(layerId);
        Set<Integer> coloredGroup = index.groups.get(layerId);
        Set<Integer> result = new HashSet<>();
        for (Integer vg : currentGroup) {
            boolean b = previous ? coloredGroup.contains(vg) : !coloredGroup.contains(vg);
            if(b) {
                result.add(vg);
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
        // With null colors or groups this logs and returns, leaving store and index as they were.
        Logger.debug("ColorDataCore", "init");
        if(groups==null || colors==null) {
            Logger.error("ColorDataCore","null data");
            return;
        }
        SparseArray<ColorFillArea> s0 = new SparseArray<>();
        SparseArray<Set<Integer>> s1 = new SparseArray<>();
        SparseIntArray view_groupOf = new SparseIntArray();
        // 每组中已有颜色值的成员
        SparseArray<Set<Integer>> view_ranged_groups = new SparseArray<>();
        HashSet<Integer> indexed_groups = new HashSet<>();
        for (Map.Entry<Integer, ColorFillArea> entry : colors.entrySet()) {
            ColorFillArea z = entry.getValue();
            s0.put(entry.getKey(), z);
        }
        // Without bounds, every colored set stays empty and no group is recorded as complete.
        boolean needCheck = colorBounds !=null && !colorBounds.isEmpty();
        for (Map.Entry<Integer, Set<Integer>> entry : groups.entrySet()) {
            int layerId = entry.getKey();
            Set<Integer> value = entry.getValue();
            // append falls back to put when keys arrive out of order, so HashMap order is fine.
            // The caller's set is stored as is, and later changes to it show through.
            s1.append(layerId, value);
            Set<Integer> st = new HashSet<>();
            view_ranged_groups.append(layerId, st);
            for (Integer integer : value) {
                // A member listed in several groups maps to whichever group is iterated last.
                view_groupOf.put(integer, layerId);
                if(needCheck) {
                    ColorBounds size = colorBounds.get(integer);
                    if (size != null && size.colorValue!=null) {
                        st.add(integer);
                    }
                }
            }
            if(needCheck) {
                // 组内所有成员都有颜色值时，记录该组
                if (value.size() == st.size()) {
                    indexed_groups.add(layerId);
                }
            }
        }
        store = new ColorData.ColorStore(s0, view_groupOf, s1);
        index = new ColorData.SetIndex(view_ranged_groups, indexed_groups);
    }

    public ColorData.SetIndex getIndex() {
        return index;
    }

    /**
     * 返回所有不在有颜色值集合内的成员。
     */
    public Set<Integer> collectUnmatched() {
        Set<Integer> a = new HashSet<>();
        SparseArray<Set<Integer>> g0 = store.groups;
        for (int i = 0; i < g0.size(); i++) {
            int layerId = g0.keyAt(i);
            Set<Integer> g1 = index.groups.get(layerId);
            Set<Integer> g2 = g0.valueAt(i);
            for (Integer inx : g2) {
                if(!g1.contains(inx)) {
                    a.add(inx);
                }
            }
        }
        return a;
    }
}
