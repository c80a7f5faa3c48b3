// Stand-in for the Samsung Look SDK's SlookCocktailProvider: the receiver behind an Edge panel; it
// turns the host's broadcasts into onUpdate and onEnabled.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SlookCocktailManager.ACTION_COCKTAIL_UPDATE.equals(action)) {
            int[] ids = intent.getIntArrayExtra(SlookCocktailManager.EXTRA_COCKTAIL_IDS);
            if (ids != null) {
                onUpdate(context, SlookCocktailManager.getInstance(context), ids);
            }
        } else if (SlookCocktailManager.ACTION_COCKTAIL_ENABLED.equals(action)) {
            onEnabled(context);
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }

    public void onEnabled(Context context) {
    }

    public void onDisabled(Context context) {
    }
}
