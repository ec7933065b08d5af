/*
 * Immutable row of six strings, each set once in the constructor and returned unchanged by its
 * getter. Nothing is parsed here, so vol and price stay as text.
 */
package com.lansatix.data.model;

public class GuDongJiaoYiQingBaoData {
	private String id;
	private String code;
	private String name;
	private String vol;
	private String price;
	private String rq;

	public GuDongJiaoYiQingBaoData(String id, String code, String name, String vol, String price, String rq) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.vol = vol;
		this.price = price;
		this.rq = rq;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getVol() {
		return vol;
	}

	public String getPrice() {
		return price;
	}

	public String getRq() {
		return rq;
	}
}
