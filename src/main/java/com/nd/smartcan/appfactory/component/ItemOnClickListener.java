/*
 * Single callback for an item click, given a boolean flag.
 */
package com.nd.smartcan.appfactory.component;

public interface ItemOnClickListener {
	//checked-更新为选中状态
	void itemOnClick(boolean checked);
}
