/*
 * Carries the version-check result parsed by Gson: update text and download address, force and
 * new-version flags, a package checksum, the current version string, a list of TinkerHotPatch
 * entries, and two values read under renamed keys. isForce and isNew turn the integer flags into
 * booleans, and getServerVersion turns the dotted version string into an int.
 */
package com.elveza.emlive.sdk.version.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calrarex.tinker.model.TinkerHotPatch;

import java.io.Serializable;
import java.util.List;

public class VersionCheck implements Serializable {
    private String update_message;
    private String update_description;      //更新内容描述
    private String update_url;              //apk包下载地址
    private int is_force;
    private int has_new;
    private String package_md5;
    
    private String current_version;
    private List<TinkerHotPatch> hot_fix;    //热更
    /**
     * Read from the JSON key aac_offset, and returned by getAECOffset.
     */
    @SerializedName("aac_offset")
    private int aecOffset;
    @SerializedName("image_url")
    private String imgUrl;
    
    public int getHas_new() {
        return has_new;
    }
    
    public void setHas_new(int has_new) {
        this.has_new = has_new;
    }
    
    public int getIs_force() {
        return is_force;
    }
    
    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
    
    public String getUpdate_message() {
        return update_message;
    }
    
    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }
    
    public String getUpdate_description() {
        return update_description;
    }
    
    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }
    
    public String getUpdate_url() {
        return update_url;
    }
    
    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
    
    /**
     * True only when is_force is exactly 1; 0, 2, or a missing key (which leaves 0) all give
     * false.
     */
    public boolean isForce() {
        boolean isforce = is_force == 1;
        return isforce;
    }
    
    /**
     * Same rule as isForce: true only when has_new is 1.
     */
    public boolean isNew() {
        boolean isnew = has_new == 1;
        return isnew;
    }

    public String getPackage_md5() {
        return package_md5;
    }

    public void setPackage_md5(String package_md5) {
        this.package_md5 = package_md5;
    }
    
    /**
     * Returns the list as parsed, or null when hot_fix was absent; VersionChecker checks for null
     * before using it.
     */
    public List<TinkerHotPatch> getHotfix() {
        return hot_fix;
    }
    
    public void setHotfix(List<TinkerHotPatch> patch) {
        this.hot_fix = patch;
    }
    
    public String getCurrent_version() {
        return current_version;
    }
    
    public int getAECOffset() {
        return aecOffset;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Removes every dot and parses the rest as an int, so "2.3.1" gives 231. Returns 0 for a null
	 * or empty string, or when the remainder is not a plain number (as in "2.3.1-beta") or exceeds
	 * the int range.
	 */
	public int getServerVersion() {
        int version = 0;
        if (!TextUtils.isEmpty(this.current_version)) {
            try {
                version = Integer.parseInt(this.current_version.replace(".", ""));
            } catch (NumberFormatException e) {
            }
        }
        return version;
    }
    
}
