/*
 * Wraps an entity so its content is read through gzip decompression. The length is reported as -1
 * (unknown) because the decompressed size differs from the byte count sent.
 */
package cn.ralvotor.lotteryshelf.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipEntity extends HttpEntityWrapper {
	public GzipEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public final InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public final long getContentLength() {
		return -1;
	}
}
