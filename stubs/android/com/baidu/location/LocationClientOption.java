// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, not the real SDK.
package com.baidu.location;

/**
 * The options the app sets. Only isNeedAddress changes what the stand-in's LocationClient
 * delivers; the stand-in does no coordinate conversion, so the coordinate type is only kept.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	String coorType = "gcj02";
	boolean isNeedAddress;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
