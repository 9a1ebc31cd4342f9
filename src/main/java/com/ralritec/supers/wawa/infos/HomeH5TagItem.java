/*
 * One home tab. HomeH5FragmentAdapter uses name as the page title, equip_list holds the tab's
 * string entries, and sortId can be set but has no getter.
 */
package com.ralritec.supers.wawa.infos;

import java.util.List;

public class HomeH5TagItem {

    private String name;
    private String sortId;
    private List<String> equip_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public List<String> getEquip_list() {
        return equip_list;
    }

    public void setEquip_list(List<String> equip_list) {
        this.equip_list = equip_list;
    }
}
