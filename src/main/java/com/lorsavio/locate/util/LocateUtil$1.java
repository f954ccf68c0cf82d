/*
 * Sorts maps ascending by the number parsed from each map's value under the key fixed at
 * construction, so a map whose value parses to 1.5 comes before one that parses to 3.
 */
package com.lorsavio.locate.util;

import com.lorsavio.utils.DateParser;

import java.util.Comparator;
import java.util.Map;

class LocateUtil$1 implements Comparator<Map<String, String>> {

	LocateUtil$1(String s) {
		val$distanceKey = s;
	}

	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		double d1 = DateParser.parseDouble(lhs.get(val$distanceKey));
		double d2 = DateParser.parseDouble(rhs.get(val$distanceKey));
		if (d1 > d2)
			return 1;
		if (d1<d2)
			return -1;
		return 0;
	}

	final String val$distanceKey;
}
