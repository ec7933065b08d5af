/*
 * Immutable record of four strings: id, text, image reference and creation time. They are filled
 * once by the constructor and read through plain getters.
 */
package com.lansatix.data.model;

public class GaoShouZhiBoData {
	private String id;
	private String content;
	private String contentIMG;
	private String createTime;

	public GaoShouZhiBoData(String id, String content, String contentIMG, String createTime) {
		this.id = id;
		this.content = content;
		this.contentIMG = contentIMG;
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getContentIMG() {
		return contentIMG;
	}

	public String getCreateTime() {
		return createTime;
	}
}
