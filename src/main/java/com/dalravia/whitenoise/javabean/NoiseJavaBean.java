/*
 * A mutable data holder that groups five string fields with a list of SourceJavaBean entries. It
 * does no validation or copying: each setter and the full constructor store the given reference as
 * is, and each getter hands it back unchanged.
 */
package com.dalravia.whitenoise.javabean;

import java.util.ArrayList;

public class NoiseJavaBean {
    private String number;
    private String version;
    private String time;
    private String background;
    private String icon;
    /**
     * The list is held and returned by reference, so changes made through getSource show up in
     * this bean. It is null after the no-arg constructor until setSource is called.
     */
    private ArrayList<SourceJavaBean> source;

    /**
     * Leaves every field null, so the values must come from the setters.
     */
    public NoiseJavaBean() {

    }

    public NoiseJavaBean(String number, String version, String time, String background, String icon, ArrayList<SourceJavaBean> source) {
        this.number = number;
        this.version = version;
        this.time = time;
        this.background = background;
        this.icon = icon;
        this.source = source;
    }

    public String getBackground() {
        return background;
    }

    public String getIcon() {
        return icon;
    }

    public String getNumber() {
        return number;
    }

    public ArrayList<SourceJavaBean> getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSource(ArrayList<SourceJavaBean> source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the list part uses the list's own toString,
        // which prints each SourceJavaBean through its toString.
        return "NoiseJavaBean{" +
                "number='" + number + '\'' +
                ", version='" + version + '\'' +
                ", time='" + time + '\'' +
                ", background='" + background + '\'' +
                ", icon='" + icon + '\'' +
                ", source=" + source +
                '}';
    }
}
