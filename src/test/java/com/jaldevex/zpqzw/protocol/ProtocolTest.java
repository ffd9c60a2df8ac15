/*
 * Sends actions through ProtocolManager to the Portal server. It checks that a reply is parsed
 * into its result type, and that an unparsable reply and an unreachable server each give an error
 * code. Every callback must also run on the main looper. The submit helper attaches a Recorder and
 * waits for its first call.
 */
package com.jaldevex.zpqzw.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.jaldevex.zpqzw.Portal;
import com.jaldevex.zpqzw.protocol.action.CollectAction;
import com.jaldevex.zpqzw.protocol.action.LoginAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/** Records what reaches the listener, and on which thread. */
	static class Recorder<T> implements SoapAction.ActionListener<T> {
		final List<Object> calls = new ArrayList<Object>();

		public void onSucceed(T result) {
			// Fails the test if a callback arrives off the main thread.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			calls.add(result);
		}

		public void onError(int resultCode) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			calls.add(resultCode);
		}
	}

	private static <T> Object submit(SoapAction<T> action) throws Exception {
		final Recorder<T> r = new Recorder<T>();
		action.setActionListener(r);
		ProtocolManager.getProtocolManager().submitAction(action);
		Portal.waitFor(() -> !r.calls.isEmpty());
		// The first call is either the result object or the boxed error code.
		return r.calls.get(0);
	}

	@Test
	public void repliesParsedAndDeliveredOnTheMainThread() throws Exception {
		Portal.server();
		LoginAction login = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		login.setUserName("13800000001");
		login.setPassword("123456");
		LoginResult lr = (LoginResult) submit(login);
		assertEquals("13800000001", lr.userName);
	}

	@Test
	public void unreadableReplyAndUnreachableServerReportErrors() throws Exception {
		Portal.server();
		// CommentUpload needs "info", which the refusal of an unknown request lacks
		assertEquals(SoapAction.ERROR_PARSE, submit(new CollectAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "nosuch")));
		// With the server stopped the request cannot connect, which gives ERROR_NETWORK.
		Portal.stop();
		assertEquals(SoapAction.ERROR_NETWORK, submit(new CollectAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcollection")));
	}
}
