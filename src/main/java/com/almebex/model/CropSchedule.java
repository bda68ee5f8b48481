/*
 * An immutable crop name and image file name; the crop list shows the name and fetches the file
 * from IMAGE_URL's crop_schedule folder.
 */
package com.almebex.model;

public class CropSchedule {
	private String fldCropName;
	private String fldAttachment;

	public CropSchedule(String fldCropName, String fldAttachment) {
		this.fldCropName = fldCropName;
		this.fldAttachment = fldAttachment;
	}

	public String getFldCropName() {
		return fldCropName;
	}

	public String getFldAttachment() {
		return fldAttachment;
	}
}
