/*
 * Exposes the app-specific C2D_MESSAGE permission name as a single compile-time string constant.
 */
package com.lantatra.songsme;

public final class Manifest
{
    public final static class permission
    {
        public static final String C2D_MESSAGE = "com.lantatra.songsme.permission.C2D_MESSAGE";
    }
}
