/*
 * Plays Wi-Fi credentials as a tone sequence through a single shared VoicePlayer. buildToken
 * produces the payload as follows: a length character, the SSID, a length character, the password,
 * then eight hex digits of the random value. sendToken sets 19 frequencies, encodes that token
 * with DataEncoder and plays it, and stopVoice halts playback only if the player was ever created.
 */
package com.sylato.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceTokenPlayer {
	
	static
	{
		// The tone player is a Java stand-in here; the native library is loaded only where it ships.
		try {
			System.loadLibrary("voiceRecog");
		} catch (UnsatisfiedLinkError e) {
			// A missing native library is only logged, so class initialization still succeeds.
			android.util.Log.w("token", "voiceRecog not present: " + e.getMessage());
		}
	}
	
	private static VoicePlayer voicePlayer = null;
    
    public static  synchronized VoicePlayer getInstance()
    {
        if (voicePlayer == null ) {
            synchronized (VoiceTokenPlayer.class) {
                if (voicePlayer == null) { 
                	voicePlayer = new VoicePlayer(); 
                }  
            }  
        }  
        return voicePlayer;  
    }
    
    
    static synchronized String buildToken(String wifiName, String wifiPassword, int random) {
		StringBuilder build = new StringBuilder();
		String keyword = "";
		try {
			// The SSID length counts bytes but the password length counts chars, and each is sent
			// as the character '0' plus its length. For example, "Home" gives '4', and a 10-long
			// value gives ':'. So "Home" and "abc123" start the token as "4Home6abc123".
			int ssidLen = new String(wifiName.getBytes(), "UTF-8").getBytes().length;
			int passwordLen = wifiPassword.length();
			String temp = build.append((char) (ssidLen + 48)).append(new String(wifiName.getBytes(), "UTF-8")).append(
					(char) (passwordLen + 48)).append(wifiPassword).toString();
			// Spaces at the ends of the password are kept. The token is "" if encoding
			// fails.
			keyword = new String(temp.getBytes(), "UTF-8")
					+ String.format("%08x", ByteConverter.swapIntEndian(random));
			System.out.println(Charset.defaultCharset());
			AppLog.logVerbose("token ", "Charset.defaultCharset():"+Charset.defaultCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return keyword;
	}

	
	public static synchronized void sendToken(String wifiName, String wifiPassword, int random) {
		// Devices in model group N get no tone at all.
		if (DeviceModelGroups.isModelGroupN()) {
			return;
		}
		getInstance();
		// The 19 frequencies run from 4000 to 6700 in steps of 150.
		int[] freqs = new int[19];
		
		int base = 4000;
		for (int i = 0; i < freqs.length; i++) {
			freqs[i] = base + i * 150;
		}
		voicePlayer.setFreqs(freqs);
		try 
		{
			 
			String EnString =  new String(buildToken(wifiName, wifiPassword, random).getBytes(),"UTF-8");
			String encodeData = DataEncoder.encodeString(EnString);
			AppLog.logVerbose("token ", Charset.defaultCharset()+"   ssidkey encodeData length: "+encodeData.length());
			voicePlayer.play(encodeData, 100, 3000);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
    
    public static synchronized void stopVoice() {
    	// Never creates a player; if none exists there is nothing to stop.
    	if(voicePlayer != null)
    	{
    		voicePlayer.stop();
    	}
    }
}
