package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

/**
 * Stand-in for the SlimAdapter library's IViewInjector (not served by any registry): sets the views
 * of one row, found by id; each setter returns the injector for chaining.
 */
public interface IViewInjector {
    <V extends View> V findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector textColor(int id, int color);

    IViewInjector image(int id, int drawableRes);

    IViewInjector visibility(int id, int visibility);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
