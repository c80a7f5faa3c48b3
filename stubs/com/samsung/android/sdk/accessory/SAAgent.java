// Stand-in for the Samsung Accessory SDK's SAAgent (com.samsung.android.sdk.accessory): the phone
// side service of the watch link. requestServiceConnection plays the framework when a watch connects.
package com.samsung.android.sdk.accessory;

import android.app.Service;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class SAAgent extends Service {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_NETWORK = 1;

    private final Class<? extends SASocket> socketClass;
    private SASocket acceptedSocket;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.socketClass = socketClass;
    }

    /** A watch asks to connect; returns the socket the agent accepted, or null. */
    public SASocket requestServiceConnection(SAPeerAgent peerAgent) {
        acceptedSocket = null;
        onServiceConnectionRequested(peerAgent);
        return acceptedSocket;
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            if (Modifier.isStatic(socketClass.getModifiers()) || socketClass.getEnclosingClass() == null) {
                Constructor<? extends SASocket> constructor = socketClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                socket = constructor.newInstance();
            } else {
                Constructor<? extends SASocket> constructor = socketClass.getDeclaredConstructor(socketClass.getEnclosingClass());
                constructor.setAccessible(true);
                socket = constructor.newInstance(this);
            }
        } catch (ReflectiveOperationException e) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_NETWORK);
            return;
        }
        acceptedSocket = socket;
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }
}
