/*
 * Static helpers convert between bytes and hex text, little-endian int and long encodings, and
 * unsigned BigInteger values. The only call between methods is hexToBytes calling hexDigitValue
 * once per character. Each method works only on its arguments and returns a newly built array,
 * string or number.
 */
package app.crypto.oid;

import java.math.BigInteger;

public class ByteUtils {
		static public byte hexDigitValue(char ch) {
            	// A character outside this uppercase string gives indexOf -1, and the byte cast
            	// keeps it as -1. hexToBytes upper-cases its input before calling, so lowercase
            	// digits map too.
            	int indexOfHex="0123456789ABCDEF".indexOf(ch);
                return (byte)indexOfHex;
		}

		static public BigInteger toPositiveBigInteger(byte a[]) {
				// A set top bit would make BigInteger read the array as negative, so a zero byte
				// is prepended; e.g. {0x80} gives 128, not -128. An empty array throws
				// ArrayIndexOutOfBoundsException here.
				if(a[0]<0)
				{
						byte temp[]=new byte[a.length+1];
						temp[0]=0x00;
						System.arraycopy(a,0,temp,1,a.length);
						return new BigInteger(temp);
				}
				else
						return new BigInteger(a);
		}

		static public byte[] intToLittleEndianBytes(int value) {
				// Least significant byte first, e.g. 0x01020304 becomes {0x04, 0x03, 0x02, 0x01};
				// littleEndianBytesToInt reverses this.
				return new byte[] {
						(byte)((value >> 0) & 0xFF),
						(byte)((value >> 8) & 0xFF),
						(byte)((value >> 16) & 0xFF),
						(byte)((value >> 24) & 0xFF) };
		}

		static public byte[] longToLittleEndianBytes(long value) {
				byte[] bytes = new byte[8];
				for (int i=0; i<8; i++) {
						// Byte i holds bits 8i to 8i+7, so index 0 is the least significant byte.
						bytes[i] = (byte)((value >>(i*8)) & 0xFF);
				}
				return bytes;
		}

		static public byte[] hexToBytes(String hexString) {
            if(hexString == null || "".equals(hexString)) {
				    return null;
            }
            hexString = hexString.toUpperCase();

            // Odd-length input drops its final character, because the integer division rounds
            // down.
            byte[] result = new byte[hexString.length() / 2];

            char[] hexChars = hexString.toCharArray();


            char first,end;
            for (int i = 0; i < result.length; i++) {
					first = hexChars[i * 2];
					end = hexChars[i * 2 + 1];
					int f = hexDigitValue(first) << 4;

					int s = hexDigitValue(end);
					result[i]  = (byte) (f | s);
        	    }
            return result;
		}

		static public byte[] toBytes32(BigInteger bi){
				if(bi==null) return null;
				byte c[];

				// toByteArray gives minimal two's complement, so a value using all 256 bits comes
				// back as 33 bytes with a leading zero sign byte, which is dropped here. Each
				// toByteArray call builds a new array.
				if(bi.toByteArray().length==33) { 
						c=new byte[32];
						System.arraycopy(bi.toByteArray(),1,c,0,32);
				}
				else if(bi.toByteArray().length==32){ 
						c = bi.toByteArray();
				}
				else {
						// Shorter encodings are right-aligned with zero padding, e.g. 255 encodes
						// as {0x00, 0xFF} and lands at offsets 30 and 31. An encoding longer than
						// 33 bytes gives a negative offset, and arraycopy throws.
						c=new byte[32];
						for(int x=0;x<32-bi.toByteArray().length;x++)
								c[x]=0;
						System.arraycopy(bi.toByteArray(),0,c,32-bi.toByteArray().length,bi.toByteArray().length);
				}

				return c;
		}

		static public String bytesToHex(byte[] b){
			if (b == null) {
		            throw new IllegalArgumentException(
									"Argument b ( byte array ) is null! ");
		    }

		    String hs = "";
		    String stmp = "";
		    for (int n = 0 ; n < b.length ; n++){
		            // Masking with 0xFF turns a negative byte into 0 to 255, and single digits get
		            // a leading zero, so {0x0A, (byte)0xFF} gives "0AFF"; an empty array gives "".
		            stmp = (java.lang.Integer.toHexString(b[n] &0XFF));
		            if (stmp.length() ==1) {
		                    hs = hs + "0" + stmp;
		            }else{
		                    hs = hs + stmp;
		            }
		    }

		    return hs.toUpperCase();
		}
		

		/**
		 * Converts a String representing hexadecimal values into an
		 * array of bytes of those same values. The String must
		 * include only characters in the ranges [0-9],[a-f], and [A-F],
		 * and the number of those characters must be even. The character 
		 * case does not matter. If either of those criteria is not met, 
		 * an IllegalArgumentException is thrown.
		 * @param s A String of hexadecimal characters (0-9, a-f, A-F)
		 * @return byte array
		 */
		public static byte[] parseHex(String s) {
				if ( s.length() % 2 != 0 )
						throw new IllegalArgumentException();
				
				char[] hexDigits = s.toCharArray();
				byte[] bdata = new byte[s.length()/2];
				
				for ( int i=0, bindex=0, end= s.length(); i < end; bindex++ ) {
						// The two i++ run left to right, taking two characters per byte. A non-hex
						// pair makes parseInt throw NumberFormatException, which is an
						// IllegalArgumentException; a null s throws NullPointerException at the
						// length check.
						int msb = Integer.parseInt(""+hexDigits[i++]+hexDigits[i++],16) & 0xFF;
						bdata[bindex] = new Integer(msb).byteValue();
				}
				return(bdata);
				
		}

		static public int littleEndianBytesToInt(byte[] bytes) {
				int value = 0;
				// Masking each byte stops sign extension of negative bytes from overwriting higher
				// bits. Fewer than four bytes throws ArrayIndexOutOfBoundsException, and bytes
				// past index 3 are ignored.
				value |= (int) (bytes[0] & 0xFF) << 0;
				value |= (int) (bytes[1] & 0xFF) << 8;
				value |= (int) (bytes[2] & 0xFF) << 16;
				value |= (int) (bytes[3] & 0xFF) << 24;
				return value;
		}

}
