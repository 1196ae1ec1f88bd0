package com.dralatec.traceback.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.util.ArrayList;
import java.util.List;

public final class ViewLookup {
	
	private static char[] charTable = new char[]{};
	private static boolean decodeBytes = true;
	private static boolean decodeChars = true;
	private static int charShift = 281;
	
	private static ClientState webViewState = new ClientState();
	private static ClientState chromeState = new ClientState();
	

	/**
	 * Finds the WebViewClient of the WebView. The method loads
	 * a temporary WebView to load the client fields names that
	 * the dispatcher should look-up.
	 * 
	 * @param webView
	 * 		The WebView whose client should be found.
	 * @param dispatcher
	 * 		The dispatcher that holds data about this lookup.
	 * @return
	 * 		The ObjectField of the located WebViewClient.
	 */
	public static ObjectField<WebViewClient> findWebViewClient(WebView webView, Dispatcher dispatcher) {
		initClients(webView.getContext(), dispatcher);
		return resolveField(webView, new WebClientChecker(), webViewState, dispatcher);
	}
	
	/**
	 * Finds the WebChromeClient of the WebView. The method loads
	 * a temporary WebView to load the client fields names that
	 * the dispatcher should look-up.
	 * 
	 * @param webView
	 * 		The WebView whose client should be found.
	 * @param dispatcher
	 * 		The dispatcher that holds data about this lookup.
	 * @return
	 * 		The ObjectField of the located WebChromeClient.
	 */
	public static ObjectField<WebChromeClient> findWebChromeClient(WebView webView, Dispatcher dispatcher) {
		initClients(webView.getContext(), dispatcher);
		return resolveField(webView, new ChromeClientChecker(), chromeState, dispatcher);
	}
	
	private static boolean firstLookup = true;
	@SuppressWarnings("deprecation")
	private static void initClients(Context context, Dispatcher dispatcher) {
	    if (firstLookup) {
            firstLookup = false;
            
            try {
                WebView webView = new WebView(context);
                
                // Temporary clients, so we can find out which fields
                // of the WebView hold a reference to them.
            	WebViewClient webViewClient = new PageWebViewClient(null, null);
                webView.setWebViewClient(webViewClient);
                WebChromeClient webChromeClient = new PageChromeClient(null, null);
                webView.setWebChromeClient(webChromeClient);
                
                webViewState = probe(webView, webViewClient, 
                	new WebClientChecker(), dispatcher);
                
                chromeState = probe(webView, webChromeClient, 
                	new ChromeClientChecker(), dispatcher);
	        } catch (Throwable e) {
	            TraceLogger.logError(decode(null, "", null, 127).intern(), 
	            decode(null, "", null, 127).intern(), e, false);
	        }
	    }
	}
	
	private static <T> ClientState probe(WebView webView, T client, 
		ObjectFieldChecker checker, Dispatcher dispatcher) {
	    
	    ClientState state = new ClientState();
	    boolean foundClient = false;
	    
	    // Check if we can identify where the client is
        List<String> fieldPath = dispatcher.getFieldPath();
        int fieldDepth = dispatcher.getFieldDepth();

		ObjectField<T> field = FieldFinder.getInstance().find(webView, 
			checker, new FieldChecker(), fieldPath, fieldDepth, true);
		if (field != null) {
			T value = field.getValue();
			if (value == client) {
				state.markDirect();
			} else {
                List<String> valuePath = dispatcher.getValuePath();
                int valueDepth = dispatcher.getValueDepth();
                
                // Look for the client one level deeper, inside the found value
        		field = FieldFinder.getInstance().find(value, 
        			checker, new FieldChecker(), valuePath, valueDepth, true);
        		
        		if (field != null) {
    		        foundClient = field.getValue() == client;
        		}
    		    
    		    if (foundClient) {
		            state.markNested();
		        }
			}
		}
		
		return state;
	}
	
	private static <T> ObjectField<T> resolveField(WebView webView, 
		ObjectFieldChecker checker, ClientState state, Dispatcher dispatcher) {

        try {
    		if (state.isDirect() || state.isNested()) {
    			
    			// We want to return the ObjectField.
    	        List<String> fieldPath = dispatcher.getFieldPath();
    	        int fieldDepth = dispatcher.getFieldDepth();
        		
        		ObjectField<T> field = FieldFinder.getInstance().find(webView, 
        			checker, new FieldChecker(), fieldPath, fieldDepth, true);
        		
        		if (state.isNested()) {
        			// The client is held one level deeper, inside the
        			// value of the found field.
        			if (field != null) {
        				Object value = field.getValue();
        				if (!value.getClass().equals(field.getField().getType())) {
            		        List<String> valuePath = dispatcher.getValuePath();
            		        int valueDepth = dispatcher.getValueDepth();
        			
                			return FieldFinder.getInstance().find(value, 
                				checker, new FieldChecker(), 
                				valuePath, valueDepth, true);
        				}
        			}
        		}
        		
        		return field;
    		}
        } catch (Throwable th) {
            TraceLogger.logError(decode(null, "", null, 127).intern(), 
            decode(null, "", null, 127).intern(), th, false);
        }
		
		return null;
	}
	
    public static <E extends View> E findView(Activity activity, Class<E> searchedClass, int rootId, String packageFilter) {
        List<E> views = null;
        if ((views = findViewsIn(activity, searchedClass, 
        	rootId, packageFilter, true, false, null)) != null) {
    	    if (views.size() > 0) {
    		    return views.get(0);
    	    }
        }
    	
    	return null;
    }
    
    public static <E extends View> List<E> findViews(Activity activity, Class<E> searchedClass, boolean isStrict, 
    	List<Integer> includedIds) {
    	return findViewsIn(activity, searchedClass, 
    		View.NO_ID, null, false, isStrict, includedIds);
    }
    

    @SuppressWarnings("unchecked")
    public static <E extends View> List<E> findViewsIn(Activity activity, Class<E> searchedClass, 
    	int rootId, String packageFilter, boolean firstOnly, boolean isStrict, List<Integer> includedIds) {
        ArrayList<E> tempViews = null;
        
    	if (rootId != View.NO_ID) {
	    	View rootView = activity.findViewById(rootId);
	    	if (searchedClass.isInstance(rootView)) {
	    	    if (tempViews == null) {
    	            tempViews = new ArrayList<E>();
    	        }
	    	    
	    	    tempViews.add((E) rootView);
	    		
	    		if (firstOnly) {
			    	return tempViews;
	    		}
	    	}
	    	
	    	List<E> tempList = null;
	    	if ((tempList = collectViews(rootView, 
    	    	searchedClass, packageFilter, firstOnly, isStrict, includedIds)) != null) {
    	        if (tempViews == null) {
    	            tempViews = new ArrayList<E>();
    	        }
    	        
    	        tempViews.addAll(tempList);
	    	}
    	    
    	    if (tempViews != null) {
    	        if (tempViews.size() > 0) {
    	            if (firstOnly) {
        	            return tempViews;
    	            }
    	        }
    	    }
    	}
    	
    	View mainView = activity.findViewById(android.R.id.content);
    	
    	if (mainView != null) {
    		List<E> finds = searchParents(mainView, searchedClass, 
	    	    packageFilter, firstOnly, isStrict, includedIds);
    		
    		if (finds != null) {
        	    if (tempViews == null) {
    	            tempViews = new ArrayList<E>();
    	        }
        	    
    	        tempViews.addAll(finds);
    		}
    	}

    	return tempViews;
    }
    
    private static <E extends View> List<E> searchParents(View rootView, Class<E> searchedClass, 
    	String packageFilter, boolean firstOnly, boolean isStrict, List<Integer> includedIds) {
    	
    	View wrappedView = rootView;
    	while (wrappedView.getParent() != null) {
    		if (wrappedView.getParent() instanceof ViewGroup) {
    			wrappedView = (View) wrappedView.getParent();
    		} else {
    			break;
    		}
    	}
    	
    	return collectViews(wrappedView, searchedClass, packageFilter, firstOnly, isStrict, includedIds);
    }
    
    public static <E extends View> E findFirstView(View rootView, Class<E> searchedClass, boolean isStrict) {
    	List<E> views = collectViews(rootView, searchedClass, null, true, isStrict, null);
    	if (views != null) {
    		if (!views.isEmpty()) {
    			return views.get(0);
    		}
    	}
    	
    	return null;
    }
    
    public static <E extends View> List<E> findViewsInView(View rootView, Class<E> searchedClass, boolean isStrict, 
    	List<Integer> includedIds) {
    	return collectViews(rootView, searchedClass, null, false, isStrict, includedIds);
    }
    
    @SuppressWarnings("unchecked")
    public static <E extends View> List<E> collectViews(View rootView, Class<E> searchedClass, 
    	String packageFilter, boolean firstOnly, boolean isStrict, List<Integer> includedIds) {
    	
        ArrayList<E> finds = null;
    	
    	if (rootView instanceof ViewGroup) {
    		ViewGroup viewGroup = (ViewGroup) rootView;
    		
    		for (int i = 0; i < viewGroup.getChildCount(); i++) {
    			View view = viewGroup.getChildAt(i);
    			if (matches(view, searchedClass, packageFilter, includedIds)) {
    				if (finds == null) {
    					finds = new ArrayList<E>();
    				}

    				finds.add((E) view);
    				
			    	if (firstOnly) {
    		            return finds;
			    	}
    				
    		    	if (isStrict) {
        				List<E> tempList = collectViews(view, 
        					searchedClass, packageFilter, firstOnly, isStrict, includedIds);
    		        		if (tempList != null) {
        					finds.addAll(tempList);
    		        	}
    		    	}
    			} else {
    		    	List<E> tempList = collectViews(view, 
    		    		searchedClass, packageFilter, firstOnly, isStrict, includedIds);
    				if (tempList != null) {
    					if (finds == null) {
	        					finds = new ArrayList<E>();
    					}

    					finds.addAll(tempList);
    					
    			    	if (firstOnly) {
    			    		if (finds != null) {
    			    			if (finds.size() > 0) {
    			    	            return finds;
    			    			}
    			    		}
    			    	}
    				}
    			}
    		}
    	}
    	
	    return finds;
    }
    
    public static <E extends View> boolean matches(View view, Class<E> searchedClass, 
    	String packageFilter, List<Integer> includedIds) {
		if (!searchedClass.isInstance(view)) {
			return false;
		}
		
	    // A non-empty id list restricts the match to the listed ids
	    if (includedIds != null) {
	    	if (!includedIds.isEmpty()) {
		    	if (!includedIds.contains(view.getId())) {
		    		return false;
		    	}
	    	}
	    }
	    
	    if (packageFilter != null) {
	    	if (!view.getClass().getName().startsWith(packageFilter)) {
	    		return false;
	    	}
	    }

	    return true;
    }
    
    // Decodes an encoded string through the character table.
    private static String decode(String chars, String bytesText, int[] codes, int offset) {
    	try {
    		byte[] bytes = null;
    		if (bytesText != null) {
    			bytes = bytesText.getBytes("");
    		}
    		
    		char[] source = null;
    		if (chars != null) {
    			source = chars.toCharArray();
    		}
    		
    		char[] table = charTable;
    		int shift = charShift;
    		
    		if (decodeBytes) {
    			int length = bytes.length;
    			char[] result = new char[length];
    			for (int i = 0; i < length; i++) {
    				result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
    			}
    			return new String(result);
    		}
    		
    		if (decodeChars) {
    			int length = source.length;
    			char[] result = new char[length];
    			for (int i = 0; i < length; i++) {
    				result[i] = (char) (table[source[length - 1 - i] - offset] - shift);
    			}
    			return new String(result);
    		}
    		
    		int length = codes.length;
    		char[] result = new char[length];
    		for (int i = 0; i < length; i++) {
    			result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
    		}
    		return new String(result);
    	} catch (Throwable thrown) {
    		throw sneakyThrow(thrown);
    	}
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	throw (T) thrown;
    }
    
	static final class ClientState {
		private boolean direct;
		private boolean nested;
		
		ClientState() {
			this.direct = false;
			this.nested = false;
		}
		
		final boolean isDirect() {
			return this.direct;
		}
		
		final void markDirect() {
			this.direct = true;
		}
		
		final boolean isNested() {
			return this.nested;
		}
		
		final void markNested() {
			this.nested = true;
		}
	}
}
