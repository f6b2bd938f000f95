package com.welmelor.app.smarthome.udp;

/**
 * Basic network protocol with ID, size and type.
 */
public class NetProtocol extends CommunicationProtocol{
	private static final long serialVersionUID = -2233737769837379975L;

	private int mID;//protocol ID
	private int mType;//data type
	protected int mSize;//content length

	public NetProtocol(int type){
		this.mID = NetProtocol.generateID();
		this.mType = type;
	}
	public NetProtocol(int type, int time, int timeout){
		super(time, timeout);
		this.mID = NetProtocol.generateID();
		this.mType = type;
	}

	/**
	 * Reads the header as three ints in the order ID, size, type; getArray writes them in the same
	 * order.
	 */
	public NetProtocol(byte[] array){
		super(array);

		if(array.length < 12){
			throw new RuntimeException("array length < 12!");
		}
		this.mID = atoc.getInt();
		this.mSize = atoc.getInt();
		this.mType = atoc.getInt();
	}

	@Override
	public byte[] getArray(){
		// Must run first: it creates ctoa, which the appends below need. Each call starts a new
		// buffer, so a second call gives the same header and not two.
		ctoa = null;
		super.getArray();
		ctoa.appendInt(mID);
		ctoa.appendInt(mSize);
		ctoa.appendInt(mType);
		return ctoa.getBuffer();
	}	

	public int getLength(){
		return this.mSize;
	}

	public String getHexString(){
		// Builds the header into ctoa before dumping it as hex.
		getArray();
		return ctoa.getHexDump();
	}

	public int getID() {
		return this.mID;
	}
	
	public int getSize(){
		return this.mSize;
	}
	
	public int getType() {
		return this.mType;
	}
}
