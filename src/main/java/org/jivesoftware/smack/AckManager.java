/*
 * Tracks acknowledgements for a sequence-numbered packet stream. Sent bodies are queued with a
 * timestamp and retry count. A daemon thread checks that queue each second: it drops entries whose
 * seq came back through recvAck, resends overdue ones through the AckWriter and reports exhausted
 * ones to the ReSendLisener. A second daemon thread writes the seqs pushed by sendAck as acks.
 * init or reconnect must run first, since they set the writer and reader and start both threads.
 */
package org.jivesoftware.smack;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.AckPacket;

public class AckManager {
	private XMPPConnection connection;
	/**
	 * Static, so shared by every instance; capacity 500, fair. put in sendAck(int) blocks when
	 * full, while addAll in sendAck(List) throws.
	 */
	static BlockingQueue<Integer> sendAckQueue = new ArrayBlockingQueue<Integer>(
			500, true);
	static BlockingQueue<Integer> recvAckQueue = new ArrayBlockingQueue<Integer>(
			500, true);
	/**
	 * Adds and polls lock this list, and its monitor carries the wait/notifyAll handoff between
	 * addResend and nextResend.
	 */
	static Queue<ResendPacket> resendQueue = new LinkedList<ResendPacket>();

	/**
	 * Each worker loop runs only while its thread is still the one stored here, so startup
	 * replacing these fields makes older threads leave their loops.
	 */
	Thread ackThread;
	Thread resendThread;
	AckWriter writer;
	AckReader reader;
	ReSendLisener resendLisener;
	boolean ackEnable = false;
	boolean done = false;
	int resend_time;
	int resend_retry;

	AckManager(XMPPConnection connection) {
		this.connection = connection;
		resend_retry = 3;
		resend_time = 20000;
	}

	// 清理重发队列，并发出提醒
	private void cleanResendQueue() {
		// Entries already acked have their seq removed from recvAckQueue; every other entry is
		// reported as failed, not resent.
		while (!resendQueue.isEmpty()) {
			ResendPacket p = nextResend();
			if (p == null) {
				continue;
			} else if (recvAckQueue.contains(p.seq)) {
				recvAckQueue.remove(p.seq);
			} else {
				System.out.println("send failed:" + p.seq + " body:" + p.packet);
				if (resendLisener != null)
					resendLisener.notifyResendError(p.packet);
				else
					System.out
							.println("################resendLisener null##############");
			}
		}
	}

	private Integer nextAck() {
		Integer p = null;
		// Returns null only after done is set. Otherwise it waits on the queue monitor until
		// sendAck calls notifyAll. The poll and the wait hold that monitor, which notifyAll needs
		// too, so an ack pushed between them still wakes the wait.
		synchronized (sendAckQueue) {
			while (!done && (p = sendAckQueue.poll()) == null) {
				try {
					sendAckQueue.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return p;
	}

	/**
	 * Blocks until an entry exists; an exception during the wait is printed and null returned,
	 * which callers skip.
	 */
	private ResendPacket nextResend() {
		ResendPacket p = null;
		try {
			synchronized (resendQueue) {
				while ((p = resendQueue.poll()) == null) {
					resendQueue.wait();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	// 发送重发队列中的包
	final void resend(Thread current) {

		System.out
				.println("--------------------------resend begin-------------------------"
						+ Thread.currentThread().getId());
		while (!done && resendThread == current) {

			while (!done && !resendQueue.isEmpty()) {
				ResendPacket p = nextResend();
				if (p == null) {
					continue;
				} else if (recvAckQueue.contains(p.seq)) {
					System.out.println("recv ack:" + p.seq + " body:"
							+ p.packet);
					recvAckQueue.remove(p.seq);
				} else {
					long time = System.currentTimeMillis();
					// With resend_time 20000, a packet added at t is left until t+20000 ms. The
					// not-yet-due head goes back to the tail and this pass stops until after the
					// one-second sleep.
					if (time - p.time < resend_time) {
						addResend(p);
						break;
					}
					// Post-decrement: retry 3 allows resends at about 20, 40 and 60 s after the
					// add, and the check at about 80 s reports failure.
					if (p.retry-- > 0) {
						try {
							System.out.println("resend packet:" + p.seq
									+ " body:" + p.packet);
							// Requeued with a fresh timestamp before the write, so a failed write
							// still leaves it queued.
							p.time = time;
							addResend(p);
							writer.write(p.packet, p.seq);
						} catch (Exception e) {
							e.printStackTrace();
							if (e instanceof IOException
									&& connection != null
									&& connection.packetReader != null) {
								connection.packetReader.notifyConnectionError(e);
								break;
							}
						}
					} else {
						System.out.println("send failed:" + p.seq + " body:"
								+ p.packet);
						// A single-space body counts as keep-alive: running out of retries raises
						// a connection error instead of calling the listener.
						if (p.packet.equals(" ") && connection != null
								&& connection.packetReader != null) {
							connection.packetReader
									.notifyConnectionError(new Exception(
											"send keepAlive failed"));
							break;
						}
						if (resendLisener != null)
							resendLisener.notifyResendError(p.packet);
						else
							System.out
									.println("################resendLisener null##############");
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		cleanResendQueue();
		System.out
				.println("--------------------------resend end-------------------------"
						+ Thread.currentThread().getId());
	}

	/**
	 * writeAck runs under the manager's monitor, the same one AckPacketListener notifies on.
	 */
	private void sendAck(Thread current) {
		while (!done && ackThread == current) {
			Integer p = nextAck();
			try {
				if (p != null) {
					synchronized (this) {
						System.out.println("send ack:" + p);
						writer.writeAck(p);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Old resends are flushed first; with enable false no thread starts and writer and reader stay
	 * out of ack mode.
	 */
	private void startup(boolean enable) {
		cleanResendQueue();
		this.ackEnable = enable;
		if (ackEnable) {
			ackThread = new Thread() {
				@Override
				public void run() {
					sendAck(this);

				}
			};
			resendThread = new Thread() {
				@Override
				public void run() {
					resend(this);
				}
			};
			resendThread.setDaemon(true);
			ackThread.setDaemon(true);
			ackThread.start();
			resendThread.start();
			writer.startAckModel(this);
			// In ack mode the reader pushes received seqs through sendAck(List) and bodiless ack
			// headers through recvAck.
			reader.startAckModel(this);
		}
	}

	public void addResend(String packet, int seq) {
		if (ackEnable)
			addResend(new ResendPacket(packet, seq, System.currentTimeMillis(),
					resend_retry));
	}

	public void addResend(ResendPacket p) {
		try {
			System.out.println("add resendQueue size: " + resendQueue.size()
					+ " seq:" + p.seq + " body:" + p.packet);
			synchronized (resendQueue) {
				resendQueue.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// If the add throws, the method returns before this notifyAll.
		synchronized (resendQueue) {
			resendQueue.notifyAll();
		}
	}

	public boolean getEnable() {
		return ackEnable;
	}

	/**
	 * Each call registers one more listener; unlike reconnect, ack mode is forced on and no
	 * reconnect flag is set.
	 */
	public boolean init(AckWriter writer, AckReader reader) {
		PacketTypeFilter filter = new PacketTypeFilter(AckPacket.class);
		connection.addPacketListener(new AckPacketListener(this), filter);
		this.writer = writer;
		this.reader = reader;
		done = false;
		ackEnable = true;
		startup(ackEnable);
		System.out.println("init finish");
		return ackEnable;
	}

	public void notifyResendError(String p) {
		if (resendLisener != null)
			resendLisener.notifyResendError(p);
		else
			System.out.println("################resendLisener null##############");
	}

	public void reconnect(AckWriter writer, AckReader reader, boolean enable) {
		PacketTypeFilter filter = new PacketTypeFilter(AckPacket.class);
		connection.addPacketListener(new AckPacketListener(this), filter);
		this.writer = writer;
		this.reader = reader;
		done = false;
		this.ackEnable = enable;
		this.writer.setReconnect(true);
		this.reader.setReconnect(true);
		startup(enable);
	}

	public void recvAck(int seq) {
		synchronized (recvAckQueue) {
			recvAckQueue.add(seq);
		}
	}

	public void sendAck(int seq) {
		// Pushes are ignored once shutdown sets done; the notifyAll wakes nextAck.
		if (!done) {
			try {
				System.out.println("push send ack:" + seq);
				sendAckQueue.put(seq);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			synchronized (sendAckQueue) {
				sendAckQueue.notifyAll();
			}
		}
	}

	public void sendAck(List<Integer> list) {
		if (!done && list != null && !list.isEmpty()) {
			try {
				System.out.println("push send ack:" + list);
				sendAckQueue.addAll(list);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			synchronized (sendAckQueue) {
				sendAckQueue.notifyAll();
			}
		}
	}

	public void shutdown() {
		System.out.println("---------------AckManager shutdown-------------");
		// Both worker loops end on their next check of done; the resend loop then flushes its
		// queue.
		done = true;
		ackEnable = false;
		if (writer != null)
			writer.shutdown();
		if (reader != null)
			reader.shutdown();
	}

	public interface ReSendLisener {
		/**
		 * 通知上层重发失败的数据
		 * 
		 * @param body
		 */
		public void notifyResendError(String body);
	}

	/**
	 * time is the last send in ms and retry the resends left; resend changes both in place.
	 */
	public static class ResendPacket {
		String packet;
		long time;
		int seq;
		int retry;

		public ResendPacket(String packet, int seq, long time, int retry) {
			this.packet = packet;
			this.time = time;
			this.seq = seq;
			this.retry = retry;
		}

		@Override
		public String toString() {
			return "ResendPacket [seq=" + seq + ", retry=" + retry + ", time="
					+ time + ", packet=" + packet + "]";
		}
	}
}
