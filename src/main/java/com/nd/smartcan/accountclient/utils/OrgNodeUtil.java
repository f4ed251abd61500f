/*
 * Compares long and String values and sorts OrgNode lists in place. The sort key is the node ID,
 * org ID, node name, or a key read from a node's org extra info or additional properties JSON.
 * Every sort passes Collections.sort an anonymous comparator that calls longCompare or
 * stringCompare, and negates the result when isAesc is false to reverse the order.
 */
package com.nd.smartcan.accountclient.utils;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.commons.util.language.JsonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrgNodeUtil {

	/**
	 * 比较两个long大小
	 * 
	 * @param lval1
	 * @param lval2
	 * @return
	 */
	public static int longCompare(long lval1, long lval2) {
		// Returns only -1, 0 or 1 rather than the difference lval1 - lval2, which could overflow
		// or lose bits when cast to int; for example 5 and 9 give -1.
		int result = 0;

		if (lval1 < lval2) {
			result = -1;
		} else if (lval1 == lval2) {
			result = 0;
		} else {
			result = 1;
		}

		return result;
	}
	
	/**
	 * 比较两个String大小
	 * 
	 * @param lval1
	 * @param lval2
	 * @return
	 */
	public static int stringCompare(String lval1, String lval2) {
		int result = 0;

		// Null sorts before any string and two nulls compare equal, so null vs "a" gives -1 and
		// "a" vs null gives 1.
		if (null == lval1) {
			result = (null == lval2) ? 0 : -1;
		} else if (null == lval2) {
			result = 1;
		} else {
			result = lval1.compareTo(lval2);
		}

		return result;
	}

	/**
	 * 以NodeId排序
	 * 
	 * @param list
	 * @param isAesc
	 */
	public static void sortByNodeId(List<OrgNode> list,
			final boolean isAesc) {

		// Collections.sort is stable, so nodes with equal IDs keep their previous relative order.
		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int result = longCompare(lhs.getNodeId(), rhs.getNodeId());
				// Negating is safe because longCompare only returns -1, 0 or 1.
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 以OrgId排序
	 * 
	 * @param list
	 * @param isAesc
	 */
	public static void sortByOrgId(List<OrgNode> list,
			final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int result = longCompare(lhs.getOrgId(), rhs.getOrgId());
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 排序，比较的是NodeId
	 * 
	 * @param list
	 * @param isAesc
	 */
	public static void sortByParentId(List<OrgNode> list,
			final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int result = longCompare(lhs.getNodeId(), rhs.getNodeId());
				return isAesc ? result : -result;
			}
		});

	}
	
	/**
	 * 以NodeName排序
	 * 
	 * @param list
	 * @param isAesc
	 */
	public static void sortByNodeName(List<OrgNode> list, final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int result = stringCompare(lhs.getNodeName(), rhs.getNodeName());
				// String.compareTo returns a character or length difference, never
				// Integer.MIN_VALUE, so negating it cannot overflow.
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 以orgExinfo中的字段排序（string）
	 * 
	 * @param list
	 * @param key
	 * @param isAesc
	 */
	public static void sortByOrgExInfoWithString(List<OrgNode> list,
			final String key, final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// A node whose lookup falls back to the "" default sorts like an empty string,
				// ahead of non-empty values in ascending order.
				String lValue = JsonUtils.getString(lhs.getOrgExinfo(), key, "");
				String rValue = JsonUtils.getString(rhs.getOrgExinfo(), key, "");
				int result = stringCompare(lValue, rValue);
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 以orgExinfo中的字段排序（long）
	 * 
	 * @param list
	 * @param key
	 * @param isAesc
	 */
	public static void sortByOrgExInfoWithLong(List<OrgNode> list,
			final String key, final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// A node whose lookup falls back to 0L sorts as 0, so values 5, missing and -3
				// come out ascending as -3, missing, 5.
				int result = longCompare(JsonUtils.getLong(lhs.getOrgExinfo(), key, 0L), JsonUtils.getLong(rhs.getOrgExinfo(), key, 0L));
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 以AdditionalProperties中字段排序(string)
	 * 
	 * @param list
	 * @param key
	 * @param isAesc
	 */
	public static void sortByAdditionalPropertiesWithString(List<OrgNode> list,
			final String key, final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// Same default and ordering rules as the org extra info sorts, applied to the
				// additional properties JSON.
				String lValue = JsonUtils.getString(lhs.getAdditionalProperties(), key, "");
				String rValue = JsonUtils.getString(rhs.getAdditionalProperties(), key, "");

				int result = stringCompare(lValue, rValue);
				return isAesc ? result : -result;
			}
		});

	}

	/**
	 * 以AdditionalProperties中字段排序(long)
	 * 
	 * @param list
	 * @param key
	 * @param isAesc
	 */
	public static void sortByAdditionalPropertiesWithLong(List<OrgNode> list,
			final String key, final boolean isAesc) {

		Collections.sort(list, new Comparator<OrgNode>() {

			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int result = longCompare(JsonUtils.getLong(lhs.getAdditionalProperties(), key, 0L), JsonUtils.getLong(rhs.getAdditionalProperties(), key, 0L));
				return isAesc ? result : -result;
			}
		});

	}
}
