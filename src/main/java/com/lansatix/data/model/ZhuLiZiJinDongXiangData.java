/*
 * Immutable row of five strings set in the constructor. id has no getter, so readers see only
 * blockName, rise, amount and stockName, all as unparsed text.
 */
package com.lansatix.data.model;

public class ZhuLiZiJinDongXiangData {
	private String id;
	private String blockName;
	private String rise;
	private String amount;
	private String stockName;

	public ZhuLiZiJinDongXiangData(String id, String blockName, String rise, String amount, String stockName) {
		this.id = id;
		this.blockName = blockName;
		this.rise = rise;
		this.amount = amount;
		this.stockName = stockName;
	}

	public String getBlockName() {
		return blockName;
	}

	public String getRise() {
		return rise;
	}

	public String getAmount() {
		return amount;
	}

	public String getStockName() {
		return stockName;
	}
}
