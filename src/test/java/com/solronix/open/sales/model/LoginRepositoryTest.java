package com.solronix.open.sales.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;

import standin.server.Store;

/** The login-code and login calls go through the app's LoginRepository to the running stand-in. */
public class LoginRepositoryTest extends AppTestBase {

    private static final String PHONE = "13900139000";

    @Test
    public void loginCodeAndLoginReachTheStandIn() throws Exception {
        LoginRepository repository = new LoginRepository();
        repository.attach(RuntimeEnvironment.getApplication());

        HttpRespEntity sent = await(repository.requestAuthCode(PHONE));
        assertEquals("200", sent.getCode());
        String code = server.lastCode(PHONE, "login");
        assertNotNull(code);

        HttpRespEntity<LoginRespEntity> refused = await(repository.loginWithCode(PHONE, code.equals("000000") ? "111111" : "000000"));
        assertEquals("638", refused.getCode());
        assertEquals("验证码错误", refused.getMsg());

        HttpRespEntity<LoginRespEntity> login = await(repository.loginWithCode(PHONE, code));
        assertEquals("200", login.getCode());
        Store.User user = server.store().userByPhone(PHONE);
        assertEquals(user.userId, login.getData().getUserId());
        assertEquals(user.tmsi, login.getData().getTmsi());
        assertEquals(PHONE, login.getData().getPhone());
    }

    private static <T> T await(Observable<T> observable) throws Exception {
        final Object[] result = new Object[1];
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                result[0] = t;
            }
        });
        waitUntil("the stand-in's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
