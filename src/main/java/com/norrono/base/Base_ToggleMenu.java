package com.norrono.base;

/**
 * 可展开的下拉菜单，View_ExpandTab 打开或收起时调用
 */
public interface Base_ToggleMenu {

	/** 菜单显示时调用 */
	void show();

	/** 菜单收起时调用 */
	void hide();

}
