/*
 * Packs and unpacks primitive values in little-endian byte order: each writeX stores the least
 * significant byte at offset, and the matching readX reassembles it from there. It also formats
 * ints and byte ranges as binary or hex text, parses uppercase hex into bytes, and converts a
 * Bitmap's pixels into YUV420 semi-planar bytes through argbToYuv.
 */
package com.sylato.util;

import android.graphics.Bitmap;

public class ByteConverter {
	/**
	 * 复制字节流数组.
	 * 
	 * @param b
	 *            原字节流数组
	 * @param length
	 *            要复制的长度
	 * @param inverse
	 *            true顺序，false逆序
	 * @return 字节流数组
	 */
	public static byte[] copyBytes(byte[] b, int length, boolean inverse) {
		// The first loop copies the bytes in order, and when inverse is false the second loop
		// overwrites them in reverse. For example, {1,2,3} with length 3 and false gives {3,2,1}.
		// A length greater than b.length throws.
		byte[] copy = new byte[length];
		for (int i = 0; i < length; i++) {
			copy[i] = b[i];
		}

		if (!inverse) {
			for (int i = 0; i < length; i++) {
				copy[length - i - 1] = b[i];
			}
		}

		return copy;
	}

	/**
	 * 获取16进制
	 */
	private static byte getHexByte(char c) {
		// Only uppercase hex digits map to 0 through 15; any other character gives indexOf's -1,
		// which becomes the byte 0xFF.
		String digits = "0123456789ABCDEF";
		return (byte) digits.indexOf(c);
	}
	
	
	  /**      
     * Converts packed pixels to YUV420 semi-planar data (Y plane, then interleaved V/U).
     *       
     * @param yuv_buffer yuv (output)      
     * @param rgb_buff packed pixels (input)      
     * @param width int (input)      
     * @param height int (input)      
     */       
    static public void argbToYuv(byte[] yuv_buffer, int[] rgb_buff, int width, int height) {      
        int p = 0;      
        int i = 0;      
        // dv starts just past the Y plane and then advances as the write position for chroma
        // bytes.
        int dv = width * height;      
        for (int v = 0; v < height; v++) {      
            for(int h = 0 ; h < width; h++){     
                int rgb = rgb_buff[p];      
                p++;     
                // the high byte is weighted as red, the low byte as blue
                int r = (rgb & 0xff0000) >> 16;     
                int g = (rgb & 0xff00) >> 8;     
                int b = (rgb & 0xff);
                
                // Fixed-point coefficients scaled by 256, with +128 for rounding. For white
                // (255,255,255): y = (56100+128)>>8 + 16 = 235, and u = (0+128)>>8 + 128 = 128.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v2 = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // YUV byte
				y = Math.max(0, Math.min(y, 255));
				u = Math.max(0, Math.min(u, 255));
				v2 = Math.max(0, Math.min(v2, 255));
				
				yuv_buffer[i++] = (byte)y;
				// Only pixels on even rows and even columns emit chroma, giving one V,U pair per
				// 2x2 block. A 4x2 image puts 8 Y bytes at indices 0 to 7 and pairs from (0,0) and
				// (0,2) at indices 8 to 11.
				if(v % 2 == 0 && h % 2 == 0){
					yuv_buffer[dv++] = (byte)v2;       
                    yuv_buffer[dv++] = (byte)u;      
                } 
            } 
        } 
    } 

    static public byte[] bitmapToYuv(Bitmap bitmap){
        //分离YUV数据
        int inputWidth = bitmap.getWidth();
        int inputHeight = bitmap.getHeight();
        int[] argb = new int[inputWidth * inputHeight];
         
        bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
         
        // The buffer holds the Y plane plus one V,U pair per 2x2 block. A conversion exception is
        // printed and the partly filled buffer is returned.
        byte [] yuv = new byte[inputWidth*inputHeight + ((inputWidth+1)/2)*((inputHeight+1)/2)*2];
        try{
        	argbToYuv(yuv, argb, inputWidth, inputHeight);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return yuv;
    }
    
    /**
     * Zero-pads the binary form to len digits, then reverses it so the least significant bit comes
     * first. For example, 1 with len 4 gives "0001" and then "1000". A value longer than len is
     * neither padded nor cut.
     */
    public static String toReversedBinaryString(int i, int len){
    	StringBuilder builder = new StringBuilder("");
    	String str = Integer.toBinaryString(i);
    	for (int j = 0; j < len - str.length(); j++) {
			builder.append(0);
		}
    	builder.append(str);
    	builder.reverse();
    	return builder.toString();
    }
    
    public static String toPaddedBinaryString(int i, int len){
    	StringBuilder builder = new StringBuilder("");
    	String str = Integer.toBinaryString(i);
    	for (int j = 0; j < len - str.length(); j++) {
			builder.append(0);
		}
    	builder.append(str);
    	return builder.toString();
    }

	/**
	 * Reads an unsigned little-endian 16-bit value: {0x34,0x12} gives 0x1234. Adding 256 undoes
	 * the sign of negative bytes.
	 */
	public static char readChar(byte[] b, int offset) {
		int ch1 = b[offset + 1];
		if (ch1 < 0) {ch1 = ch1 + 256;}
		else{ch1 = ch1 + 0;}
		ch1 = ch1 * 256;
		
		int ch2 = b[offset + 0];
		if (ch2 < 0) {ch2 = ch2 + 256;}
		else{ch2 = ch2 + 0;}
		return (char) (ch1 + ch2);
	}
	
	public static double readDouble(byte[] b, int offset) {
		long parser = 0x00000000000000FF;
		
		long result = 0x0000000000000000;
		// Each sign-extended byte is masked after shifting, so only its own eight bits reach
		// result.
		result = (b[offset + 0] & parser);
		result  |= ((long)b[offset + 1] << 8 & (parser << 8));
		result  |= ((long)b[offset + 2] << 16 & (parser << 16));
		result  |= ((long)b[offset + 3] << 24 & (parser << 24));
		result  |= ((long)b[offset + 4] << 32 & (parser << 32));
		result  |= ((long)b[offset + 5] << 40 & (parser << 40));
		result  |= ((long)b[offset + 6] << 48 & (parser << 48));
		result  |= ((long)b[offset + 7] << 56 & (parser << 56));
		return Double.longBitsToDouble(result);
	}
	
	public static float readFloat(byte[] b, int offset) {
		int parser = 0x000000FF;
		
		int result = 0x00000000;
		result = (b[offset + 0] & parser);
		result  |= ((int)b[offset + 1] << 8 & (parser << 8));
		result  |= ((int)b[offset + 2] << 16 & (parser << 16));
		result  |= ((int)b[offset + 3] << 24 & (parser << 24));
		return Float.intBitsToFloat(result);
	}

	/**
	 * Returns null when b is null, offset is negative or the range runs past the end; otherwise
	 * each byte becomes two lowercase hex digits, with a leading 0 added where needed.
	 */
	public static String toHexString(byte[] b, int offset, int length) {
		StringBuilder builder = new StringBuilder("");

		if (b != null && offset >= 0 && b.length >= offset + length) {
			for (int i = offset; i < offset + length; i++) {
				String hexString = Integer.toHexString(b[i] & 0xFF);
				if (hexString.length() < 2) {
					builder.append(0);
				}
				builder.append(hexString);
			}
			return builder.toString();
		}
		return null;
	}

	public static int readInt(byte[] b, int offset) {
		return (b[offset + 3] & 0xFF) << 24
		| (b[offset + 2] & 0xFF) << 16
		| (b[offset + 1] & 0xFF) << 8
		| (b[offset + 0] & 0xFF) << 0;
	}

	public static long readLong(byte[] b, int offset) {
		return ((long)b[offset + 7] & 0xFF) << 56
		| ((long)b[offset + 6] & 0xFF) << 48
		| ((long)b[offset + 5] & 0xFF) << 40
		| ((long)b[offset + 4] & 0xFF) << 32
		| ((long)b[offset + 3] & 0xFF) << 24
		| ((long)b[offset + 2] & 0xFF) << 16
		| ((long)b[offset + 1] & 0xFF) << 8
		| ((long)b[offset + 0] & 0xFF) << 0;
	}

	public static short readShort(byte[] b, int offset) {
		// The low byte is masked, but the high byte keeps its sign, so the result is a signed
		// short.
		return (short) ((b[offset + 1] << 8) | (b[offset + 0] & 0xff));
	}

	public static int swapIntEndian(int i) {
		byte[] b = new byte[4];
		writeInt(b, i, 0);
		return readInt(b, 0);
	}

	public static short swapShortEndian(short s) {
		byte[] b = new byte[2];
		writeShort(b, s, 0);
		// The little-endian bytes are reversed before being read, so 0x1234 is written as
		// {0x34,0x12}, reversed to {0x12,0x34} and read back as 0x3412.
		return readShort(copyBytes(b, 2, false), 0);
	}

	public static void writeChar(byte[] b, char ch, int offset) {
		int temp = ch;
		for (int i = 0; i < 2; i++) {
			b[offset + i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
	}
	
	public static void writeDouble(byte[] b, double d, int offset) {
		long v = Double.doubleToLongBits(d);
		for (int i = 0; i < 8; i ++) {
			// byteValue keeps only the low eight bits, so the arithmetic shift's sign fill never
			// reaches a stored byte.
			b[offset + i] = new Long(v).byteValue();
			v = v >> 8;
		}
	}

	public static void writeFloat(byte[] b, float f, int offset) {
		int v = Float.floatToIntBits(f);

		for (int i = 0; i < 4; i++) {
			b[offset + i] = new Integer(v).byteValue();
			v = v >> 8;
		}
	}

	/**
	 * Consumes two characters per output byte, so h must have even length or charAt throws;
	 * lowercase digits decode as 0xF.
	 */
	public static void writeHex(byte[] b, String h, int offset) {
		for (int i = 0; i < h.length(); i += 2) {
			b[(i >> 1) + offset] = (byte) ((getHexByte(h.charAt(i)) << 4) | (getHexByte(h
					.charAt(i + 1))));
		}
	}

	/**
	 * Least significant byte goes at offset, matching readInt.
	 */
	public static void writeInt(byte[] b, int i, int offset) {
		b[offset + 3] = (byte) (i >> 24);
		b[offset + 2] = (byte) (i >> 16);
		b[offset + 1] = (byte) (i >> 8);
		b[offset + 0] = (byte) (i >> 0);
	}

	public static void writeLong(byte[] b, long i, int offset) {
		b[offset + 7] = (byte) (i >> 56);
		b[offset + 6] = (byte) (i >> 48);
		b[offset + 5] = (byte) (i >> 40);
		b[offset + 4] = (byte) (i >> 32);
		b[offset + 3] = (byte) (i >> 24);
		b[offset + 2] = (byte) (i >> 16);
		b[offset + 1] = (byte) (i >> 8);
		b[offset + 0] = (byte) (i >> 0);
	}

	public static void writeShort(byte[] b, short s, int offset) {
		b[offset + 1] = (byte) (s >> 8);
		b[offset + 0] = (byte) (s >> 0);
	}
}
