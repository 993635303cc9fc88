/*
 * Checks that BackgroundUploadingReceiver passes the data extra of a PROCESS_RESPONSE broadcast to
 * the listener given to setResponseFromService, and that data arriving before any listener is set
 * is dropped rather than delivered later.
 */
package com.talmezo.android.target9.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.talmezo.android.target9.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadingReceiverTest {
    @Test
    public void dataReachesTheListenerOnceOneIsSet() {
        BackgroundUploadingReceiver receiver = new BackgroundUploadingReceiver();
        TestSupport.app().registerReceiver(receiver, new IntentFilter(BackgroundUploadingReceiver.PROCESS_RESPONSE));
        List<String> got = new ArrayList<>();
        // No listener is set yet, so this data must not reach the list.
        send("before");
        receiver.setResponseFromService(got::add);
        send("after");
        assertEquals("[after]", got.toString());
    }

    private static void send(String data) {
        TestSupport.app().sendBroadcast(new Intent(BackgroundUploadingReceiver.PROCESS_RESPONSE).putExtra("data", data));
        // Idling the main looper delivers the broadcast before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
