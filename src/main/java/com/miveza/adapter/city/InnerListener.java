package com.miveza.adapter.city;

import com.miveza.entity.city.City;

/**
 * What SelectCityListAdapter reports to its screen.
 */
public interface InnerListener {
    /** The city at position (or a hot city in the hot row at position) was picked. */
    void dismiss(int position, City city);

    /** Asks the screen to locate again. */
    void locate();
}
