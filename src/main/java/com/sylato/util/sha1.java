/*
 * Computes a SHA-1 digest of a byte array. updateDigest resets hashState, padMessage extends the
 * input to whole 64-byte blocks, and for each block the 16 big-endian words are loaded into
 * schedule before processBlock mixes them into hashState. digest then writes the five state words
 * big-endian as 20 bytes, and digestHex renders those as 40 lowercase hex characters. All working
 * state lives in instance fields, so each call overwrites the previous one's.
 */
package com.sylato.util;

public class sha1 {

	/**
	 * Starting chaining values, copied into hashState at the start of every digest.
	 */
	private final int[] INITIAL_HASH =
	{
	0x67452301, 0xefcdab89, 0x98badcfe,
	0x10325476, 0xc3d2e1f0
	};

	private int[] hashState = new int[5];

	/**
	 * Words 0–15 come from the current block; words 16–79 are expanded from them in processBlock.
	 */
	private int[] schedule = new int[80];

	/**
	 * Prints "1", then the hex digest of the bytes of "1" in the default charset.
	 */
	public static void main(String[] args)
	{
		System.out.println("1");
		sha1 d = new sha1();
		String s = "1";
		String a = d.digestHex(s.getBytes());
		System.out.println(a);
	}

	/**
	 * Appends 0x80, zero bytes and the 8-byte bit length so the total is a multiple of 64: length
	 * 0 → 55 zeros, 64 bytes; length 56 → 63 zeros, 128 bytes; length 60 → 59 zeros, 60+1+59+8 =
	 * 128 bytes.
	 */
	private byte[] padMessage(byte[] message)
	{
		int addCount = 0;
		int zeroCount = 0;
		if(message.length%64 < 56)
		{
			zeroCount = 55-message.length%64;
			addCount = 64-message.length%64+message.length;
		}
		else if(message.length%64 == 56)
		{
			zeroCount = 63;
			addCount = 64+message.length+8;
		}
		else
		{
			zeroCount = 56+ (63-message.length%64);
			addCount=64+  (64-message.length%64)+message.length;
		}

		byte[] add = new byte[addCount];

		System.arraycopy(message, 0, add, 0, message.length);
		int pos = message.length;

		add[pos++] = (byte)0x80;
		for(int i = 0; i < zeroCount; i++)
		{
			add[pos++] = 0;
		}


		// The 8L forces long arithmetic, so inputs over 256 MB do not overflow int.
		long bitLen =message.length*8L;

		byte tail1 = (byte)(bitLen&0xff);
		byte tail2 = (byte)((bitLen>>8)&0xff);

		// Length is written most significant byte first; tail2 and tail1 are the last two bytes.
		add[pos++] = (byte)(bitLen>>56);
		add[pos++] = (byte)((bitLen>>48)&0xff);
		add[pos++] = (byte)((bitLen>>40)&0xff);
		add[pos++] = (byte)((bitLen>>32)&0xff);
		add[pos++] = (byte)((bitLen>>24)&0xff);
		add[pos++] = (byte)((bitLen>>16)&0xff);
		add[pos++] = tail2;
		add[pos++] = tail1;

		return add;

	}
	private static String toHexString(byte[] b)
	{
		String s= "";
		for (int i = 0; i < b.length; i++)
		{
			s += byteToHex(b[i]);
		}
		return s;
	}
	private int readWordAt(byte[] a, int pos)
	{
		// Big-endian read of 4 bytes; & ~0xffffff00 equals & 0xff and removes each byte's sign
		// extension.
		return ((((int)a[pos])&~ 0xffffff00) << 24) |
		((((int)a[pos+1])& ~0xffffff00) << 16) |
		((((int)a[pos+2])& ~0xffffff00) << 8) |
		(((int)a[pos+3])& ~0xffffff00);
	}
	private static String byteToHex(byte b)
	{
		// Returns hex String representation of byte b
		char hexDigit[] =
		{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
		char[] array =
		{
		hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f]
		};
		return new String(array);
	}
	private void processBlock()
	{
		// Expands the 16 loaded words to 80, each being the XOR of four earlier words rotated left
		// by one.
		for(int i = 16; i <= 79; i++)
		{
			schedule[i] = rotateLeft(schedule[i-3]^schedule[i-8]^
			schedule[i-14]^schedule[i-16],1);
		}

		int[] workingVariables = new int[5];


		// Works on a copy so that hashState keeps the chaining value to add back at the end.
		for(int i = 0; i < 5; i++)
		{
			workingVariables[i] = hashState[i];
		}

		// Four stages of 20 rounds, which differ only in the mixing function (ch, parity,
		// majority, parity) and the added constant; each round shifts the five words down one
		// place and rotates word 1 left by 30.
		for(int i = 0; i <= 19; i++)
		{
			int temp = rotateLeft(workingVariables[0],5)+
			ch(workingVariables[1],workingVariables[2],workingVariables[3])+
			workingVariables[4]+schedule[i]+0x5a827999;
			workingVariables[4] = workingVariables[3];
			workingVariables[3] = workingVariables[2];
			workingVariables[2] = rotateLeft(workingVariables[1],30);
			workingVariables[1] = workingVariables[0];
			workingVariables[0] = temp;
		}

		for(int i = 20; i <= 39; i++)
		{
			int temp = rotateLeft(workingVariables[0],5)+
			parity(workingVariables[1],workingVariables[2],workingVariables[3])+
			workingVariables[4]+schedule[i]+0x6ed9eba1;
			workingVariables[4] = workingVariables[3];
			workingVariables[3] = workingVariables[2];
			workingVariables[2] = rotateLeft(workingVariables[1],30);
			workingVariables[1] = workingVariables[0];
			workingVariables[0] = temp;
		}

		for(int i = 40; i <= 59; i++)
		{
			int temp = rotateLeft(workingVariables[0],5)+
			majority(workingVariables[1],workingVariables[2],workingVariables[3])+
			workingVariables[4]+schedule[i]-0x70e44324;
			workingVariables[4] = workingVariables[3];
			workingVariables[3] = workingVariables[2];
			workingVariables[2] = rotateLeft(workingVariables[1],30);
			workingVariables[1] = workingVariables[0];
			workingVariables[0] = temp;
		}

		for(int i = 60; i <= 79; i++)
		{
			int temp = rotateLeft(workingVariables[0],5)+
			parity(workingVariables[1],workingVariables[2],workingVariables[3])+
			workingVariables[4]+schedule[i]-0x359d3e2a;
			workingVariables[4] = workingVariables[3];
			workingVariables[3] = workingVariables[2];
			workingVariables[2] = rotateLeft(workingVariables[1],30);
			workingVariables[1] = workingVariables[0];
			workingVariables[0] = temp;
		}
		for(int i = 0; i < 5; i++)
		{
			// Adds the block result into the state, wrapping mod 2^32.
			hashState[i] += workingVariables[i];
		}

		// Clears the schedule; the next block reloads words 0–15 before expanding them.
		for(int i = 0; i < schedule.length; i++)
		{
			schedule[i] = 0;
		}
	}
	private int ch(int x, int y, int z)
	{
		// Takes y's bit where x is 1 and z's bit where x is 0.
		return (x&y)|(~x&z);
	}
	private int parity(int x, int y, int z)
	{
		return x^y^z;
	}
	private int majority(int x, int y, int z)
	{
		// Each result bit is the majority of the three input bits.
		return (x&y)|(x&z)|(y&z);
	}
	private int rotateLeft(int a, int num)
	{
		// Valid for num 1–31; called here with 1, 5 and 30.
		return (a << num)|(a >>> (32-num));
	}
	private void writeWordAt(int w, byte[] a, int pos)
	{
		a[pos] = (byte)(w >>> 24);
		a[pos+1] = (byte)(w >>> 16);
		a[pos+2] = (byte)(w >>> 8);
		a[pos+3] = (byte)w;
	}
	private int updateDigest(byte[] in)
	{
		System.arraycopy(INITIAL_HASH,0,hashState,0,INITIAL_HASH.length);
		byte[] padded = padMessage(in);
		// One processBlock pass per 64 bytes of padded input.
		int processTimes = padded.length/64;
		for(int i = 0; i < processTimes; i++)
		{
			for(int j = 0; j < 16; j++)
			{
				schedule[j] = readWordAt(padded,i*64+j*4);
			}
			processBlock();
		}
		return 20;
	}
	public byte[] digest(byte[] in)
	{
		updateDigest(in);

		byte[] hash = new byte[20];

		for(int i = 0; i < hashState.length; i++)
		{
			writeWordAt(hashState[i],hash,i*4);
		}

		return hash;
	}
	public String digestHex(byte[] in)
	{
		return toHexString(digest(in));
	}
}
