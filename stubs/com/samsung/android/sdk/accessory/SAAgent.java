// Stand-in for the Samsung Accessory SDK's SAAgent (com.samsung.android.sdk.accessory): the phone
// side service of the watch link. requestServiceConnection plays the framework when a watch connects.
package com.samsung.android.sdk.accessory;

import android.app.Service;

import java.lang.reflect.Constructor;

public abstract class SAAgent extends Service {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_NETWORK = 1;

    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.socketClass = socketClass;
    }

    /** A watch connects: the agent's socket class (an inner class of the agent) is made; returns it, or null. */
    public SASocket requestServiceConnection(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            Constructor<? extends SASocket> constructor = socketClass.getDeclaredConstructor(socketClass.getEnclosingClass());
            constructor.setAccessible(true);
            socket = constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_NETWORK);
            return null;
        }
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
        return socket;
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }
}
