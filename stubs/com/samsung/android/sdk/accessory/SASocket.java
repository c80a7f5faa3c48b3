// Stand-in for the Samsung Accessory SDK's SASocket (com.samsung.android.sdk.accessory): one watch
// connection. receive hands the watch's bytes to the agent; what the agent sends is kept for the
// watch to read with awaitSent.
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class SASocket {
    /** What the agent sent on a channel. */
    public static final class Message {
        public final int channelId;
        public final byte[] data;

        Message(int channelId, byte[] data) {
            this.channelId = channelId;
            this.data = data;
        }
    }

    private final LinkedBlockingQueue<Message> sent = new LinkedBlockingQueue<>();
    private volatile boolean connected = true;

    protected SASocket(String name) {
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onServiceConnectionLost(int reason);

    public void send(int channelId, byte[] data) throws IOException {
        if (!connected) {
            throw new IOException("socket closed");
        }
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        sent.add(new Message(channelId, data));
    }

    public void close() {
        connected = false;
    }

    /** The watch's side: the next message the agent sent, or null after the timeout. */
    public Message awaitSent(long timeoutMillis) throws InterruptedException {
        return sent.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
