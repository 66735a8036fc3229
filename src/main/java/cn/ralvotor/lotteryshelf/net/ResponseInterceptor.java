/*
 * Replaces a response's entity with a GzipEntity wrapping it when the entity's Content-Encoding
 * names gzip. Responses with other encodings pass through unchanged.
 */
package cn.ralvotor.lotteryshelf.net;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

// gzip压缩的回复由GzipEntity解压
final class ResponseInterceptor implements HttpResponseInterceptor {
	private HttpRequester requester;

	ResponseInterceptor(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return;
		Header encoding = entity.getContentEncoding();
		// A response with no body or no Content-Encoding header is left as it is.
		if (encoding == null)
			return;
		// A header such as "gzip, chunked" gives several elements, and any one named gzip, in any
		// letter case, triggers the wrap. Returning right after means the entity is wrapped only
		// once.
		for (HeaderElement element : encoding.getElements()) {
			if (element.getName().equalsIgnoreCase("gzip")) {
				response.setEntity(new GzipEntity(entity));
				return;
			}
		}
	}
}
