package com.dalrerio.color.fill.data.item;

import java.util.Set;

/**
 * first and last are boxed and stay null until assigned.
 */
public class GroupItem extends Item {

    public Set<Integer> members;
    public Integer first, last;

}
