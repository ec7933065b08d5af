/*
 * Mutable holder for one purchasable item: order number, product id, name, description and coin
 * amount, all as strings. Every field except ProductName has a setter, so the name stays as
 * constructed while the others may be replaced.
 */
package com.lansatix.data.model;

public class PayGoldData {
	private String OrderNum;
	private String ProductID;
	private String ProductName;
	private String Description;
	/**
	 * Kept as text, so callers must parse it before any arithmetic.
	 */
	private String Coin;

	public PayGoldData(String OrderNum, String ProductID, String ProductName, String Description, String Coin) {
		this.OrderNum = OrderNum;
		this.ProductID = ProductID;
		this.ProductName = ProductName;
		this.Description = Description;
		this.Coin = Coin;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String OrderNum) {
		this.OrderNum = OrderNum;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String ProductID) {
		this.ProductID = ProductID;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getCoin() {
		return Coin;
	}

	public void setCoin(String Coin) {
		this.Coin = Coin;
	}
}
