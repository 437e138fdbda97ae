// Stand-in for the video-call SDK's JCAccount: the account service JCAccountImpl implements.
package com.zenrimex.cloud;

import java.util.List;

public abstract class JCAccount {

    protected static final String TAG = "JCAccount";

    protected abstract void addCallback(JCAccountCallback listener);

    protected abstract void removeCallback(JCAccountCallback listener);

    protected abstract void destroyObj();

    public abstract int queryUserStatus(List<String> userIdList);
}
