/*
 * Immutable row of five strings set in the constructor. id is stored but has no getter, so only
 * code, name, buy and rq can be read.
 */
package com.lansatix.data.model;

public class ZhuLiJiaoYiQingBaoData {
	private String id;
	private String code;
	private String name;
	private String buy;
	private String rq;

	public ZhuLiJiaoYiQingBaoData(String id, String code, String name, String buy, String rq) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.buy = buy;
		this.rq = rq;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getBuy() {
		return buy;
	}

	public String getRq() {
		return rq;
	}
}
