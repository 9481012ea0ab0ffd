package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pushe push service's SDK, which no registry here serves: it registers with no
 * server and delivers no push; it only lets the app's start run.
 */
public class Pushe {
    /**
     * Only logs and ignores both arguments, unlike the real SDK, which registers the device with
     * the Pushe service.
     */
    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "stand-in: no push service");
    }
}
