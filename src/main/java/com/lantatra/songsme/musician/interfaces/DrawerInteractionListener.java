/*
 * Contract through which callers ask an implementer to open or close its drawer.
 */
package com.lantatra.songsme.musician.interfaces;

public interface DrawerInteractionListener {
    void closeDrawer();
    void openDrawer();
}
