/*
 * Immutable holder for one detail record of seven strings, all set only in the constructor. id is
 * stored but has no getter, so only title, content, category, image, creation time and teacher can
 * be read back.
 */
package com.lansatix.data.model;

public class ADingDetailData {
	private String id;
	private String title;
	private String content;
	private String category;
	private String contentIMG;
	private String createTime;
	private String teacher;

	public ADingDetailData(String id, String title, String content, String category, String contentIMG, String createTime, String teacher) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.category = category;
		this.contentIMG = contentIMG;
		this.createTime = createTime;
		this.teacher = teacher;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCategory() {
		return category;
	}

	public String getContentIMG() {
		return contentIMG;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTeacher() {
		return teacher;
	}
}
