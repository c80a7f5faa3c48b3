// Stand-in for the Samsung Look SDK's SlookCocktailManager: the Edge panel host. It keeps the panels
// shown per provider and the RemoteViews each panel was last given; enablePanel plays the user
// adding a provider's panel to the Edge screen.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SlookCocktailManager {
    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
    public static final String ACTION_COCKTAIL_ENABLED = "com.samsung.android.cocktail.action.COCKTAIL_ENABLED";
    public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";

    private static SlookCocktailManager instance;

    private final Map<Integer, ComponentName> panels = new LinkedHashMap<>();
    private final Map<Integer, RemoteViews> views = new HashMap<>();
    private int nextId = 1;

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (instance == null) {
            instance = new SlookCocktailManager();
        }
        return instance;
    }

    public synchronized int[] getCocktailIds(ComponentName provider) {
        int count = 0;
        int[] ids = new int[panels.size()];
        for (Map.Entry<Integer, ComponentName> panel : panels.entrySet()) {
            if (panel.getValue().equals(provider)) {
                ids[count++] = panel.getKey();
            }
        }
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    public synchronized void updateCocktail(int cocktailId, RemoteViews remoteViews) {
        if (panels.containsKey(cocktailId)) {
            views.put(cocktailId, remoteViews);
        }
    }

    /** The host's side: adds a panel for the provider, tells it, and returns the panel's id. */
    public int enablePanel(Context context, ComponentName provider) {
        int id;
        synchronized (this) {
            id = nextId++;
            panels.put(id, provider);
        }
        context.sendBroadcast(new Intent(ACTION_COCKTAIL_ENABLED).setComponent(provider));
        context.sendBroadcast(new Intent(ACTION_COCKTAIL_UPDATE).setComponent(provider).putExtra(EXTRA_COCKTAIL_IDS, new int[]{id}));
        return id;
    }

    /** The host's side: what the panel shows now, or null. */
    public synchronized RemoteViews getShownViews(int cocktailId) {
        return views.get(cocktailId);
    }
}
