// Missing from the tree: the result checker of Alipay's appDemo4 sample, which the app carried as source. It takes
// apart the text the Alipay app returns, resultStatus={..};memo={..};result={..}. The sample went on to check the
// result's sign with Alipay's public key; no such key is here and no check is offered, so nothing counts as paid
// through it (the app reads the status itself, and its Alipay payment never starts). Written from this project's
// callers (the easydiag SoftOrderInfoActivity copy).
package com.alipay.android.appDemo4;

/**
 * Splits a reply of the form resultStatus={..};memo={..};result={..} into its three parts; a part
 * that is not there stays null.
 */
public class ResultChecker {

	private final String content;
	private final String resultStatus;
	private final String memo;
	private final String result;

	public ResultChecker(String content) {
		this.content = content;
		resultStatus = part(content, "resultStatus");
		memo = part(content, "memo");
		result = part(content, "result");
	}

	/** The text between the braces of name={...} in content, or null when there is none. */
	private static String part(String content, String name) {
		if (content == null) {
			return null;
		}
		String key = name + "={";
		int from = 0;
		while (true) {
			int start = content.indexOf(key, from);
			if (start < 0) {
				return null;
			}
			// A name starts the text or follows a ";" (not inside another part's text).
			if (start == 0 || content.charAt(start - 1) == ';') {
				// A part ends at its first '}', so its text cannot hold a '}'. For example,
				// "memo={a};result={b}" gives "a" for memo.
				int end = content.indexOf('}', start + key.length());
				return end < 0 ? null : content.substring(start + key.length(), end);
			}
			// Skips past a hit that no ';' precedes, such as "result={" inside "xresult={", and
			// searches on. The "={" in the key keeps "result" from matching "resultStatus".
			from = start + key.length();
		}
	}

	@Override
	public String toString() {
		return "resultStatus=" + resultStatus + ", memo=" + memo + ", result=" + result + " (" + content + ")";
	}
}
