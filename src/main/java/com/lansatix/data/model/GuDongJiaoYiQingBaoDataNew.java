/*
 * Immutable row like GuDongJiaoYiQingBaoData with an extra stock string. id is stored but has no
 * getter, so callers can read only the other six values, all as unparsed text.
 */
package com.lansatix.data.model;

public class GuDongJiaoYiQingBaoDataNew {
	private String id;
	private String code;
	private String name;
	private String vol;
	private String price;
	private String rq;
	private String stock;

	public GuDongJiaoYiQingBaoDataNew(String id, String code, String name, String vol, String price, String rq, String stock) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.vol = vol;
		this.price = price;
		this.rq = rq;
		this.stock = stock;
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

	public String getStock() {
		return stock;
	}
}
