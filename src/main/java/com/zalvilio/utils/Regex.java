/*
 * Pulls fragments out of HTML or XML text with case-insensitive regular expressions: a meta
 * http-equiv content value, a refresh redirect URL, an XML document from its declaration to a
 * root's closing tag, and a tag's inner text. Each method returns an empty string for null or
 * empty input or when nothing matches. Caller-supplied names are spliced into the pattern as regex
 * text, so their metacharacters act as syntax.
 */
package com.zalvilio.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {
	public static String getMETAContent(String Response, String Name) {
		String sResult = "";
		if (!TextUtils.isEmpty(Response)) {
			Pattern P = Pattern.compile("<meta\\s+http-equiv\\s*=\\s*\"\\s*"
					+ Name + "\\s*\"\\s*content\\s*=\\s*\"(.+?)\\s*\"",
					Pattern.CASE_INSENSITIVE);
			Matcher M = P.matcher(Response);
			if (M.find()) {
				sResult = M.group(1);
			}
		}
		return sResult;
	}

	public static String getMETARefreshURL(String Response) {
		String sResult = "";
		if (!TextUtils.isEmpty(Response)) {
			// For <meta http-equiv="refresh" content="5; url=/next "> this yields "/next": the
			// greedy .+ skips "5; ", and the lazy group stops before the trailing space and quote.
			Pattern P = Pattern
					.compile(
							"<meta\\s+http-equiv\\s*=\\s*\"\\s*refresh\\s*\"\\s*content\\s*=\\s*\".+url=(.+?)\\s*\"",
							Pattern.CASE_INSENSITIVE);
			Matcher M = P.matcher(Response);
			if (M.find()) {
				sResult = M.group(1);
			}
		}
		return sResult;
	}

	public static String getXML(String Response, String Root) {
		String sResult = "";
		if (!TextUtils.isEmpty(Response)) {
			int S, E;
			// The lazy match runs from the first <?xml declaration to the first closing root tag
			// after it, so with two documents only the first is returned.
			Pattern P = Pattern.compile("<\\?xml\\s+[\\s\\S]+?</" + Root + ">",
					Pattern.CASE_INSENSITIVE);
			Matcher M = P.matcher(Response);
			if (M.find()) {
				S = M.start();
				E = M.end();
				if (S >= 0 && E >= 0) {
					sResult = Response.substring(S, E);
				}
			}
		}
		return sResult;
	}

	public static String getTagTextContent(String Response, String Tag) {
		String sResult = "";
		if (!TextUtils.isEmpty(Response)) {
			int S, E, I;
			// Whitespace or '>' must follow the tag name, so <Tag> and <Tag attr> match, <Tagx> not.
			Pattern P = Pattern.compile("<" + Tag + "[\\s>][\\s\\S]+?</" + Tag
					+ ">", Pattern.CASE_INSENSITIVE);
			Matcher M = P.matcher(Response);
			if (M.find()) {
				S = M.start();
				E = M.end();
				if (S >= 0 && E >= 0) {
					sResult = Response.substring(S, E);
					sResult = sResult.replace("</" + Tag + ">", "");
					// For <name id="1">Bob</name> the closing tag is removed first, leaving <name
					// id="1">Bob; then everything up to the first '>' is dropped, giving Bob.
					I = sResult.indexOf(">") + 1;
					if (I > 0) {
						// drop the opening tag; the closing tag is already removed
						sResult = sResult.substring(I);
					}
				}
			}
		}
		return sResult;
	}
}
