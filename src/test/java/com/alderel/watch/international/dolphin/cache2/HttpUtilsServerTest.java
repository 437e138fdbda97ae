/*
 * Runs HttpUtils requests against the harness's server under Robolectric and checks the parsed
 * reply beans, plus one CacheManager update. setUp builds a fresh AppHarness for each test and
 * tearDown stops it. Most tests sign up and log in first, then pass the token to the HttpUtils
 * call. Each call gets a Reply typed with the expected bean class, and the test reads the bean
 * only after await() returns it. The last test feeds a reply straight into the cache instead of
 * sending a request.
 */
package com.alderel.watch.international.dolphin.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.AppHarness.Reply;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetAlarm;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WatchCloudServer;

/** HttpUtils' own calls, pointed at the stand-in by the setting, get parsed replies. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsServerTest {
    private AppHarness harness;
    /**
     * Taken from the harness so a test can seed the same server directly, as with addWatch before
     * binding a child.
     */
    private WatchCloudServer server;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        server = harness.server;
    }

    @After
    public void tearDown() throws Exception {
        // Each test builds its own harness in setUp and stops it here.
        harness.stop();
    }

    @Test
    public void loginGivesATokenTheAppKeeps() throws Exception {
        String token = harness.signUpAndLogin("ann@example.org", "secret");
        assertNotNull(token);
        // The token returned to the test must match the one the app stored for the running
        // application.
        assertEquals(token, CommonUtils.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aWrongPasswordIsABusinessError() throws Exception {
        // The account is created first, so the failure comes from the password and not from an
        // unknown account.
        harness.signUpAndLogin("ann@example.org", "secret");
        Reply<ResponseLoginBean> login = new Reply<>(ResponseLoginBean.class);
        HttpUtils.login("ann@example.org", "guess", login, null);
        assertEquals(WatchCloudServer.ERR_PASSWORD, login.await().errcode);
        // A business error still parses into a bean, with errcode set and no data.
        assertNull(login.bean.data);
    }

    @Test
    public void familyInfoListsTheChildAdded() throws Exception {
        String token = harness.signUpAndLogin("ann@example.org", "secret");
        Reply<ResponseFamilyInfoBean> none = new Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(token, none, null);
        // Before any child is added, the family reply carries no data object at all, not an empty
        // one.
        assertNull(none.await().data);

        Reply<ResponseBabyAdd> add = new Reply<>(ResponseBabyAdd.class);
        // The tenth string argument, a watch id, is null here, so the child is added without a
        // watch.
        HttpUtils.addBaby(token, "Ben", "0", "2018-01-02 00:00:00", "0123", "1", null, "120", "25", null, add, null);
        long babyId = add.await().data.babyId;

        Reply<ResponseFamilyInfoBean> family = new Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(token, family, null);
        assertEquals(babyId, family.await().data.babies.get(0).id);
        assertEquals("Ben", family.bean.data.babies.get(0).name);
        // The only member is the account that signed up.
        assertEquals(1, family.bean.data.members.size());
    }

    @Test
    public void savedAlarmsAreReadBack() throws Exception {
        // The watch must exist on the server before addBaby names its id as the tenth argument.
        server.addWatch("860000000000001", "WS300", "1.0");
        String token = harness.signUpAndLogin("ann@example.org", "secret");
        Reply<ResponseBabyAdd> add = new Reply<>(ResponseBabyAdd.class);
        HttpUtils.addBaby(token, "Ben", "0", null, null, null, null, null, null, "860000000000001", add, null);
        // saveAlarms and getAlarms take the child id as a String.
        String babyId = String.valueOf(add.await().data.babyId);

        Reply<HttpUtils.ResponseBean> save = new Reply<>(HttpUtils.ResponseBean.class);
        // One alarm in the JSON list, so the read-back below expects exactly one entry with the
        // same time and days.
        HttpUtils.saveAlarms(token, babyId, "[{\"id\":1,\"time\":\"0730\",\"repeat\":1,\"days\":\"1111100\",\"state\":1,\"ringId\":2}]", save, null);
        assertEquals(0, save.await().errcode);

        Reply<ResponseGetAlarm> get = new Reply<>(ResponseGetAlarm.class);
        HttpUtils.getAlarms(0, token, babyId, get, null);
        assertEquals(1, get.await().data.size());
        assertEquals("0730", get.bean.data.get(0).time);
        assertEquals("1111100", get.bean.data.get(0).days);
    }

    @Test
    public void anUnknownTokenIsReportedAsInvalid() throws Exception {
        Reply<ResponseFamilyInfoBean> family = new Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo("no-such-token", family, null);
        assertEquals(1004, family.await().errcode);
        // Errcode 1004 also sets the invalidToken flag on the Reply.
        assertTrue(family.invalidToken);
    }

    @Test
    public void aMemberUpdateReplyWithDataRefreshesTheCachedSelfInfoAndMember() throws Exception {
        String token = harness.signUpAndLogin("ann@example.org", "secret");
        Reply<ResponseGetMemberInfoBean> self = new Reply<>(ResponseGetMemberInfoBean.class);
        HttpUtils.getSelfInfo(token, self, null);
        long memberId = self.await().data.getId();

        Map<String, String> params = new HashMap<>();
        params.put("name", "Anna");
        params.put("nickName", "Mum");
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The reply body carries an empty data object, so the new name and nickname can only come
        // from params.
        cache.cacheResponse("/smartwatch/member/update", params, "{\"errcode\":0,\"data\":{}}", 0);
        assertEquals("Mum", cache.getSelfMemberInfo().getNickName());
        // params has no phone, so the value cached at login stays: the update merges into the
        // cached info rather than replacing it.
        assertEquals("0123456789", cache.getSelfMemberInfo().getPhone());
        // The member cached under the id from getSelfInfo gets the new name as well.
        assertEquals("Anna", cache.getMember(memberId).getName());
    }
}
