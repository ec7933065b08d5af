/*
 * Plain mutable holder for ten string values describing an order, all set by the constructor and
 * then read or replaced one at a time through getters and setters. No value is parsed, checked or
 * copied, so amounts and counts stay as whatever text the caller gave, null included.
 */
package com.lansatix.data.model;

public class AlipayGetIdData {
    private String OrderNum;
    private String Description;
    private String ProductName;
    /**
     * Amount, PayAmount, DAmount and the count and coin fields are text, so any arithmetic on them
     * needs the caller to parse them first.
     */
    private String Amount;
    private String PayAmount;
    private String Teacher;
    private String ArticleCount;
    private String Coin;
    private String DCoin;
    private String DAmount;

    /**
     * All ten arguments are Strings taken by position, so two swapped values still compile; the
     * call must follow the field order above, ending with Coin, DCoin, DAmount.
     */
    public AlipayGetIdData(String OrderNum, String Description, String ProductName, String Amount, String PayAmount, String Teacher,
                          String ArticleCount, String Coin, String DCoin, String DAmount) {
        this.OrderNum = OrderNum;
        this.Description = Description;
        this.ProductName = ProductName;
        this.Amount = Amount;
        this.PayAmount = PayAmount;
        this.Teacher = Teacher;
        this.ArticleCount = ArticleCount;
        this.Coin = Coin;
        this.DCoin = DCoin;
        this.DAmount = DAmount;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getArticleCount() {
        return ArticleCount;
    }

    public void setArticleCount(String articleCount) {
        ArticleCount = articleCount;
    }

    public String getCoin() {
        return Coin;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public String getDCoin() {
        return DCoin;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field; the other setters use a lowercase parameter name instead.
     */
    public void setDCoin(String DCoin) {
        this.DCoin = DCoin;
    }

    public String getDAmount() {
        return DAmount;
    }

    public void setDAmount(String DAmount) {
        this.DAmount = DAmount;
    }

}
