/*
 * Shared constants for implementing classes: country and area names matched against geocoder long
 * names, and the area depths at which lookups start for each country group.
 */
package com.fenlalix.library.location.setLocation;

public interface FenlaLixLocation {

    String KR = "South Korea";
    String CN = "China";
    String JP = "Japan";
    String US = "United States";
    String CA = "Canada";
    String NewYork = "New York";
    String Queens = "Queens";
    String Manhattan = "Manhattan";
    String NewJersey = "New Jersey";
    String LongIsland = "Long Island";

    int MIN_LOCATION_DEPTH_ETC = 3;
    int MIN_LOCATION_DEPTH_US = 5;
    int MIN_LOCATION_DEPTH_CA = 4;

    String LOCATION_AREA_IDX_NYC = "4672";
    String LOCATION_AREA_IDX_NY = "4480";

}
