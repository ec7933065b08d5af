/*
 * Mutable holder for an update offer: a version name and a numeric version code, a link and a
 * message, and a force value, all set by the constructor and exposed through getters and setters.
 */
package com.lansatix.data.model;

public class UpdateInfo {
    private String verName;
    /**
     * verCode is the only int field, so it can be compared numerically; force stays a String and
     * has to be compared as text.
     */
    private int    verCode;
    private String updateUri;
    private String updateMsg;
    private String force;

    public UpdateInfo(String verName, int verCode, String updateUri, String updateMsg, String force) {
        this.verName = verName;
        this.verCode = verCode;
        this.updateUri = updateUri;
        this.updateMsg = updateMsg;
        this.force = force;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getUpdateUri() {
        return updateUri;
    }

    public void setUpdateUri(String updateUri) {
        this.updateUri = updateUri;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

}
