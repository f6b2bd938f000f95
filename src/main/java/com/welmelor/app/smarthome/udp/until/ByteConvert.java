/*
 * Static helpers that turn numbers into byte arrays and back. Every multi-byte conversion puts the
 * lowest byte at the lowest index, matching what ArrayToClass reads and what the enums'
 * getByteValue writes. The int and long readers return 0 when too few bytes remain. arryToDouble,
 * arryToFloat and getShort index straight in and throw ArrayIndexOutOfBoundsException on short
 * input. byteToBit and BitToByte convert between a byte and its text of binary digits.
 */
package com.welmelor.app.smarthome.udp.until;

public class ByteConvert {

	/*-----------------------------------------------字节转换工具类---------------------------------------------*/

	public static double arryToDouble(byte[] Array,int Pos)
	{
		// The eight bytes from Pos, lowest first, form the raw IEEE 754 bits, so this inverts
		// doubleToArray; arryToFloat does the same with four bytes.
		long l;
		
		l = Array[Pos + 0] & 0xff;
        l |= (long)(Array[Pos + 1] & 0xff) << 8;
        l |= (long)(Array[Pos + 2] & 0xff) << 16;
        l |= (long)(Array[Pos + 3] & 0xff) << 24;
        l |= (long)(Array[Pos + 4] & 0xff) << 32;
        l |= (long)(Array[Pos + 5] & 0xff) << 40;
        l |= (long)(Array[Pos + 6] & 0xff) << 48;
        l |= (long)(Array[Pos + 7] & 0xff) << 56;
        
        return Double.longBitsToDouble(l);
	}
	
	public static byte[] doubleToArray(double Value)
	{
		long accum=Double.doubleToRawLongBits(Value);
		byte[] byteRet = new byte[] {
		   (byte)( accum        & 0xFF), 
		   (byte)((accum >> 8)  & 0xFF),
           (byte)((accum >> 16) & 0xFF),
		   (byte)((accum >> 24) & 0xFF),
		   (byte)((accum >> 32) & 0xFF),
		   (byte)((accum >> 40) & 0xFF),
		   (byte)((accum >> 48) & 0xFF),
		   (byte)((accum >> 56) & 0xFF)};
		return byteRet;
	}
    
    public static float arryToFloat(byte[] Array,int Pos)
    {
        int i;
        
        i = (int)(Array[Pos + 0] & 0xff);
        i |= (int)(Array[Pos + 1] & 0xff) << 8;
        i |= (int)(Array[Pos + 2] & 0xff) << 16;
        i |= (int)(Array[Pos + 3] & 0xff) << 24;

       return Float.intBitsToFloat((int)i);
    }

    public static byte[] floatToArray(float Value)
    {
    	int accum=Float.floatToRawIntBits(Value);
		byte[] byteRet = new byte[] {
		   (byte)( accum        & 0xFF), 
		   (byte)((accum >> 8)  & 0xFF),
           (byte)((accum >> 16) & 0xFF),
		   (byte)((accum >> 24) & 0xFF)};
		return byteRet;
    }

    /******************************************************************
	 (1) 说明：  将int型转换成byte型数组，从低位到高位排列
	 (2) 参数：  n  要转换的int型数  
	 (3) 返回：  byte型数组
	 *     
	 *******************************************************************/
	public static byte[] intTobyte(int n)
	{
	// Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, and -1 gives four 0xFF bytes, since >>
	// keeps the sign and the mask takes each byte.
	byte[] b=new byte[4];
	b[0] = (byte) (n & 0xff); 
	b[1] = (byte) (n >> 8 & 0xff); 
	b[2] = (byte) (n >> 16 & 0xff); 
	b[3] = (byte) (n >> 24 & 0xff); 
	return b;
	}

	//转8个字节
	public static byte[] longToByte(long value){
		byte[] data=new byte[8];
		for (int i=0;i<data.length;i++){
			// The byte cast keeps only the low eight bits, so no mask is needed; 258L gives {2, 1,
			// 0, 0, 0, 0, 0, 0}.
			data[i]=(byte)(value>>i*8);
		}
		return data;
	}

	 /******************************************************************
	 (1) 说明：  将short型转换成byte型数组，从低位到高位排列
	 (2) 参数：  n  要转换的short型数  
	 (3) 返回：  byte型数组
	 *     
	 *******************************************************************/
	public static byte[] shortToByte(short n)
	{
		byte[] b=new byte[2];
		b[0] = (byte) (n & 0xff); 
		b[1] = (byte) (n >> 8 & 0xff); 
		return b;
	}

	/******************************************************************
	 (1) 说明:将float型转换为byte数组
	 (2) 参数:f 要转换的float数值
	 (3) 返回:byte型数组
	 *     
	 *******************************************************************/
	public byte[] floatToByte(float f_) 
	{  
		// Produces the same bytes as floatToArray by passing the raw float bits through intTobyte.
		int  intbit = Float.floatToRawIntBits(f_);
		byte[] byte_ = intTobyte(intbit);	
		return byte_;
	}  

	public static final int getInt( byte[] n ) 
	{
		return getInt( n, 0 );
	}

	/**
	 * Reads four bytes according to this byte array starting at <tt>offset</tt> and constructs to an <code>int</code> value.
	 *
	 * @param offset is <code>byte</code> array offset that this method will start reading a four-byte value from.  If offset + 4 exceeds the array length, 0 is returned
	 * @return the result <code>int</code> value constructed
	 */
	public static final int getInt(byte[] b, int offset)
	{
		int n = 0;
		int iLen = b.length;
		// With fewer than four bytes from offset this returns 0, so a real zero and short input
		// look alike; getLong keeps the same rule for eight bytes.
		if (iLen < offset + 4) {
			return n;
		}
		for ( int i = 0; i < 4; i++ ) 
		{
			n |= ( (int) (b[ offset + i ] & 0xFF ) ) << i*8;
		}

		return n;
	}

	public static final long getLong(byte[] b, int offset)
	{
		long n = 0;
		int iLen = b.length;
		if (iLen < offset + 8) {
			return n;
		}
		for ( int i = 0; i < 8; i++ )
		{
			n |= (((long) (b[ offset + i ] & 0xFF ) ) << i*8);
		}

		return n;
	}
	
	public static final short getShort( byte[] bs ) 
	{
		return getShort( bs, 0 );
	}
	
	public static final  short getShort(byte[] bs, int offset) 
	{
		// bs must hold at least offset + 2 bytes, or the array access throws.
		return getShort(bs[ offset ], bs[ offset + 1 ] );
	}

	public static final short getShort(byte a, byte b ){
        // a is masked so that a negative low byte cannot set the high bits, and the cast cuts off
        // b's sign extension. Example: a = (byte)0xFF and b = 0x01 give 0x01FF, which is 511.
        return (short)(b<<8 | (a & 0xFF));
	}
	
	/**
	 * 获取字节的位形式
	 */
    public static String byteToBit(byte b) { 
        // Most significant bit first: (byte)5 gives "00000101" and (byte)-2 gives "11111110".
        return "" + (int)(byte)((b >> 7) & 0x1) + (int)(byte)((b >> 6) & 0x1) + (int)(byte)((b >> 5) & 0x1) + (int)(byte)((b >> 4) & 0x1) + (int)(byte)((b >> 3) & 0x1) + (int)(byte)((b >> 2) & 0x1) + (int)(byte)((b >> 1) & 0x1) + (int)(byte)((b >> 0) & 0x1); 
    }

    /**
     * 将位形式转换为字节
     */
    public static byte BitToByte(String byteStr) {
        int re, len; 
        if (null == byteStr) 
        { 
            return 0; 
        } 
        len = byteStr.length(); 
        // Null or any length other than 4 or 8 yields 0; digits other than 0 and 1 make
        // Integer.parseInt throw NumberFormatException.
        if (len != 4 && len != 8) 
        { 
            return 0; 
        } 
        if (len == 8)
        {// 8 bit处理 
            if (byteStr.charAt(0) == '0')
            {// 正数 
                re = Integer.parseInt(byteStr, 2); 
            } 
            else 	
            {// 负数 
                // A leading 1 marks a negative value: "11111110" parses to 254, and 254 - 256 =
                // -2.
                re = Integer.parseInt(byteStr, 2) - 256; 
            } 
        } 
        else 
        {// 4 bit处理 
            // Four digits always give 0 to 15; for example "1010" is 10.
            re = Integer.parseInt(byteStr, 2); 
        } 
        return (byte) re; 
	}

    public static byte[] intToByteArray(int value)
    {
        byte[] b = new byte[4];
        int iLen = b.length;
        for (int i = 0; i < iLen; i++)
        {
            // The byte at index k takes bits 8k to 8k+7, so despite the reversed loop the order is
            // little-endian, the same as intTobyte: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
            int offset = (b.length - 1 - i) * 8;
            b[3-i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }

}
