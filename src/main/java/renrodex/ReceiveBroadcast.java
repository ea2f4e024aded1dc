/*
 * Receives broadcasts; onReceive fetches the intent's extras and returns, leaving user_name unset.
 */
package renrodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiveBroadcast extends BroadcastReceiver{

    String user_name;

    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getExtras();

    }
}
