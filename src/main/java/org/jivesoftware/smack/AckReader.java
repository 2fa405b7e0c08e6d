package org.jivesoftware.smack;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.NetUtil;

/**
 * An AckReader is a <code>top level reader</code> (ie the character decoding
 * occurs at this level). With each read it parses the packet header
 * (length|seq), decrypts the packet body and collects the received sequence
 * numbers so they can be acknowledged.
 */
public class AckReader extends Reader {

	/**
	 * Each frame starts with a 4-byte length, which counts the 4 seq bytes plus the body, then a
	 * 4-byte seq. A length field of 104 means a 100-byte body.
	 */
	int seq;
	AckManager ackManager;
	boolean ackEnable = false;
	boolean isReconnect = false;
	boolean readAgain = false;
	List<Integer> seqlist = new ArrayList<Integer>();
	/**
	 * Body length of the current frame until its whole body is in the buffer. 0 means the next
	 * bytes start a header. actualLength keeps the full body length, and after a decode the
	 * decrypted body bytes not yet decoded.
	 */
	int pLength = 0;
	byte[] temp = new byte[4];

	/** Reads bytes from the underlying stream */
	private InputStream in;

	/** Decodes bytes into characters */
	private CharsetDecoder decoder;

	/**
	 * Turns true if eof has been reached for the underlying stream
	 */
	private boolean endOfInput = false;

	/**
	 * Input byte buffer
	 */
	private final ByteBuffer bytes = ByteBuffer.allocate(65536);

	static final int HEADER_LEN_BYTES = 4;
	static final int HEADER_SEQ_BYTES = 4;
	static final int HEADER_LEN = HEADER_SEQ_BYTES + HEADER_LEN_BYTES;

	int actualLength = 0;

	/**
	 * Constructor -- create an AckReader for a given InputStream using the
	 * default charset
	 */
	public AckReader(InputStream in) {
		this(in, Charset.defaultCharset());
	}

	/**
	 * Constructor -- create an AckReader for a given inputStream and charset name
	 */
	public AckReader(InputStream in, String charsetName)
			throws UnsupportedEncodingException {
		super(in);
		if (charsetName == null)
			throw new NullPointerException();
		this.in = in;
		try {
			decoder = Charset.forName(charsetName).newDecoder()
					.onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE);
		} catch (IllegalArgumentException e) {
			UnsupportedEncodingException x = new UnsupportedEncodingException(
					charsetName);
			x.initCause(e);
			throw x;
		}

		// ensure that limit = position
		bytes.limit(0);
	}

	/**
	 * Constructor -- create an AckReader for a given InputStream and charset
	 */
	public AckReader(InputStream in, Charset charset) {
		super(in);
		this.in = in;
		decoder = charset.newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);

		// ensure that limit = position
		bytes.limit(0);

	}

	/**
	 * Constructor -- create an AckReader for a given InputStream and decoder
	 */
	public AckReader(InputStream in, CharsetDecoder decoder) {
		super(in);
		decoder.averageCharsPerByte();
		this.in = in;
		this.decoder = decoder;

		// ensure that limit = position
		bytes.limit(0);
	}

	/**
	 * Tells whether this stream is ready to be read.
	 * 
	 * @return True if buffered bytes remain or the underlying stream has
	 *         bytes available, false otherwise.
	 * @exception IOException
	 *                If the stream has been closed
	 */
	public boolean ready() throws IOException {
		synchronized (lock) {
			if (in == null) {
				throw new IOException("InputStreamReader is closed");
			}
			try {
				return bytes.hasRemaining() || in.available() > 0;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Checks to make sure that the stream has not been closed
	 */
	private boolean isOpen() {
		return in != null;
	}

	/**
	 * Close the stream.
	 * 
	 * @exception IOException
	 *                If an I/O error occurs
	 */
	public void close() throws IOException {
		synchronized (lock) {
			if (decoder != null) {
				decoder.reset();
			}
			decoder = null;
			if (in != null) {
				in.close();
				in = null;
			}
		}
	}

	/**
	 * Returns the display name of the charset used by this stream, or
	 * <code>null</code> if the stream has been closed.
	 * 
	 * @see java.nio.charset.Charset
	 */
	public String getEncoding() {
		return isOpen() ? decoder.charset().displayName() : null;
	}

	/**
	 * Reads a single character.
	 * 
	 * @return The character read, or -1 if the end of the stream has been
	 *         reached
	 * @exception IOException
	 *                If an I/O error occurs
	 */
	public int read() throws IOException {
		synchronized (lock) {
			if (!isOpen()) {
				throw new IOException("InputStreamReader is closed");
			}
			char buf[] = new char[1];
			int res = read(buf, 0, 1);
			return (res != -1) ? buf[0] : -1;
		}
	}

	/**
	 * Reads characters into a portion of an array.
	 * 
	 * @param cbuf
	 *            Destination buffer
	 * @param offset
	 *            Offset at which to start storing characters
	 * @param length
	 *            Maximum number of characters to read
	 * 
	 * @return The number of characters read, or -1 if the end of the stream has
	 *         been reached
	 * 
	 * @exception IOException
	 *                If an I/O error occurs
	 */
	public int read(char[] cbuf, int offset, int length) throws IOException {
		System.out.println("read begin");
		synchronized (lock) {
			if (!isOpen()) {
				throw new IOException("InputStreamReader is closed");
			}
			if (length == 0) {
				return 0;
			}
			CharBuffer outnio = CharBuffer.wrap(cbuf, offset, length);
			CoderResult res = CoderResult.UNDERFLOW;
			boolean needInput = !bytes.hasRemaining();
			boolean gotStream = false;

			// Sequence numbers of frames completed during this call are collected here and acked
			// in one batch at the end.
			if (ackEnable)
				seqlist.clear();
			while (outnio.hasRemaining()) {
				if (needInput) {
					try {
						// Once something is decoded and no bytes are waiting, return it instead of
						// blocking on the stream.
						if ((in.available() == 0) && (outnio.position() > offset)) {
							// we read while have already got something decoded
							// and no more data on the wire for now
							// break so we can return to the caller knowing that
							// the
							// data is for real
							break;
						}
					} catch (IOException ioe) {
						// available failed for some reason!?
						// fall through to a "blocking" read
					}

					// get more data
					int pos = bytes.arrayOffset() + bytes.limit();
					// Read into the free space after limit, so unread bytes stay in place.
					int len = bytes.capacity() - bytes.limit();
					int actualByteCount = in.read(bytes.array(), pos, len);
					System.out.println("ackreader actualByteCount: "
							+ actualByteCount);
					if (actualByteCount == -1) {
						endOfInput = true;
						break;
					} else if (actualByteCount == 0) {
						break;
					}
					bytes.limit(bytes.limit() + actualByteCount);
					needInput = false;
					readAgain = true;
				}

				int limit = bytes.limit();
				int position = bytes.position();
				System.out.println("ackreader bytes limit: " + limit);
				System.out.println("ackreader bytes position: " + position);

				// try to find xml stream begin (not in the decrypted rest of a body, see below)
				if (readAgain && limit - position >= 6) {
					for (; position < limit; position++) {
						if (position + 5 < limit) {
							if (bytes.get(position) == (byte) 's'
									&& bytes.get(position + 1) == (byte) 't'
									&& bytes.get(position + 2) == (byte) 'r'
									&& bytes.get(position + 3) == (byte) 'e'
									&& bytes.get(position + 4) == (byte) 'a'
									&& bytes.get(position + 5) == (byte) 'm') {
								gotStream = true;
								System.out.println("ackreader get stream ");
								break;
							}
						} else
							break;

					}
				}

				if (this.ackEnable) {
					if (this.isReconnect)
						this.isReconnect = false;
				}

				if (!gotStream) {

					if (readAgain) {
						// Fewer than 8 bytes cannot hold a header, so wait for more input.
						if ((bytes.limit() - bytes.position()) < HEADER_LEN) {
							// A full buffer is compacted first, so the read has room.
							if (bytes.limit() == bytes.capacity()) {
								bytes.compact();
								bytes.limit(bytes.position());
								bytes.position(0);
							}
							needInput = true;
							continue;
						}

						if (pLength == 0) {
							bytes.get(temp, 0, HEADER_LEN_BYTES);
							// The length field includes the seq bytes, so 4 is subtracted. pLength
							// is reset before throwing so the next read starts at a header.
							pLength = NetUtil.bytesToInt(temp)
									- HEADER_SEQ_BYTES;
							bytes.get(temp, 0, HEADER_SEQ_BYTES);
							seq = NetUtil.bytesToInt(temp);
							if (pLength < 0 || pLength > bytes.capacity()) {
								int invalidLength = pLength;
								pLength = 0;
								throw new IOException(
										"Invalid packet length: " + invalidLength);
							}
							System.out
									.println(String
											.format("ackreader recv packet:length: %d, seq: %d",
													pLength, seq));
							actualLength = pLength;
							if (pLength <= 0) {
								// a header without body is an ack
								if (pLength == 0) {
									this.ackManager.recvAck(seq);
									continue;
								}
							}
						}

						System.out.println("ackreader bytes remaining "
								+ bytes.remaining());
						// The body stays in the buffer until it is whole, so remaining counts
						// all of its bytes received so far and pLength is left as it is.
						if (pLength == bytes.remaining()) {
							pLength = 0;
							seqlist.add(seq);
						} else if (pLength < bytes.remaining()
								&& bytes.remaining() >= actualLength) {
							pLength = 0;
							seqlist.add(seq);
						}

						// Decrypt in place: copy actualLength bytes, decrypt them, and write back
						// actualLength decrypted bytes. This requires the decrypted output to be
						// at least that long. limit is then cut to the frame end so the decoder
						// sees only this body.
						if (bytes.remaining() >= actualLength) {
							readAgain = false;
							byte[] encrypted = new byte[actualLength];
							int i = 0;
							while (i < actualLength) {
								encrypted[i] = bytes.get(bytes
										.position() + i);
								++i;
							}
							byte[] decrypted = CryptAesCbc
									.cbcDecrypt(encrypted);
							System.out.println("ackreader --decrypt-data.length: "
									+ decrypted.length);
							pLength = 0;

							int j = 0;
							while (j < actualLength) {
								bytes.put(bytes.position() + j, decrypted[j]);
								++j;
							}
							bytes.limit(bytes.position() + actualLength);
						} else {
							System.out.println("ackreader ------again------");
							readAgain = true;
							// Restore the limit. If the buffer is full, compact and reset position
							// and limit so the unread bytes sit at the front, ready for reading.
							bytes.limit(limit);
							if (bytes.limit() == bytes.capacity()) {
								bytes.compact();
								bytes.limit(bytes.position());
								bytes.position(0);
							}
							needInput = true;
							continue;
						}
					} else {
						// The decrypted rest of a body that a full output buffer left: decode it
						// alone, not the frames after it.
						bytes.limit(bytes.position() + actualLength);
					}
				}

				// Passing false lets the decoder hold an incomplete multi-byte character until
				// more bytes arrive.
				res = decoder.decode(bytes, outnio, false);
				// A frame decoded to its end: what follows in the buffer is the next frame's header.
				if (!bytes.hasRemaining())
					readAgain = true;
				actualLength = bytes.remaining();
				System.out
						.println("ackreader after decoder remain:"
								+ bytes.remaining());
				// Restore the saved limit so bytes after this frame stay for the next pass.
				bytes.limit(limit);
				if (res.isUnderflow()) {
					System.out.println("ackreader --result isUnderflow");
					// if we have maxed out the buffer we have to make room
					// in it
					if (bytes.limit() == bytes.capacity()) {
						bytes.compact();
						bytes.limit(bytes.position());
						bytes.position(0);
					}
					needInput = true;
				} else
					break; // output has filled or error condition
			}
			if (res == CoderResult.UNDERFLOW && endOfInput) {
				System.out
						.println("ackreader --result == UNDERFLOW && endOfInput");
				// At end of input, decode once more with the final flag, then flush, so held
				// partial input is emitted or reported.
				res = decoder.decode(bytes, outnio, true);
				decoder.flush(outnio);
				decoder.reset();
			}
			if (res.isMalformed() || res.isUnmappable()) {
				res.throwException();
			}
			// -1 whenever nothing was decoded, including when only ack headers were read.
			int len = (outnio.position() - offset) == 0 ? -1
					: (outnio.position() - offset);
			System.out.println("ackreader read end, len: " + len);
			if (this.ackEnable) {
				this.ackManager.sendAck(seqlist);
			}
			outnio.flip();
			outnio.toString();
			return len;

		}

	}

	// 设置是否重连
	public void setReconnect(boolean enable) {
		// Cleared again on the next read pass while ack mode is on.
		this.isReconnect = enable;
	}

	public void shutdown() {
		ackEnable = false;
	}

	public void startAckModel(AckManager ackManager) {
		this.ackManager = ackManager;
		ackEnable = true;
	}

}
