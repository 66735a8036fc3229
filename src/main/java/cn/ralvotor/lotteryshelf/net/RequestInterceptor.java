/*
 * Adds an Accept-Encoding header asking for gzip to each outgoing request that has none. A value
 * the caller already set is left as it is. Under HTTP this lets the server send compressed
 * replies.
 */
package cn.ralvotor.lotteryshelf.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

// 请求时声明可接受gzip压缩的回复
final class RequestInterceptor implements HttpRequestInterceptor {
	private HttpRequester requester;

	RequestInterceptor(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
