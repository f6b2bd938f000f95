/*
 * Reads little-endian values one after another from a byte array, using mPos as a cursor that all
 * getters share, so fields must be read in the order they were packed. A fixed-size getter reads
 * only if enough bytes remain; otherwise it returns zero, or a zero-filled buffer, and leaves the
 * cursor where it was.
 */
package com.welmelor.app.smarthome.udp.until;

import java.io.UnsupportedEncodingException;

public class ArrayToClass {
	private byte[] m_Array;
    private int mPos;
    
    public ArrayToClass(byte[] Array)
    {
    	this.m_Array = Array;
        mPos = 0;
    }
    
    
    public short getShort()
    {
    	short iRet = 0;
        if (mPos <= m_Array.length - 2)
        {
            // Low byte first, so {0x34, 0x12} gives 0x1234. The cast to short drops the sign bits
            // that the unmasked high byte spreads above bit 15.
            iRet = (short)((m_Array[mPos] & 0xFF) | m_Array[mPos + 1] << 8);
            mPos += 2;
        }
        return iRet;
    }
    public byte getByte()
    {
		byte iRet = 0;
    	
        if (mPos <= m_Array.length - 1)
        {
        	iRet = m_Array[mPos];
        	mPos += 1;
        }
        return iRet;
    }
    public byte[] getBytes(int len)
    {
    	byte[] buff = new byte[len];
        // The result always has len bytes; when fewer remain, they are all zero and the cursor
        // stays put.
        if (mPos <= m_Array.length - len)
        {
        	System.arraycopy(m_Array, mPos, buff, 0, len);
            mPos += len;
        }
        return buff;
    }
    
    public int getInt()
    {
    	int iRet = 0;
        if (this.mPos <= this.m_Array.length - 4)
        {
            iRet = ((m_Array[this.mPos] & 0xFF) | ((m_Array[this.mPos + 1] & 0xFF) << 8) | ((m_Array[this.mPos + 2] & 0xFF) << 16) | (m_Array[this.mPos + 3] << 24));
            this.mPos += 4;
        }
        return iRet;
    }
    public float getFloat() 
    {
    	float Value = 0;

        if (this.mPos <= this.m_Array.length - 4)
        {
            Value = ByteConvert.arryToFloat(this.m_Array, this.mPos);
            this.mPos += 4;
        }
        return Value;
    }
    
    public double getDouble() 
    {
        double Value = 0;

        if (this.mPos <= this.m_Array.length - 8)
        {
            Value = ByteConvert.arryToDouble(this.m_Array, this.mPos);
            this.mPos += 8;
        }
        return Value;
    }
    
    public long getLong()
    {
        long value = 0;
    	if (this.mPos + 8 <= this.m_Array.length)
    	{
    		value = ByteConvert.getLong(m_Array, mPos);
    		this.mPos += 8;
    	}
    	return value;
    }

    public String getString(int SpecSize)
    {
        String  szRet = "";
        int t = SpecSize;
        if (t == 0) t = m_Array.length-this.mPos;
        
        int Size = 0;
        for(; this.mPos + Size < this.m_Array.length && Size < t; ++Size) 
        {
            if (m_Array[this.mPos+ Size] == 0)
            {
                Size++;
                break;
            }
        }
        int Len = (Size > 0 && m_Array[this.mPos + Size - 1] == 0) ? Size - 1 : Size;
        byte[] bRet = new byte[Len];
        System.arraycopy(this.m_Array, this.mPos, bRet, 0, Len);

        // A SpecSize of 0 means the field runs to the array end. A fixed-size field always
        // consumes SpecSize bytes, while a size-0 field consumes up to and including its NUL. For
        // bytes 'A', 'B', 0, 'C' the string is "AB", and the cursor moves 8 with SpecSize 8 but
        // only 3 with SpecSize 0.
        if (SpecSize > 0)
            this.mPos += SpecSize;
        else this.mPos += Size;

        try {
			// Decoded as GBK; if that charset is unsupported, the result stays empty.
			szRet = new String(bRet, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return szRet;
    }
    
    public byte[] getArray(int Length)
    {
        // This copy does not move the cursor; if too few bytes remain, the result is an empty
        // array.
        byte[] bs;
        if (this.mPos + Length <= this.m_Array.length)
        {
            bs = new byte[Length];
            System.arraycopy(this.m_Array, this.mPos, bs, 0, Length);
        }
        else
        {
            bs = new byte[0];
        }
        return bs;
    }

    public byte[] getRemainArray() {
    	byte[] bs;
    	
		if (this.mPos < this.m_Array.length) {
			int remainLen = (this.m_Array.length - this.mPos);
			bs = new byte[remainLen];
			System.arraycopy(this.m_Array, this.mPos, bs, 0, remainLen);
		} else {
			// At or past the end this returns null rather than an empty array; the cursor moves in
			// neither case.
			bs = null;
		}

		return bs;
	}
}
