package com.ixdevo.mach.android.yibaofu.bean;

/**
 * Reply of upLoadFileToAdWebServer / upLoadFileToTuiTuiWebServer: src is the uploaded picture's
 * address.
 */
public class UploadAdPhotoBean extends BaseBean {

	private String src;

	public String getSrc() {
		return src;
	}
}
