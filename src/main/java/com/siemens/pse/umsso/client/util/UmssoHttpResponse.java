package com.siemens.pse.umsso.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.http.Header;
import org.apache.http.StatusLine;

/**
 * This object holds a response got by the UmssoHttpMethodManager: status line, headers and the whole body.
 * The body is read in the constructor, so the connection can be released right after.
 *
 */
public class UmssoHttpResponse {
	private byte[] body;
	private Header[] headers;
	private StatusLine statusLine;
	private URI uri;

	/**
	 * Constructor
	 * 
	 * @param bodyStream the content of the response, null if it has no body
	 * @param headers the headers of the response
	 * @param statusLine the status line of the response
	 * @param uri the URI of the request
	 * @throws IOException if the body couldn't be read
	 */
	public UmssoHttpResponse(InputStream bodyStream, Header[] headers, StatusLine statusLine, URI uri) throws IOException {
		this.headers = headers;
		this.statusLine = statusLine;
		this.uri = uri;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bodyStream != null) {
			try {
				// 4096 is only the chunk size, not a limit: the whole body is held in memory.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = bodyStream.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Closed in finally, so the stream is released even when a read fails part way.
				bodyStream.close();
			}
		}
		// With no stream the body is an empty array, never null.
		this.body = out.toByteArray();
	}

	/**
	 * @return the body, empty if the response has none
	 */
	public byte[] getBody() {
		// Returns the internal array itself, not a copy.
		return body;
	}

	/**
	 * @return the headers
	 */
	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * @return the status line
	 */
	public StatusLine getStatusLine() {
		return statusLine;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Body and headers are left out, so logging this object never prints response content.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("uri", this.uri).append("statusLine", this.statusLine)
				.toString();
	}
}
