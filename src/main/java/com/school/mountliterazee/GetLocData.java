/*
 * Holds one location report as plain strings: latitude, longitude, speed, a nick_name, a vehicleid
 * and a GPS timestamp. The constructor sets all six at once, and each has a getter and a setter;
 * no value is parsed or checked, so numbers keep whatever text form the caller supplied.
 */
package com.school.mountliterazee;

public class GetLocData {
	String latitude="";
	String longitude="";
	String speed="";
	String nick_name="";
	String vehicleid="";
	String gps_timestamp = "";
	
	/**
	 * Arguments are stored as given; null is accepted and replaces the empty defaults.
	 */
	public GetLocData(String latitude,
	String longitude,
	String speed,
	String nick_name,
	String vehicleid,
	String gps_timestamp) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.speed = speed;
			this.nick_name = nick_name;
			this.vehicleid = vehicleid;
			this.gps_timestamp = gps_timestamp;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getVehicleid() {
		return vehicleid;
	}
	public void setVehicleid(String vehicleid) {
		this.vehicleid = vehicleid;
	}
	public String getGps_timestamp() {
		return gps_timestamp;
	}
	public void setGps_timestamp(String gps_timestamp) {
		this.gps_timestamp = gps_timestamp;
	}
	
}
