/*
 * Plain mutable holder for eleven string values about a product payment, filled by the constructor
 * and then read or changed field by field. Unlike AlipayGetIdData it has no OrderNum, ArticleCount
 * or Coin, but it adds TeacherUrl, Status, ProductType and ShenMing; nothing is validated, so any
 * value may be null or empty.
 */
package com.lansatix.data.model;

public class AlipayGetIdData2 {
    private String Description;
    private String ProductName;
    private String Amount;
    private String PayAmount;
    private String Teacher;
    private String TeacherUrl;
    private String DAmount;
    private String DCoin;
    /**
     * Status is stored as a String rather than a flag or enum, so any check on it must compare
     * text.
     */
    private String Status;
    private String ProductType;
    private String ShenMing;

    /**
     * Eleven positional String arguments, so a swapped pair compiles without error; DAmount comes
     * before DCoin here, the reverse of the order in AlipayGetIdData's constructor.
     */
    public AlipayGetIdData2(String Description, String ProductName, String Amount, String PayAmount, String Teacher, String TeacherUrl,
                          String DAmount, String DCoin, String Status, String ProductType, String ShenMing) {
        this.Description = Description;
        this.ProductName = ProductName;
        this.Amount = Amount;
        this.PayAmount = PayAmount;
        this.Teacher = Teacher;
        this.TeacherUrl = TeacherUrl;
        this.DAmount = DAmount;
        this.DCoin = DCoin;
        this.Status = Status;
        this.ProductType = ProductType;
        this.ShenMing = ShenMing;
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

    public String getTeacherUrl() {
        return TeacherUrl;
    }

    public void setTeacherUrl(String teacherUrl) {
        TeacherUrl = teacherUrl;
    }

    public String getDAmount() {
        return DAmount;
    }

    public void setDAmount(String DAmount) {
        this.DAmount = DAmount;
    }

    public String getDCoin() {
        return DCoin;
    }

    /**
     * The parameter shares the field's name, so this. is required to assign the field rather than
     * the parameter itself.
     */
    public void setDCoin(String DCoin) {
        this.DCoin = DCoin;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getShenMing() {
        return ShenMing;
    }

    /**
     * Setters return nothing and do no checks; passing null simply replaces the stored value.
     */
    public void setShenMing(String shenMing) {
        ShenMing = shenMing;
    }
}
