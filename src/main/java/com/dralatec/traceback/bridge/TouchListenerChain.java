package com.dralatec.traceback.bridge;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls the second listener first, logging any exception it throws,
 * then returns the result of the first listener, or false if there is none.
 */
public final class TouchListenerChain implements View.OnTouchListener {
	private View.OnTouchListener first, second;
	private static char[] charTable = {};
	private static boolean useBytes = true;
	private static boolean useChars = true;
	private static int charShift = 120;

	public TouchListenerChain(View.OnTouchListener first, View.OnTouchListener second){
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		boolean rc = false;

		try {
			second.onTouch(v, event);
		} catch (Exception e) {
			TraceLogger.logError(decode(null, "", null, 127).intern(), decode(null, "", null, 127).intern(), e, false);
		}

		if (first != null) {
			rc = first.onTouch(v, event);
		}

		return rc;
	}

	// Decodes an obfuscated string through the lookup table, from bytes, chars or codes.
	private static String decode(String chars, String bytesText, int[] codes, int offset) {
		try {
			byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
			char[] source = chars != null ? chars.toCharArray() : null;
			char[] result;

			char[] table = charTable;
			int shift = charShift;

			if (useBytes) {
				result = new char[bytes.length];

				for (int i = 0; i < result.length; i++) {
					result[i] = (char) (table[bytes[(bytes.length - 1 - i)] + offset] - shift);
				}

				return new String(result);
			} else if (useChars) {
				result = new char[source.length];

				for (int i = 0; i < result.length; i++) {
					result[i] = (char) (table[source[(result.length - 1 - i)] - offset] - shift);
				}

				return new String(result);
			} else {
				result = new char[codes.length];

				for (int i = 0; i < result.length; i++) {
					result[i] = (char) (table[codes[(result.length - 1 - i)] - offset] - shift);
				}

				return new String(result);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
