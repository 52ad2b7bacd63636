/*
 * Mutable carrier for one HTTP reply, filled field by field through setters. The body is kept
 * twice, as raw bytes and as decoded text. The status code and the lengths are held as strings,
 * not numbers.
 */
package com.melvitix.activity.utlis;

/**
 * One HTTP reply: its body as bytes and as text, the status code and the length headers.
 */
public class HttpData {

	private byte[] byteArray;
	private String httpdataString;
	private String statusCode;
	private String httplength;
	private String _dcmpContentLength;
	private String _textContentLength;

	/**
	 * Returns the same array the setter received, not a copy.
	 */
	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}

	public String getHttpdataString() {
		return httpdataString;
	}

	public void setHttpdataString(String httpdataString) {
		this.httpdataString = httpdataString;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setHttplength(String httplength) {
		this.httplength = httplength;
	}

	public void set_dcmpContentLength(String _dcmpContentLength) {
		this._dcmpContentLength = _dcmpContentLength;
	}

	public void set_textContentLength(String _textContentLength) {
		this._textContentLength = _textContentLength;
	}
}
