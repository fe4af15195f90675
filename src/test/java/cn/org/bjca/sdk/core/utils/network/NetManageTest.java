/*
 * Checks NetManage end to end against a local service. Answers arrive on the main thread as
 * NetBeans, HTTP errors become status 2001, and an empty 200 body becomes a failing bean.
 */
package cn.org.bjca.sdk.core.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloud.CloudService;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

@RunWith(RobolectricTestRunner.class)
public class NetManageTest {
    private final List<NetBean> answers = new ArrayList<>();
    private final INet inet = bean -> {
        // Fails the test if a callback runs off the main thread.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        answers.add(bean);
    };

    private NetBean await() throws InterruptedException {
        // Real sleeps let the background request finish, and idling the main looper then delivers
        // its callback; 200 times 25 ms caps the wait at about 5 s.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void postDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        // The service checks the sign header, so the common headers must be set before the
        // request.
        NetHeaderManager.getStance().initHeaderCommon(RuntimeEnvironment.getApplication(), "client-a");
        try (CloudService cloud = new CloudService("client-a")) {
            NetManage.post(cloud.url() + "pin/reset", Map.of("clientId", "client-a"), inet);
            NetBean answer = await();
            assertEquals("200", answer.getStatus());
            // The service echoes the clientId it read as data, so "client-a" shows that the param
            // arrived.
            assertEquals("client-a", answer.getData());
        }
    }

    @Test
    public void httpErrorGives2001NamingTheStatus() throws Exception {
        NetHeaderManager.getStance().initHeaderCommon(RuntimeEnvironment.getApplication(), "client-a");
        try (CloudService cloud = new CloudService()) {
            // No handler serves /missing, so the server answers 404.
            NetManage.get(cloud.url() + "missing", inet);
            NetBean answer = await();
            assertEquals("2001", answer.getStatus());
            assertTrue(answer.getMessage(), answer.getMessage().contains("404"));
        }
    }

    @Test
    public void emptySuccessBodyGivesAFailingBean() {
        // The listener is called directly, so the answer is recorded at once with no looper run.
        new NetManage.HttpListener(inet).onSuccess(new HttpResult(200, ""));
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).check());
    }
}
