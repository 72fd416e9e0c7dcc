/*
 * A mutable data holder for one entry in a NoiseJavaBean source list: five strings and an int
 * time, with plain getters and setters. NotificationService reads getTitlech for the notification
 * title and passes getIcon to ImageLoader.loadBitmap for the notification image.
 */
package com.dalravia.whitenoise.javabean;

public class SourceJavaBean {
    private String titlech;
    private String titleen;
    private String background;
    private String icon;
    private String voice;
    /**
     * Unlike the String time in NoiseJavaBean, this is a primitive, so it is 0 rather than null
     * after the no-arg constructor.
     */
    private int time;

    /**
     * Leaves the strings null and time at 0 until the setters are called.
     */
    public SourceJavaBean() {

    }

    public SourceJavaBean(String titlech, String titleen, String background, String icon, String voice, int time) {
        this.titlech = titlech;
        this.titleen = titleen;
        this.background = background;
        this.icon = icon;
        this.voice = voice;
        this.time = time;
    }

    public String getBackground() {
        return background;
    }

    public String getIcon() {
        return icon;
    }

    public int getTime() {
        return time;
    }

    public String getTitlech() {
        return titlech;
    }

    public String getTitleen() {
        return titleen;
    }

    public String getVoice() {
        return voice;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTitlech(String titlech) {
        this.titlech = titlech;
    }

    public void setTitleen(String titleen) {
        this.titleen = titleen;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }


    @Override
    public String toString() {
        // Null strings print as null and time prints as a plain number, with no quotes around it.
        return "SourceJavaBean{" +
                "titlech='" + titlech + '\'' +
                ", titleen='" + titleen + '\'' +
                ", background='" + background + '\'' +
                ", icon='" + icon + '\'' +
                ", voice='" + voice + '\'' +
                ", time=" + time +
                '}';
    }
}
