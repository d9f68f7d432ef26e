/*
 * Retry policy that refuses every retry: whatever the exception or attempt count, the first
 * IOException ends the request.
 */
package com.evsara.aiyep.utils;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

class NoRetryHandler implements HttpRequestRetryHandler {

		final HttpNetClientAi.CherryHttpClient client;

		NoRetryHandler(HttpNetClientAi.CherryHttpClient client) {
			this.client = client;
		}

		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			return false;
		}
	}
