/*
 * Immutable row of seven strings filled once by the constructor, each with a getter that returns
 * it unchanged. Nothing is parsed or checked, so isyg and price keep whatever text the caller
 * passed, null included.
 */
package com.lansatix.data.model;

public class XinGuShenGouCalenderData {
	private String id;
	private String code;
	private String name;
	private String sgcode;
	private String price;
	private String isyg;
	private String rq;

	public XinGuShenGouCalenderData(String id, String code, String name, String sgcode, String price, String isyg, String rq) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.sgcode = sgcode;
		this.price = price;
		this.isyg = isyg;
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

	public String getSgcode() {
		return sgcode;
	}

	public String getPrice() {
		return price;
	}

	public String getIsyg() {
		return isyg;
	}

	public String getRq() {
		return rq;
	}
}
