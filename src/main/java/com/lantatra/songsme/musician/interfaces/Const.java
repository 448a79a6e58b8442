/*
 * String key constants for an address, its coordinates and its parts, so every user spells each
 * key the same way.
 */
package com.lantatra.songsme.musician.interfaces;

public interface Const {
    
    String ADDRESS = "address";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String COUNTRY = "country";
    String CITY = "city";
    String STREET = "street";
    String AREA = "area";
    String STATE = "state";
    String ADDRESS_LINE_1 = "address_line_1";
}
