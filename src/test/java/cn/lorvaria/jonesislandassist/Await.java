/*
 * Test helpers for screens that talk to a server through Volley. until polls a condition while
 * running the tasks Volley posts to the main looper. The with* methods run test steps in a changed
 * setting and restore it afterwards: the HTTP proxy port aimed at a port that refuses connections,
 * at a socket that never answers or at a given port, or no active network. inFlight and
 * retriesUntilGivingUp look into the shared MainApplication.queue through cancelAll, whose
 * predicate is called for every queued request.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Volley 在自己的线程上应答：等待(至多5秒)，其间运行主线程上投递的任务，直到条件成立 */
final class Await {

	static void until(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 25 ms make the five-second limit. idle runs the answers Volley has posted
		// to the main looper, so a condition that depends on a response can become true between
		// rounds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition still fails after the last round, the test fails here instead of going
		// on with a half-loaded screen.
		assertTrue(done.getAsBoolean());
	}

	interface Steps {
		void run() throws Exception;
	}

	/** 代理指向本机的 port 做这些步骤；之后取消还在途中的请求(免得应答落到下一个测试里)，再恢复 */
	static void withProxyAt(int port, Steps steps) throws Exception {
		String previousPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			steps.run();
		} finally {
			// Every request is cancelled before the port changes back, so a late answer can't
			// reach a listener in the next test.
			MainApplication.queue.cancelAll(request -> true);
			System.setProperty("http.proxyPort", previousPort);
		}
	}

	/** 服务器连不上时：代理指向本机一个已关闭的端口 */
	static void withoutServer(Steps steps) throws Exception {
		int closed;
		// Port 0 lets the system choose a free port. Closing the socket at once leaves a port with
		// nothing listening on it, so connections through it are refused quickly.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		withProxyAt(closed, steps);
	}

	/** 没有网络时：做完这些步骤后恢复 */
	static void withoutNetwork(Steps steps) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			steps.run();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}

	/** 服务器接受连接却不应答时：请求一直在途中，直到步骤做完、请求取消后才关掉端口 */
	static void withSilentServer(Steps steps) throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			// The socket stays bound while the steps run, so connections to it are never answered.
			// try-with-resources closes it only after withProxyAt has cancelled the requests.
			withProxyAt(silent.getLocalPort(), steps);
		}
	}

	/** 队列中地址含 part、未取消、应答还未交到主线程的请求 */
	static List<Request<?>> inFlight(String part) {
		List<Request<?>> found = new ArrayList<>();
		// add returns true, so the negated add makes the predicate false for every request and
		// nothing is cancelled. cancelAll only walks the queue here, collecting the live requests
		// whose URL contains part.
		MainApplication.queue.cancelAll(request -> request.getUrl().contains(part) && !request.isCanceled()
				&& !found.add(request));
		return found;
	}

	/** 在途中、地址含 part 的请求：像 Volley 那样每次超时都向它要重试策略，返回放弃前重试的次数(至多100)，再取消它 */
	static int retriesUntilGivingUp(String part) {
		List<Request<?>> found = inFlight(part);
		// Exactly one matching request must be live, so the count below belongs to a single
		// request.
		assertTrue(found.size() == 1);
		Request<?> request = found.get(0);
		int retries = 0;
		try {
			// Each retry call stands for one timeout. When the policy gives up, it throws
			// VolleyError and the loop ends with retries equal to the number allowed. For example,
			// a policy that allows 10 retries throws on the 11th call and 10 is returned.
			for (; retries < 100; retries++) {
				request.getRetryPolicy().retry(new TimeoutError());
			}
		} catch (VolleyError givenUp) {
		}
		// The request is cancelled so no answer can arrive for it after the test has finished with
		// it.
		request.cancel();
		return retries;
	}
}
