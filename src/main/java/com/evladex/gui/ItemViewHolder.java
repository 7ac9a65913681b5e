package com.evladex.gui;

/**
 * PictureAdapter 创建的 View 的 holder 基类
 */
public abstract class ItemViewHolder {
}
