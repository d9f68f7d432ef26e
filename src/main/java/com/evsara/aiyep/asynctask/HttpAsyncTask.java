package com.evsara.aiyep.asynctask;

/**
 * A task whose result is an HTTP answer (HttpNetClientAi.post gives one).
 */
public abstract class HttpAsyncTask<Params, Progress> extends BaseAsyncTask<Params, Progress, HttpAsyncTask.HttpResult> {

	/**
	 * The status code (0 when no answer came) and the body text, or the failure text.
	 */
	public static class HttpResult {
		public final int statusCode;
		public final String result;

		public HttpResult(int statusCode, String result) {
			this.statusCode = statusCode;
			this.result = result;
		}
	}
}
