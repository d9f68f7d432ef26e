package com.evsara.aiyep.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.talk.IMService;
import com.evsara.aiyep.talk.IMyAidlInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends raw chat JSON through the IM service's socket (IMyAidlInterface.sendMessage). It binds
 * to IMService when made; messages given before the binding is up wait and go out, in order,
 * once it is. Sending runs on a thread of its own. close() unbinds and drops what is unsent.
 */
public class MessageSender {

	private final Context context = MainApplication.getInstance();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<String> pending = new ArrayList<String>();
	private IMyAidlInterface service;
	private boolean bound;
	private boolean closed;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized (MessageSender.this) {
				// the service runs in this process, so its binder is the interface itself
				service = binder instanceof IMyAidlInterface ? (IMyAidlInterface) binder : null;
				flush();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (MessageSender.this) {
				service = null;
			}
		}
	};

	public MessageSender() {
		bound = context.bindService(new Intent(context, IMService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	public synchronized void send(String jsonMsg) {
		if (closed || jsonMsg == null) {
			return;
		}
		pending.add(jsonMsg);
		flush();
	}

	public synchronized void close() {
		closed = true;
		pending.clear();
		executor.shutdown();
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	private void flush() {
		if (service == null || closed || pending.isEmpty()) {
			return;
		}
		final IMyAidlInterface target = service;
		final List<String> batch = new ArrayList<String>(pending);
		pending.clear();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (String msg : batch) {
					try {
						if (!target.sendMessage(msg)) {
							LogUtils.debug("chat socket not open, message not sent: " + msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
