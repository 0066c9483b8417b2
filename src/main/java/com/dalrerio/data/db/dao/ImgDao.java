/*
 * Declares a batch insert of images returning one row id each.
 */
package com.dalrerio.data.db.dao;

import com.dalrerio.data.db.entities.ImgEntity;

import java.util.List;

public interface ImgDao {
    long[] insertImgs(List<ImgEntity> imgs);
}
