package com.dalrerio.color.fill.data.item;

import java.util.Set;

/**
 * color and areaId are boxed and stay null until assigned.
 */
public class GroupItem extends Item {

    public Set<Integer> members;
    public Integer color, areaId;

}
