/*
 * Immutable value pairing a Location with the provider that produced it and a caller-supplied
 * creation time; nothing is copied or checked, so any argument may be null.
 */
package com.hihonor.prayerassistant.model.dataunit;

import android.location.Location;

public class LocationElement
{
    private String mProvider;

    private Location mLocation;

    private long mCreateTime;

    public LocationElement(Location location, String provider, long createTime)
    {
        this.mLocation = location;
        this.mProvider = provider;
        this.mCreateTime = createTime;
    }

    public long getCreateTime()
    {
        return mCreateTime;
    }

    public Location getLocation()
    {
        return mLocation;
    }

    public String getProvider()
    {
        return mProvider;
    }

}
