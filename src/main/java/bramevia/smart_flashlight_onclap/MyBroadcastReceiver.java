/*
 * Starts Servicemain whenever any broadcast delivered to this receiver arrives, whatever its
 * action.
 */
package bramevia.smart_flashlight_onclap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,Servicemain.class));
    }
}
