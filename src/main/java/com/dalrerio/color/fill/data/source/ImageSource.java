package com.dalrerio.color.fill.data.source;

/**
 * 图片数据来源的基类
 */
public abstract class ImageSource {

}
