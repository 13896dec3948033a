/*
 * Holds an optional Packet and a result code, and exposes header fields of the packet. With no
 * packet, each packet-backed getter returns -1, except getHeaderSize, which returns 0. Several
 * getters return a field under another name; for example, getPayloadLength returns the message
 * type and getHeaderSize the return code.
 */
package unnamed;

public class PacketResponse {

	protected Packet packet = null;
	protected int resultCode = 0;
	
	public int getResultCode() {
		 return resultCode;
	}
	
	public short getCommandId() {
		if(packet != null){
			return packet.getCommand();
		}else{
			return -1;
		}
	}
	
	public int getSeqId() {
		if(packet != null){
			return packet.getSeqId();
		}else{
			return -1;
		}
	}
	
	public byte getFlags() {
		if(packet != null){
			return packet.getSubCmd();
		}else{
			return -1;
		}
	}
	
	public Packet getPacket() {
		return packet;
	}
	
	public byte getPacketFlag() {
		if(packet != null){
			return packet.getVersion();
		}else{
			return -1;
		}
	}
	
	public int getPayloadLength() {
		if(packet != null){
			return packet.getMsgType();
		}else{
			return -1;
		}
	}
	
	public int getPayloadOffset() {
		if(packet != null){
			return packet.getSourceId();
		}else{
			return -1;
		}
	}
	
	public int getPayloadSize() {
		if(packet != null){
			return packet.getDestId();
		}else{
			return -1;
		}
	}
	
	public int getHeaderSize() {
		if(packet != null){
			return packet.getReturnCode();
		}else{
			return 0;
		}
	}
}
