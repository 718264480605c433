/*
 * Orders strings by their GB2312-encoded bytes; RequestSigner uses it to sort parameter keys
 * before signing.
 */
package com.syteza.fss.common;

import java.util.Comparator;

final class GbkComparator implements Comparator {

	public int compareGbk(String one, String another) {
		try {
			// ISO-8859-1 maps each byte to one char of the same value, so compareTo effectively
			// compares unsigned bytes.
			String s1 = new String(one.getBytes("GB2312"), "ISO-8859-1");
			String s2 = new String(another.getBytes("GB2312"), "ISO-8859-1");
			return s1.compareTo(s2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareGbk((String) o1, (String) o2);
	}

}
