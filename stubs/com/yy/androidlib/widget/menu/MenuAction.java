// Stand-in for the outside com.yy.androidlib library: one entry of an ActionMenu, with its title
// and what it does when tapped.
package com.yy.androidlib.widget.menu;

import android.content.Context;

public abstract class MenuAction {

    private final int titleRes;

    public MenuAction() {
        this(0);
    }

    public MenuAction(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The title shown; read each time the menu opens. */
    protected String getTitle(Context context) {
        return titleRes == 0 ? "" : context.getString(titleRes);
    }

    /** Whether the entry is listed when the menu opens. */
    public boolean isVisible() {
        return true;
    }

    public abstract void execute();
}
