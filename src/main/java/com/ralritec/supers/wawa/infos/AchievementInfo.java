/*
 * Holds one medal entry, with an icon, a name and a next-level count, behind plain getters and
 * setters with no checks. AchievementTi groups three of these.
 */
package com.ralritec.supers.wawa.infos;

public class AchievementInfo {

    private String icon;
    private String medal_name;
    private int next_level_count;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public int getNext_level_count() {
        return next_level_count;
    }

    public void setNext_level_count(int next_level_count) {
        this.next_level_count = next_level_count;
    }
}
