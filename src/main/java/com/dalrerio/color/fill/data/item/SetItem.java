/*
 * Plain item holding one set of integer ids, null until assigned.
 */
package com.dalrerio.color.fill.data.item;

import java.util.Set;

public class SetItem extends Item {
    public Set<Integer> ids;
}
