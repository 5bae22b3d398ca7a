// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.Plugin): a plugin the SDK enables after prepare().
package com.yahoo.ads;

import android.content.Context;

public abstract class Plugin {
    private final Context context;
    private final String id;
    private final String name;

    protected Plugin(Context context, String id, String name) {
        this.context = context;
        this.id = id;
        this.name = name;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public abstract boolean prepare();

    protected abstract void onPluginEnabled();

    protected void onPluginDisabled() {
    }
}
