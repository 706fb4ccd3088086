package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Stand-in for the SlimAdapter library's SlimInjector (not served by any registry): fills the views
 * of one row from its data item.
 */
public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
