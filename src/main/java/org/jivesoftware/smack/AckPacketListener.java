/*
 * Handles AckPacket replies for AckManager: a RESULT reply turns ack mode on, and every packet
 * wakes one thread waiting on the manager's monitor.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.AckPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class AckPacketListener implements
org.jivesoftware.smack.PacketListener {

	private final AckManager ackManager;

	AckPacketListener(AckManager ackManager) {
		this.ackManager = ackManager;
	}

	public void processPacket(Packet packet) {
		if (packet != null && ((AckPacket)packet).getType() == IQ.Type.RESULT)
			ackManager.ackEnable = true;
		synchronized (ackManager) {
			ackManager.notify();
		}
		return;
	}
}
