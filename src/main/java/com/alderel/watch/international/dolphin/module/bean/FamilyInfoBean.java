/*
 * Holds a family's id, name, portrait id and portrait URL, with public fields and matching
 * accessors.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class FamilyInfoBean implements Serializable {
    public long id;
    public String name;
    public long portraitId;
    public String portraitUrl;

    /**
     * A family counts as present only when both the FamilyBean and its familyInfo are non-null.
     * Members and babies play no part, so a family with info but an empty babies list still
     * returns true.
     */
    public static boolean hasFamily(FamilyBean familyBean) {
        return familyBean != null && familyBean.familyInfo != null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    @Override
    public String toString() {
        return "FamilyInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", portraitId=" + portraitId +
                ", portraitUrl='" + portraitUrl + '\'' +
                '}';
    }
}
