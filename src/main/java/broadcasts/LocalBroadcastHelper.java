package broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.quarinex.scanner.MainApp;

/**
 * Registers receivers for the app's own broadcasts, which the services send with
 * Context.sendBroadcast restricted to this package (from their own process, too).
 */
public final class LocalBroadcastHelper {

    private LocalBroadcastHelper() {
    }

    /** exported: whether other apps may send to the receiver as well. */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        ContextCompat.registerReceiver(MainApp.getContext(), receiver, filter,
                exported ? ContextCompat.RECEIVER_EXPORTED : ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        MainApp.getContext().unregisterReceiver(receiver);
    }
}
