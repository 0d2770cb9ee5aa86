/*
 * Holds the app's custom permission name for receiving maps as a constant.
 */
package com.MilaNex.prayersilence;

public final class Manifest {
     public static final class permission {
        public static final String MAPS_RECEIVE="com.MilaNex.prayersilence.permission.MAPS_RECEIVE";
    }
}
