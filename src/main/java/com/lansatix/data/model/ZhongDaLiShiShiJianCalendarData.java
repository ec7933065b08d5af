/*
 * Mutable holder for five string values (id, content, gn, gg and rq), set through the constructor
 * and read or replaced through plain getters and setters that do no checks.
 */
package com.lansatix.data.model;

public class ZhongDaLiShiShiJianCalendarData {
    private String id;
    private String content;
    private String gn;
    private String gg;
    private String rq;

    /**
     * All five arguments are Strings in positional order, so gn, gg and rq can be swapped without
     * a compile error.
     */
    public ZhongDaLiShiShiJianCalendarData(String id, String content, String gn, String gg, String rq) {
        this.id = id;
        this.content = content;
        this.gn = gn;
        this.gg = gg;
        this.rq = rq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

}
