// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, not the real SDK.
package com.baidu.location;

/**
 * One location fix, as built by the stand-in's LocationClient. Values the stand-in has no source
 * for (full address, street, city code, speed, radius...) stay null or 0.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	/** No usable location source: the app's manifest has no "LOCATION" meta-data. */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String time;
	String province;
	String city;
	String district;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public float getRadius() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public int getOperators() {
		return 0;
	}
}
