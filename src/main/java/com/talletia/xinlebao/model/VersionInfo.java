/*
 * Carries the result of a version check: the download location, the package MD5, whether an update
 * is needed or forced, the interface protocol and the release notes. All fields start as null or
 * false, so a default instance reports no update. VersionUpdate stores it on the app context and
 * posts V_UPDATE only when isNeedUpdate returns true.
 */
package com.talletia.xinlebao.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageUrl = null;//下载路径
	private String packageMd5 = null;//新APK的MD5值
	private boolean isFouceUpdate = false;//是否强制升级；true  是，false 不是
	private String packageType = null;//接口协议
	private String memo = null;//版本新增描述    
	private boolean needUpdate = false;//是否需要升级

	public String getMemo() {
		return memo;
	}

	public String getPackageMd5() {
		return packageMd5;
	}

	public String getPackageType() {
		return packageType;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public boolean isFouceUpdate() {
		return isFouceUpdate;
	}
	
	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setFouceUpdate(boolean isFouceUpdate) {
		this.isFouceUpdate = isFouceUpdate;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public void setPackageMd5(String packageMd5) {
		this.packageMd5 = packageMd5;
	}
	
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

}
