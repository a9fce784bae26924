/*
 * Sends requests through the NetWorkUtils singleton to a port with nothing listening and to a path
 * that returns an image, and checks that each one answers exactly once, on the main thread, with
 * success() false and a set message.
 */
package com.x.smartkl.netwrok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.x.smartkl.AppTestSupport;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The error path every job rests on: a failed request still answers once, readably. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilsTest {

	/**
	 * Runs one request and returns its single failed answer. The wait ends at the first answer,
	 * and the one-second idle after it gives a second delivery time to arrive before the count is
	 * checked.
	 */
	private static User fetch(String url) {
		final List<User> answers = new ArrayList<User>();
		NetWorkUtils.getInstance().work(new RestEntity(0, url), new NetWorkCallBack<User>() {
			@Override
			public void onComplete(User entity) {
				assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
				answers.add(entity);
			}
		});
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !answers.isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, answers.size());
		assertFalse(answers.get(0).success());
		return answers.get(0);
	}

	@Test
	public void serverDownAndBadJsonEachCompleteOnceWithAMessage() throws Exception {
		String url = AppTestSupport.reset().url();
		// Port 0 makes the system pick a free port; closing it at once leaves a port number with
		// no listener, so the first request fails at connect.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();

		assertEquals("网络连接失败，请检查网络", fetch("http://127.0.0.1:" + closedPort + "/user/login").message());
		// a picture is no JSON envelope
		assertEquals("数据解析失败，请稍后再试", fetch(url + "/files/pic/boot.png").message());
	}
}
