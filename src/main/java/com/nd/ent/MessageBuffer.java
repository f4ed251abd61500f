/*
 * Batches elements posted to this Handler and delivers them together once additions pause for
 * delayMillis. An add message carries the element in obj, and each distinct element restarts the
 * timeout message. When the timeout fires, the receiver gets a copy of the buffer, which is then
 * cleared. All handling runs on the given looper's thread.
 */
package com.nd.ent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;

import com.nd.ent.buffer.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public final class MessageBuffer<E> extends Handler {

    private final List<E> buffer = new ArrayList<>();
    private final BatchReceiver<E> receiver;
    private final int delayMillis;

    public MessageBuffer(Looper looper, @IntRange(from = 1) int delayMillis, BatchReceiver<E> receiver) {
        super(looper);

        if (receiver == null) {
            throw new NullPointerException("receiver == null");
        }

        this.receiver = receiver;
        // Values below 1 are raised to 1, so 0 gives a 1 ms delay.
        this.delayMillis = delayMillis < 1 ? 1 : delayMillis;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.entbuffer_add_request) {
            @SuppressWarnings("unchecked")
            E tobeAdd = (E) msg.obj;
            // Duplicates by equals are dropped and do not restart the timer.
            if (!buffer.contains(tobeAdd)) {
                buffer.add(tobeAdd);

                if (hasMessages(R.id.entbuffer_check_time_out)) {
                    removeMessages(R.id.entbuffer_check_time_out);
                }

                sendEmptyMessageDelayed(R.id.entbuffer_check_time_out, delayMillis);
            }
            return;
        }

        if (msg.what == R.id.entbuffer_check_time_out) {

            if (!buffer.isEmpty()) {
                receiver.receive(new ArrayList<>(buffer));
                buffer.clear();
            }
        }
    }
}
