/*
 * Resolves a PageUri into a container target. Two static initializers register the entries "main"
 * and "main_fragment", each naming a main and a sub container activity class. The constructor
 * looks up the page name in that registry only when the protocol is "cmp". The getters return the
 * matched class names, or an empty string when nothing matched.
 */
package com.nd.component.pagenav;

import com.nd.component.FragmentContainerActivity;
import com.nd.component.MainContainerActivity;
import com.nd.component.SubFragmentContainerActivity;
import com.nd.component.SubMainContainerActivity;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 类说明：页面导航目标封装，通过URI解析<br>
 */
public class PageRoute {
	/**
	 * Stays null for a null URI, a protocol other than cmp, or a page name with no registered key.
	 */
	ContainerConfig target;
	
	static {
		ContainerConfig main = ContainerConfig.create();
		main.activityClass = MainContainerActivity.class.getName();
		main.key = "main";
		main.subActivityClass = SubMainContainerActivity.class.getName();
	}
	
	static {
		ContainerConfig mainFragment = ContainerConfig.create();
		mainFragment.activityClass = FragmentContainerActivity.class.getName();
		mainFragment.key = "main_fragment";
		mainFragment.subActivityClass = SubFragmentContainerActivity.class.getName();
	}
	
	public PageRoute(PageUri pageUri) {
		resolveUri(pageUri);
		// 永不执行，仅保留对Hack类的引用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	private void resolveUri(PageUri pageUri) {
		if (pageUri == null) {
			return;
		}
		String protocol = pageUri.getProtocol();
		// For example, cmp with page name main yields a copy of the main entry, so
		// getMainClassName returns the name of MainContainerActivity.
		if ("cmp".equals(protocol)) {
			//提供为app内组件使用的导航协议
			target = ContainerConfig.findByKey(pageUri.getPageName());
		}
	}
	
	/**
	 * 此PageUri是否有可导航的目标
	 */
	public boolean hasTarget() {
		return target != null;
	}
	
	/**
	 * 获取Activity的类名，用于导航Activity
	 */
	public String getMainClassName() {
		return target != null ? target.activityClass : "";
	}
	
	/**
	 * 获取子页面Activity的类名，用于导航Activity
	 */
	public String getSubClassName() {
		return target != null ? target.subActivityClass : "";
	}
}
