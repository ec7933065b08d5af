/*
 * Mutable holder for fourteen string values describing a product offer together with its teacher,
 * picture, price and coin fields. The constructor fills every field in one call, and each field
 * then has a plain getter and setter. No conversion, defaulting or validation happens, so numbers
 * such as PayAmount and Amount and link fields such as Picurl and MyCoinUrl stay exactly the text
 * that was given.
 */
package com.lansatix.data.model;

public class PayIndexNewData {
    private String Tid;
    private String Picurl;
    private String Teacher;
    private String TeacherDescription;
    /**
     * ProductID is text, so IDs must be compared with equals, not ==.
     */
    private String ProductID;
    private String ProductName;
    private String ProductTitle;
    private String ProductDescription;
    private String PayAmount;
    private String DAmount;
    private String DCoin;
    private String Status;
    /**
     * Picurl and MyCoinUrl are stored as given; nothing here checks that they form a usable link.
     */
    private String MyCoinUrl;
    private String Amount;

    /**
     * Fourteen positional String arguments: callers must keep this exact order, in which Amount
     * comes last after MyCoinUrl and not next to PayAmount; a misordered call still compiles.
     */
    public PayIndexNewData(String Tid, String Picurl, String Teacher, String TeacherDescription, String ProductID, String ProductName,
                           String ProductTitle, String ProductDescription, String PayAmount, String DAmount, String DCoin,
                           String Status, String MyCoinUrl, String Amount) {
        this.Tid = Tid;
        this.Picurl = Picurl;
        this.Teacher = Teacher;
        this.TeacherDescription = TeacherDescription;
        this.ProductID = ProductID;
        this.ProductName = ProductName;
        this.ProductTitle = ProductTitle;
        this.ProductDescription = ProductDescription;
        this.PayAmount = PayAmount;
        this.DAmount = DAmount;
        this.DCoin = DCoin;
        this.Status = Status;
        this.MyCoinUrl = MyCoinUrl;
        this.Amount = Amount;
    }

    public String getTid() {
        return Tid;
    }

    public void setTid(String tid) {
        Tid = tid;
    }

    public String getPicurl() {
        return Picurl;
    }

    public void setPicurl(String picurl) {
        Picurl = picurl;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getTeacherDescription() {
        return TeacherDescription;
    }

    public void setTeacherDescription(String teacherDescription) {
        TeacherDescription = teacherDescription;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        ProductTitle = productTitle;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getDAmount() {
        return DAmount;
    }

    /**
     * The this. prefix is needed here and in setDCoin because the parameter has the same name as
     * the field.
     */
    public void setDAmount(String DAmount) {
        this.DAmount = DAmount;
    }

    public String getDCoin() {
        return DCoin;
    }

    public void setDCoin(String DCoin) {
        this.DCoin = DCoin;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMyCoinUrl() {
        return MyCoinUrl;
    }

    public void setMyCoinUrl(String myCoinUrl) {
        MyCoinUrl = myCoinUrl;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * Amount and PayAmount are separate fields; setting one never changes the other.
     */
    public void setAmount(String amount) {
        Amount = amount;
    }
}
