/*
 * Immutable holder for one list row of seven strings, all given to the constructor and returned
 * unchanged by their getters. The field and getter keep the spelling tilteIMG, which callers must
 * match.
 */
package com.lansatix.data.model;

public class ADingListData {
	private String id;
	private String title;
	private String desc;
	private String tilteIMG;
	private String createTime;
	private String level;
	private String withstock;

	public ADingListData(String id, String title, String desc, String tilteIMG, String createTime, String level, String withstock) {
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.tilteIMG = tilteIMG;
		this.createTime = createTime;
		this.level = level;
		this.withstock = withstock;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getTilteIMG() {
		return tilteIMG;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getLevel() {
		return level;
	}

	public String getWithstock() {
		return withstock;
	}
}
