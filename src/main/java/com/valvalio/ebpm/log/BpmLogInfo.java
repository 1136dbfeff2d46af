/*
 * Writes one alarm log line per call by joining nine fixed map keys, in order, with a 0x01 byte
 * between fields. Each value passes through getString, which gives empty text for an absent key,
 * turns others into strings, drops CR and LF, and changes any embedded 0x01 into a space so the
 * field count stays fixed.
 */
package com.valvalio.ebpm.log;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmLogInfo {
	private static final Logger alarmLog = LoggerFactory.getLogger("ALARM_EBPM");

	private static final String SEPARATOR = new String(new byte[] { 0x01 });
	public static void logInfo(Map inMap) {
		StringBuilder sb=new StringBuilder();
		sb.append(getString(inMap, "AOP_APPTX")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_TXID")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_METHOD")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_SVCCODE")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_NODE_ID")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_NODE_START_TIME")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_NODE_END_TIME")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_NODE_RSPCODE")).append(SEPARATOR);
		sb.append(getString(inMap, "AOP_NODE_RSPDESC"));
		alarmLog.info(sb.toString());
	}
	private static String getString(Map inMap, String key) {
		// A length of 0 means the value is never cut.
		return getString(inMap, key, 0);
	}

	private static String getString(Map inMap, String key, int length) {
		String str = "";
		if (!inMap.containsKey(key))
			return str;

		// A key present with a null value becomes the text "null".
		str = String.valueOf(inMap.get(key));
		str = replaceCRLF(str);
		if (length != 0)
			str = cutOffLength(str, length);

		return str;
	}

	private static String cutOffLength(String str, int maxLength) {
		if (str == null)
			return "";

		// For example, "abcdef" with maxLength 4 gives "abcd".
		if (str.length() > maxLength) {
			str = str.substring(0, maxLength);
		}

		return str;
	}

	private static String replaceCRLF(String r)
	{
		if (r != null)
		{
			r = r.replaceAll(BpmLogInfo.SEPARATOR, " ");
			r = r.replaceAll("\r", "");
			r = r.replaceAll("\n", "");
		}

		return r;
	}
}
