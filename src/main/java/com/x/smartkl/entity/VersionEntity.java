/*
 * Update-check result; isHaveNew compares version_num with the installed app's version name, both
 * parsed as floats.
 */
package com.x.smartkl.entity;

import com.x.smartkl.utils.PackageUtils;

public class VersionEntity extends BaseSingleResult<VersionEntity> {

	private static final long serialVersionUID = 6934390269457557237L;
	public String version_id;

	public String version_name;

	public String version_num;

	public String version_url;

	public String beizhu;
	
	public String type;	
	
	/**
	 * Example: "2.1" against installed "2.0" gives true, equal values give false; null or
	 * non-numeric text on either side throws.
	 */
	public boolean isHaveNew(){
		float new_version = Float.parseFloat(version_num);
		float now_version = Float.parseFloat(PackageUtils.getAppVersionName());
		
		return new_version > now_version;
	}
}
