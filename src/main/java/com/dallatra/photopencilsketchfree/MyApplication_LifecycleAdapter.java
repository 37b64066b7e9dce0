/*
 * Routes process lifecycle events to MyApplication. Only ON_START is handled, by calling
 * onMoveToForeground, and calls flagged onAny are ignored.
 */
package com.dallatra.photopencilsketchfree;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
	
	final MyApplication owner;

	@Override
	public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
	    boolean hasLogger = logger != null;
	    if (onAny) return;
	    if (event == Lifecycle.Event.ON_START) {
	        // With a logger present, the call runs only if approveCall has not already seen it,
	        // which avoids a double invocation.
	        if (!hasLogger || logger.approveCall("onMoveToForeground",1)) {
	           owner.onMoveToForeground();
	        }
	        return;
	    }
	}

	MyApplication_LifecycleAdapter(MyApplication owner) {
	    this.owner = owner;
	}

	
}
