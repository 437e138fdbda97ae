/*
 * Wraps one member info bean, reachable both through the public field and through getMemberInfo.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;

public class EventMemberInfo {
    public MemberInfoBean memberInfo;

    public EventMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }
}
