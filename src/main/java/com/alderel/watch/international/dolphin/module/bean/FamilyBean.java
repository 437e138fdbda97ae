/*
 * Groups one family's data as public fields: info, members, babies and guests. The lookups scan
 * members or babies by id and return the first match or null, and the counts treat a null list as
 * zero. getBindBabies and getUnbindBabies split babies by hasBinded into new lists, skipping null
 * entries, and hasBindBabyInFamily builds the bound list only to test its size.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyBean implements Serializable {
    public List<GuestBean> guest;
    public FamilyInfoBean familyInfo;
    public List<MemberInfoBean> members;
    public List<BabyBean> babies;

    /**
     * A null family gives null, but a non-null family always gives a list, which may be empty.
     */
    public static List<BabyBean> getBindBabyInFamily(FamilyBean mFamilyBean) {
        return mFamilyBean == null ? null : mFamilyBean.getBindBabies();
    }

    public List<BabyBean> getBabies() {
        return babies;
    }

    /**
     * Linear scan that skips null entries. With duplicate ids, the earliest entry wins.
     */
    public BabyBean getBabyById(long babyId) {
        if (babies != null) {
            for (BabyBean baby : babies) {
                if (baby != null && baby.id == babyId) return baby;
            }
        }
        return null;
    }

    public int getBabyCount() {
        return babies == null ? 0 : babies.size();
    }

    public List<BabyBean> getBindBabies() {
        // The returned list is new on each call, so callers may change it without touching babies.
        List<BabyBean> bindBaby = new ArrayList<>();
        if (babies != null && babies.size() > 0) {
            for (BabyBean baby : babies) {
                if (baby != null && baby.hasBinded()) {
                    bindBaby.add(baby);
                }
            }
        }

        return bindBaby;
    }

    public FamilyInfoBean getFamilyInfo() {
        return familyInfo;
    }

    public List<GuestBean> getGuest() {
        return guest;
    }

    /**
     * Same first-match scan as getBabyById, over members.
     */
    public MemberInfoBean getMemberById(long memberId) {
        if (members != null) {
            for (MemberInfoBean member : members) {
                if (member != null && member.id == memberId) return member;
            }
        }
        return null;
    }

    public int getMemberCount() {
        return members == null ? 0 : members.size();
    }

    public List<MemberInfoBean> getMembers() {
        return members;
    }

    /**
     * Mirror of getBindBabies. Together the two lists hold every non-null baby exactly once.
     */
    public List<BabyBean> getUnbindBabies() {
        List<BabyBean> unbindBaby = new ArrayList<>();
        if (babies != null && babies.size() > 0) {
            for (BabyBean baby : babies) {
                if (baby != null && !baby.hasBinded()) {
                    unbindBaby.add(baby);
                }
            }
        }
        return unbindBaby;
    }

    /**
     * Builds the full bound list on each call, so its cost grows with the number of babies.
     */
    public boolean hasBindBabyInFamily() {
        return getBindBabies().size() > 0;
    }

    @Override
    public String toString() {
        return "FamilyBean{" +
                "familyInfo=" + familyInfo +
                ", members=" + members +
                ", babies=" + babies +
                ", guest=" + guest +
                '}';
    }
}
