/*
 * One travelling-mode row from get_vehicle_type, filled by Gson from JSON keys that match the
 * snake-case field names; every value arrives as a string.
 */
package com.almebex.model;

public class Vehicle {
	private String fld_vehicle_type;
	private String fld_vehicle_type_id_admin;
	private String fld_opening_closing_km;
	/**
	 * In the tests, Bike's rate of 3.5 turns 35 km into a travelling amount of 122.5.
	 */
	private String fld_vehicle_rate_admin;

	public String getFld_vehicle_type_id_admin() {
		return fld_vehicle_type_id_admin;
	}

	public String getFld_opening_closing_km() {
		return fld_opening_closing_km;
	}

	public String getFld_vehicle_rate_admin() {
		return fld_vehicle_rate_admin;
	}

	// Shown in the travelling-mode spinner and sent as travaling_mode.
	@Override
	public String toString() {
		return fld_vehicle_type;
	}
}
