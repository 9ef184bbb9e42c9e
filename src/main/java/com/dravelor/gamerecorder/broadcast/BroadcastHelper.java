/*
 * A single shared instance registers a broadcast receiver on the given context for intents whose
 * action equals identity. All three arguments are null-checked first, and the receiver stays
 * registered on that context until it is unregistered.
 */
package com.dravelor.gamerecorder.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import kotlin.jvm.internal.Intrinsics;

public final class BroadcastHelper {
    public static final BroadcastHelper INSTANCE = new BroadcastHelper();

    private BroadcastHelper() {
    }

    public final void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, String identity) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(broadcastReceiver, "receiver");
        Intrinsics.checkParameterIsNotNull(identity, "identity");
        context.registerReceiver(broadcastReceiver, new IntentFilter(identity));
    }
}
