/*
 * Binds JavaScript calls for one named function to that function's runtime prefix and namespace,
 * which are fetched lazily from the bridge. Each call to callFunction posts work to the bridge.
 * That work sends a FunctionContextRequest until the fields prefix, namespace and ready are filled
 * from the JSON reply, then forwards the expression with the prefix put in front of it. Those
 * three fields are written by the reply callback and read by every later call.
 */
package com.dralatec.traceback.bridge;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsContext backed by JsBridge, representing the runtime JS state for a function.
 * On the first call it asks the bridge for the function's prefix and namespace,
 * then invokes expressions under that prefix.
 */
public final class ScriptContext implements JsContext {
	private static final long cipherKey = -4302449822355514712L;
	String namespace;
	String prefix;
	/**
	 * Set only after prefix and namespace have been assigned, so a true value means both are
	 * usable.
	 */
	boolean ready;
	String functionName;
	private JsBridge bridge;

	/**
	 * No lookup happens here; the prefix and namespace are first requested on the first
	 * callFunction.
	 */
	public ScriptContext(JsBridge bridge, String functionName) {
		this.bridge = bridge;
		this.functionName = functionName;
	}

	@Override
	public final String toString() {
		return new StringBuilder().append(decode("").intern()).append(prefix).append(decode("").intern()).append(namespace).
				append(decode("").intern()).toString();
	}

	@Override
	public final void callFunction(final JsCallback callback, final String expression, final Object... args) {
		// With a null bridge the call is dropped and the callback is never invoked.
		if (bridge != null) {
			bridge.post(new SafeRunnable() {
				private static final char cipherChar1 = '\u088d';
				private static final char cipherChar2 = '\u4237';
				private static final char cipherChar3 = '\ub668';
				private static final char cipherChar4 = '\ucc86';

				@Override
				public final void safeRun() {
					// The ready flag only changes inside the reply callback, so each call made
					// before a reply arrives sends its own context request.
					if (!ready) {
						bridge.post(new FunctionContextRequest(bridge,
                                functionName, new JsCallback() {
                            private static final long cipherKey = -2177809178926379069L;

                            // XOR-decodes an obfuscated string; its first char is the per-string key.
                            private String decode(String encodedString) {
                                char[] encoded = (encodedString != null) ? encodedString.toCharArray() : null;
                                char c = encoded[0];

                                char[] chars = new char[encoded.length - 1];

                                for (int i = 1; i < encoded.length; i++) {
                                    chars[i - 1] = (char) (encoded[i] ^ (i * c) ^ cipherKey);
                                }

                                return new String(chars);
                            }

                            @Override
							public final void onResult(String resultString) {
								try {
									JSONObject json = new JSONObject(resultString);
									// optString returns an empty string for a missing key, so a
									// reply lacking either key still marks the context ready.
									prefix = json.optString(decode("").intern());
									namespace = json.optString(decode("").intern());
									ready = true;
								} catch (JSONException e) {  // Malformed reply; report it to the caller.
                                    callback.onError(new StringBuilder().append(decode("").intern()).append(resultString).toString()); return; }

								// The call that triggered the request runs once the context is
								// stored, using the prefix, a fixed joining string and the
								// expression.
								bridge.callFunction(callback, new StringBuilder().append(prefix).append(decode("").intern()).append(expression).toString(), args);
							}
							@Override public final void onError(String error) { callback.onError(new StringBuilder().append(decode("").intern()).append(error).toString()); } }));
					} else {
						// Fast path once ready: the same prefixed expression without any request.
						bridge.callFunction(callback, new StringBuilder().append(prefix).append(decode("").intern()).append(expression).toString(), args);
					}
				}

			// Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
			private String decode(String encodedString) {
				char[] chars = (encodedString != null) ? encodedString.toCharArray() : null;

				char[] key = new char[2];

				char[] res = new char[chars.length];

				// Works on pairs of chars, so the input length must be even for chars[i + 1] to
				// exist.
				for (int i = 0; i < chars.length; i += 2) {
					key[0] = chars[i];
					key[1] = chars[i + 1];
					CharSwapper.transform(key, cipherChar1, cipherChar2, cipherChar3, cipherChar4);
					res[i] = key[0];
					res[i + 1] = key[1];
				}

				// The first decoded char gives the length, so the result is res[1..len] and len
				// must not exceed res.length - 1.
				int len = res[0];
				return new String(res, 1, len);
			} });
		}
	}

	// XOR-decodes an obfuscated string; its first char is the per-string key.
	private static String decode(String encodedString) {
		char[] encoded = (encodedString != null) ? encodedString.toCharArray() : null;
		char c = encoded[0];

		char[] chars = new char[encoded.length - 1];

		for (int i = 1; i < encoded.length; i++) {
			// Each char is XORed with its index times the first char and with the low 16 bits of
			// cipherKey. For example, with c = 3 and i = 2, the index part is 6.
			chars[i - 1] = (char) (encoded[i] ^ (i * c) ^ cipherKey);
		}

		return new String(chars);
	}
}
