/*
 * Builds a fixed, ordered list of 18 component records as nested lists and maps, returned through
 * the IJsonListCreator contract. createList keeps a Stack whose bottom element is the result list.
 * Each record pushes an outer map and appends it to that list, then pushes an inner map for the
 * component's name and namespace. It pops back down to the list before the next record starts.
 * Every call builds new objects from the same string literals, so callers each get their own list
 * with identical contents.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Holds no state; each call to createList builds its result from scratch.
 */
public class G_zhCN_components_biz_env implements IJsonListCreator {

	public G_zhCN_components_biz_env() {
		// Boolean.FALSE auto-unboxes to false, so the print is skipped and construction has no
		// visible effect; the branch only makes the source refer to Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns a list of 18 maps in the order written below. Each map has the keys component, env
	 * and type in that order, because LinkedHashMap keeps insertion order. The component value is
	 * itself a map with the keys name and namespace.
	 */
	@Override
	public ArrayList<Object> createList() {
		// The stack mirrors nesting depth. Depth 1 is the result list, depth 2 the record being
		// built, and depth 3 its component map. The local variables are just typed views of
		// whatever is currently on top.
		Stack<Object> stack = new Stack<Object>();
		// The capacity of 18 equals the number of records added below, so the list never has to
		// grow.
		stack.push(new ArrayList<Object>(18));
		ArrayList<Object> array;
		java.util.Map<String, Object> map;
		java.util.Map<String, Object> component;

		// This cast relies on the previous block having popped back to depth 1. A missing pop
		// would leave a LinkedHashMap on top, and this cast would throw ClassCastException.
		array = (ArrayList<Object>)stack.peek();
		// The capacity of 3 matches the three keys every record receives.
		stack.push(new LinkedHashMap<String, Object>(3));
		// The record is appended before it is filled. This works because the list holds a
		// reference, so the puts below still show up in the result.
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		// The capacity of 2 matches the name and namespace keys.
		stack.push(new LinkedHashMap<String, Object>(2));
		// The inner map is linked under component while it is still empty and is filled through
		// the component variable afterwards.
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "uc_component");
		component.put("namespace", "com.nd.sdp");
		// This returns to depth 2 so that map again refers to the record on top. It is the only
		// step between the inner and outer puts.
		stack.pop();
		// env is stored as the string "8", not as a number, and every record here has the same
		// value.
		map.put("env", "8");
		map.put("type", "component");
		// This returns the stack to just the result list, the state each following block expects
		// before its peek and cast.
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "main_component");
		component.put("namespace", "com.nd.smartcan.appfactory");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "common_skin_component");
		component.put("namespace", "com.nd.sdp");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "jssdk");
		component.put("namespace", "com.nd.sdp.appfactory");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "mui-imagecropper");
		component.put("namespace", "com.nd.social");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		// Records are appended in source order, so this is entry index 5 (zero-based) of the
		// returned list.
		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "bk101");
		component.put("namespace", "com.nd.sdp.ele");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "im");
		component.put("namespace", "com.nd.social");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "mui-videocontroller");
		component.put("namespace", "com.nd.social");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "inputpanel");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "mui-pullrefreshview");
		component.put("namespace", "com.nd.social");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		// Several records share a namespace, such as com.nd.sdp.component, and differ only in
		// name. Nothing here checks for duplicates, so a repeated block would produce a second,
		// equal entry.
		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "aggregationsearchcomponent");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "muitiplephoto");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "imagepicker");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "audiorecordingview");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "cscom");
		component.put("namespace", "com.nd.sdp.library");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "userinfo-view-single-app");
		component.put("namespace", "com.nd.sdp.component");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "flashchat");
		component.put("namespace", "com.nd.social");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		// This is the last record, at index 17. Its namespace has one more dotted segment than the
		// others, but it is built the same way.
		array = (ArrayList<Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		array.add(stack.peek());
		map = (java.util.Map<String, Object>)stack.peek();
		stack.push(new LinkedHashMap<String, Object>(2));
		map.put("component", stack.peek());
		component = (java.util.Map<String, Object>)stack.peek();
		component.put("name", "cloud-atlas-component-bussiness");
		component.put("namespace", "com.nd.sdp.component.cloudatlas");
		stack.pop();
		map.put("env", "8");
		map.put("type", "component");
		stack.pop();

		// After the final pop only the bottom list remains, so peek returns the result list with
		// all 18 records.
		return (ArrayList<Object>)stack.peek();
	}

}
