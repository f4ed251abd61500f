/*
 * Keeps a static registry of container configurations, each pairing a key with a main activity
 * class name and a sub-activity class name. create() builds an empty config and appends it to the
 * registry, and the caller then fills its public fields. findByKey scans the entries in insertion
 * order and returns a copy of the first entry whose key matches, or null if none does.
 */
package com.nd.component.pagenav;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

/**
 * 类说明：容器配置<br>
 */
public class ContainerConfig {
	static ArrayList<ContainerConfig> registry = new ArrayList<ContainerConfig>(8);
	
	public static ContainerConfig create() {
		ContainerConfig cc = new ContainerConfig();
		registry.add(cc);
		return cc;
	}
	
	public static ContainerConfig findByKey(String key) {
		ContainerConfig one = null;
		for (ContainerConfig cc : registry) {
			if (cc.key.equals(key)) {
				one = cc;
				break;
			}
		}
		if (one != null) {
			// The caller gets a copy, so editing the returned object does not change the
			// registered entry.
			return one.copy();
		}
		return null;
	}
	
	private ContainerConfig() {
		// 永不执行，仅保留对Hack类的引用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	private ContainerConfig(ContainerConfig that) {
		this.activityClass = that.activityClass;
		this.key = that.key;
		this.subActivityClass = that.subActivityClass;
	}
	
	public String activityClass;
	public String key;
	public String subActivityClass;
	
	public ContainerConfig copy() {
		return new ContainerConfig(this);
	}
}
