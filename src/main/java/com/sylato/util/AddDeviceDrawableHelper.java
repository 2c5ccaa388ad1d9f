/*
 * Maps the scanned add-device code in the static scanResult to drawable resource ids, a step
 * number to a layout id, and a packed battery byte to an icon. Most getters first rewrite
 * scanResult as uppercase and then branch on its length. A code of exactly 20 chars gets the
 * generic image. A code of 24 or more chars lets the getter read the type char and the two-digit
 * model. Any other length, or a model that is not listed, falls to a default, which some getters
 * pick by the DeviceModelGroups J0 group. Callers set scanResult, and currentUid for
 * getCurrentModel, before calling; both are shared statics, so the last write wins.
 */
package com.sylato.util;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

// Picks add-device drawables from the scanned code: char 21 is the model type, chars 22-24 the model number.
public class AddDeviceDrawableHelper {

	/**
	 * Every scan-based getter reads this field and overwrites it with its uppercase form, so it is
	 * uppercase after any call. It starts empty, which matches neither the 20-char branch nor the
	 * 24-plus branch, so until it is set each getter returns its default.
	 */
	public static String scanResult = "";

	/** UID of the device being added, whose stored model getCurrentModel reads. */
	public static String currentUid = "";

	/** The model stored for currentUid (key "DEVICE_MODE_STR" + uid), or "" when none is stored. */
	public static String getCurrentModel() {
		String model = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + currentUid);
		return model == null ? "" : model;
	}

	/** Picture of a reset step: the first shows the device, the later ones the button held. */
	public static int getResetStepDrawable(int step) {
		// Any step of 1 or less, including 0 and negatives, gets the first picture; 2 and up get
		// the second.
		return step <= 1 ? R.drawable.wtwsrcimage_add_pics_new_reset : R.drawable.wtwsrcimage_add_pics_new_reset02;
	}

	/** Reset animation of the hotspot steps (7: power on, 8: wait for the light). */
	public static int getResetAnimation(int step) {
		// The step is not read, so both steps get the same animation.
		return R.drawable.wtwsrcimage_keerper_reset_anim;
	}

	/** Waiting animation of a configuration way: the hotspot ways show the hotspot one. */
	public static int getLoadingGifForWay(int configWay) {
		// Any way other than 242 or 246 gets the Wi-Fi animation. Both helpers pick by scanResult,
		// so it must be set first.
		return configWay == 242 || configWay == 246 ? getApAnimationIcon() : getWifiAnimationIcon();
	}

	/**
	 * Maps a packed battery byte to an icon: one icon set for the H1 model group and another for
	 * all other groups. The charging flag wins over the level, and the method returns -1 when the
	 * level gives no matching step.
	 */
	public static  int getBatteryIcon(int battery){
		// bit 7 flags charging, the low 7 bits hold the level
		int nvr_flag = battery >>> 7;
		boolean isNvr = false;
		// Any set bit above the low 7 counts as charging, not just bit 7. A negative int also
		// counts, because the unsigned shift leaves it positive.
		if (nvr_flag > 0) {
			isNvr = true;
			}
		int v_battery = (battery & 0x7F);
		// Subtracting 1 before dividing puts the top value of each band inside it: 20 gives 19/20
		// = step 0, 21 gives step 1, and 100 gives 99/20 = step 4. A level of 0 is left at 0 so it
		// does not become -1, and its step stays 0.
		if (v_battery > 0) {
			v_battery -= 1;
		}
		// Levels 101 to 127 give step 5 or 6 (127 becomes 126/20 = 6), which matches no branch, so
		// the method returns -1.
		byte step = (byte) (v_battery / 20);
		// The group is checked on each call, and the charging test comes first inside each branch,
		// so charging overrides the level in both icon sets.
		if (DeviceModelGroups.isModelGrouph1()) {
			if (isNvr ) {
				return R.drawable.wtwsrcimage_chargepower;
			}
			if (step == 0) {
				return R.drawable.wtwsrcimage_battery20_red;
			}
			if (step == 1) {
				return R.drawable.wtwsrcimage_battery40;
			}
			if (step == 2) {
				return R.drawable.wtwsrcimage_battery60;
			}
			if (step == 3) {
				return R.drawable.wtwsrcimage_battery80;
			}
			if (step == 4) {
				return R.drawable.wtwsrcimage_battery100;
			}
		} else {
			if (isNvr ) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity_charging;
			}
			if (step == 0) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity00;
			}
			if (step == 1) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity01;
			}
			if (step == 2) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity02;
			}
			if (step == 3) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity03;
			}
			if (step == 4) {
				return R.drawable.wtwsrcimage_doorbell_button_electricity04;
			}
		}
		// -1 is not a resource id, so callers must check for it before using the result.
		return -1;
	}

	/**
	 * Image for a failed connection. A 20-char code gets the J0 group image or the offline image.
	 * A code of 24 or more chars with type C and a listed model gets its own image. Every other
	 * case falls to the same J0 choice at the end.
	 */
	public static int getConnectionFailedIcon(){
		// Uppercasing first lets a lowercase 'c' in the scan pass the 'C' test; it also rewrites
		// the shared field.
		scanResult = scanResult.toUpperCase();
		AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + scanResult);
		// A 20-char code has no type or model to read, so only the model group decides the image.
		if (scanResult.length() == 20) {
			if (DeviceModelGroups.isModelGroupJ0()) {
				return R.drawable.wtwsrcimage_add_btn_connection_failed;
			}else{
				return R.drawable.wtwsrcimage_add_pics_offline;
			}
		} else if (scanResult.length() >= 24) {
			// charAt(21) and substring(22, 24) need at least 24 chars, which the length test
			// ensures. Lengths 21 to 23 skip this block and take the default.
			char type = scanResult.charAt(21);
			// substring(22, 24) takes the chars at index 22 and 23: a 24-char code ending in "C12"
			// gives type 'C' and model "12". Longer codes are read at the same positions, and any
			// chars after index 23 are ignored.
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c03;
				} else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c04;
				} else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c05;
				} else if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c06;
				} else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c11;
				}else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c12;
				}else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c19;
				}else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c21;
				} else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c23;
				} else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c24;
				}else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c13;
				}else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c25;
				}else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c15;
				}else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c32;
				}else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c31;
				}else if (roleValue.equals("35")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c35;
				}else if (roleValue.equals("43")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_add_btn_connection_failed_c45;
				}
			}
		    
		}

		// Reached for unlisted models, for types other than 'C', and for lengths other than 20 or
		// 24 and up.
		if (DeviceModelGroups.isModelGroupJ0()) {
			return R.drawable.wtwsrcimage_add_btn_connection_failed;
		}

		return R.drawable.wtwsrcimage_add_pics_offline;

	}

	/**
	 * Returns everything after the first 20 chars of a code of 24 or more chars; any other length
	 * gives "". A 24-char code gives 4 chars whose index 1 is the type and whose index 2-3 is the
	 * model, the shape getDoorbellProductIcon reads.
	 */
	public static  String getScanResultSuffix() {
		
		scanResult = scanResult.toUpperCase();
		
		String suffix = "";
		if(scanResult.length()==20){
			suffix = "";
		}else if(scanResult.length()>=24){	
			// Keeps every char from index 20 on, so a 26-char code gives a 6-char suffix, which
			// getDoorbellProductIcon does not match because it only reads length 4.
			suffix = scanResult.substring(20, scanResult.length());
		}
		return suffix;
	}

	/**
	 * Wi-Fi waiting animation for the scanned model. Models 35, 43, 44 and 45 get ap animation
	 * drawables here. Models 35 and 43 take the cn variant when
	 * WTWAT_UbiaApplication.isChineseLanguage() is true. Unmatched cases get the generic Wi-Fi
	 * animation.
	 */
	public static  int getWifiAnimationIcon( ){
		scanResult = scanResult.toUpperCase();
		if (scanResult.length() == 20) {
			return R.drawable.wtwsrcimage_add_wifi_animation;
		} else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c03;
				} else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c04;
				} else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c05;
				} else if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c06;
				} else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c11;
				} else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c12;
				}else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c19;
				}else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c21;
				}else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c23;
				}
				else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c24;
				} 
				else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c13;
				}else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c25;
				}else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c15;
				}else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c32;
				}else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_add_wifi_animation_c31;
				}else if (roleValue.equals("35")) {
					// The language choice is made on each call, not stored, so the result follows
					// whatever isChineseLanguage returns at that moment.
					return  WTWAT_UbiaApplication.isChineseLanguage()?R.drawable.wtwsrcimage_add_ap_animation_cn_c35:R.drawable.wtwsrcimage_add_ap_animation_c35;
				}else if (roleValue.equals("43")) {
					return  WTWAT_UbiaApplication.isChineseLanguage()?R.drawable.wtwsrcimage_add_ap_animation_cn_c43:R.drawable.wtwsrcimage_add_ap_animation_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c45;
				}
			}

		}
		return R.drawable.wtwsrcimage_add_wifi_animation;
	}

	/**
	 * Hotspot waiting animation. It runs the same checks as getWifiAnimationIcon, with the same cn
	 * variants for models 35 and 43, and gives the generic ap animation in every other case.
	 */
	public static  int getApAnimationIcon() {
		scanResult = scanResult.toUpperCase();
		if (scanResult.length() == 20) {
			return R.drawable.wtwsrcimage_add_ap_animation;
		} else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c03;
				} else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c04;
				} else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c05;
				} else if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c06;
				} else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c19;
				} else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c11;
				}else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c12;
				}else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c13;
				}else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c21;
				}
				else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c23;
				}
				else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c24;
				}
				else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c25;
				}
				else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c15;
				}else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c32;
				}else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c31;
				}else if (roleValue.equals("35")) {
					return  WTWAT_UbiaApplication.isChineseLanguage()?R.drawable.wtwsrcimage_add_ap_animation_cn_c35:R.drawable.wtwsrcimage_add_ap_animation_c35;
				}else if (roleValue.equals("43")) {
					return  WTWAT_UbiaApplication.isChineseLanguage()?R.drawable.wtwsrcimage_add_ap_animation_cn_c43:R.drawable.wtwsrcimage_add_ap_animation_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_add_ap_animation_c45;
				}
			}
		}
		return R.drawable.wtwsrcimage_add_ap_animation;
	}

	/**
	 * Image after the hotspot connects. A 20-char code and every unmatched case get the same
	 * generic image, so only the listed C models differ.
	 */
	public static  int getApConnectedIcon() {
		scanResult = scanResult.toUpperCase();

		if (scanResult.length() == 20) {
			return R.drawable.wtwsrcimage_ap_connectted;

		} else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_ap_connectted_c06;

				} else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_ap_connectted_c19;
				}
				else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_ap_connectted_c12;
				}
				else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_ap_connectted_c04;
				}
				else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_ap_connectted_c05;
				}
				else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_ap_connectted_c11;
				}
				else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_ap_connectted_c21;
				}
				else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_ap_connectted_c23;
				}
				else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_ap_connectted_c24;
				}
				else if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_ap_connectted_c03;
				}else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_ap_connectted_c13;
				}
				else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_ap_connectted_c25;
				}
				else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_ap_connectted_c15;
				}else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_ap_connectted_c32;
				}else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_ap_connectted_c31;
				}else if (roleValue.equals("35")) {
					return R.drawable.wtwsrcimage_ap_connectted_c35;
				}
				else if (roleValue.equals("43")) {
					return R.drawable.wtwsrcimage_ap_connectted_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_ap_connectted_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_ap_connectted_c45;
				}
			}
		}

		return R.drawable.wtwsrcimage_ap_connectted;
	}

	/**
	 * Image when the hotspot connection drops. The 20-char case and the fallback both choose
	 * between the J0 group image and the connection-failed image, so for the same group they give
	 * the same result.
	 */
	public static  int getApOffConnectedIcon() {
		scanResult = scanResult.toUpperCase();
		if (scanResult.length() == 20) {
			if (DeviceModelGroups.isModelGroupJ0()) {
				return R.drawable.wtwsrcimage_ap_offconnectted;
			}else{
				return R.drawable.wtwsrcimage_add_btn_connection_failed;
			}
		} else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c03;
				} else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c04;
				} else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c05;
				} else if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c06;
				} else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c11;
				}else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c12;
				}else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c13;
				}else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c19;
				}else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c21;
				}else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c23;
				}else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c24;
				}else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c25;
				}else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c15;
				}else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c32;
				}else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c31;
				}
				else if (roleValue.equals("35")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c35;
				}
				else if (roleValue.equals("43")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_ap_offconnectted_c45;
				}
			}

		} 
		if (DeviceModelGroups.isModelGroupJ0()) {
			return R.drawable.wtwsrcimage_ap_offconnectted;
		}else{
			return R.drawable.wtwsrcimage_add_btn_connection_failed;
		}
	}

	/**
	 * Image for the refresh or modify password step. A 20-char code outside the J0 group returns
	 * -1, while any other unmatched code outside J0 gets the _none drawable, so callers must treat
	 * -1 as no image.
	 */
	public  static  int getRefreshPasswordIcon() {
		scanResult = scanResult.toUpperCase();
		if (scanResult.length() == 20) {
			if (DeviceModelGroups.isModelGroupJ0()) {
				return R.drawable.wtwsrcimage_add_btn_refresh_modify_password;
			}
			return -1;
		} 
		else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("06")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c06;

				} else if (roleValue.equals("19")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c19;
				} else if (roleValue.equals("03")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c03;

				} else if (roleValue.equals("04")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c04;
				} else if (roleValue.equals("05")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c05;
				} else if (roleValue.equals("11")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c11;
				}
				else if (roleValue.equals("21")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c21;
				}else if (roleValue.equals("23")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c23;
				}else if (roleValue.equals("24")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c24;
				}
				else if (roleValue.equals("12")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c12;
				}
				else if (roleValue.equals("13")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c13;
				}else if (roleValue.equals("25")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c25;
				}else if (roleValue.equals("15")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c15;
				}
				else if (roleValue.equals("32")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c32;
				}
				else if (roleValue.equals("31")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c31;
				}
				else if (roleValue.equals("35")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c35;
				}
				else if (roleValue.equals("43")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c43;
				}
				else if (roleValue.equals("44")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c44;
				}
				else if (roleValue.equals("45")) {
					return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_c45;
				}
			}
		}

		if (DeviceModelGroups.isModelGroupJ0()) {
			return R.drawable.wtwsrcimage_add_btn_refresh_modify_password;
		} else {
			return R.drawable.wtwsrcimage_add_btn_refresh_modify_password_none;
		}
	}

	/**
	 * True only for type 'C' with model 08, 11, 12, 13, 14, 15 or 35; a 20-char code, other
	 * lengths and other types give false. Models 08 and 14 appear here but in none of the
	 * scan-based image getters above, so those getters give them their default images.
	 */
	public  static  boolean isSpecialModel() {
		scanResult = scanResult.toUpperCase();
		if (scanResult.length() == 20) {
			return false;
		} else if (scanResult.length() >= 24) {
			char type = scanResult.charAt(21);
			String roleValue = scanResult.substring(22, 24);
			if (type == 'C') {
				if (roleValue.equals("08") 
						|| roleValue.equals("11") 
						|| roleValue.equals("12")
						|| roleValue.equals("13") 
						|| roleValue.equals("14") 
						|| roleValue.equals("15") 
						||roleValue.equals("35") 
						) {
					return true;
				}
			}
		}

		return false;

	}

	
	/**
	 * Ignores value and returns -1, the same no-image result that other getters here use.
	 */
	public static  int getEmptyIcon(int value) {
		
		return -1;
	}
	/**
	 * Steps 1 and 2 give the tv layouts, and steps 3 and 4 the plain ones. Any other step, such as
	 * 0 or 5, keeps the initial plain c45 layout, the same as step 4.
	 */
	public static  int getAddDeviceLayout(int step) {
		int layout = R.layout.wtwlayout_kannsky_add_device_ways_c45;
		switch (step) {
		case 1:
			
			layout =R.layout.wtwlayout_kannsky_tv_add_device_ways_c44;
			
			break;
		case 2:
			
			layout =R.layout.wtwlayout_kannsky_tv_add_device_ways_c45;
			
			break;
		case 3:
			
			layout =R.layout.wtwlayout_kannsky_add_device_ways_c44;

			break;
			
		case 4:
			layout =R.layout.wtwlayout_kannsky_add_device_ways_c45;
			
			break;
		}
		return layout;
	}
	
	/**
	 * Product picture from a 4-char suffix such as getScanResultSuffix gives for a 24-char scan:
	 * index 1 is the type and index 2-3 the model. Type '0' with "01" has its own image. Type 'C'
	 * maps many models to a shared b3 image and a few to their own. Any other length, type or
	 * model gets the _none image.
	 */
	public  static  int getDoorbellProductIcon(String resultSuffix){
		String ipcName = resultSuffix.toUpperCase();
		AppLog.logCaller("ipcType:" + ipcName);
		if (ipcName != null && !ipcName.isEmpty() && ipcName.length() >= 1) {
			int len = ipcName.length();
			if (len == 4) {
				char type = ipcName.charAt(1);
				// With len fixed at 4 this is always two chars: for "XC12" the type is 'C' and the
				// model is "12", which gives the b1 image.
				String roleValue = ipcName.substring(2, ipcName.length());
				switch (type) {
				case '0':
					if (roleValue.equals("01")) {
						return R.drawable.wtwsrcimage_doorbell_production_001;
					}
					// break leaves the switch, so an unmatched model falls through to the _none
					// image.
					break;
				case 'C':
					if (roleValue.equals("06")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}else if (roleValue.equals("19")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}else if (roleValue.equals("03")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}else if (roleValue.equals("04")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}else if (roleValue.equals("05")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}else if (roleValue.equals("11")) {
						return R.drawable.wtwsrcimage_doorbell_production_s1;
					}			
					else if (roleValue.equals("21")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}
					else if (roleValue.equals("23")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}
					else if (roleValue.equals("24")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}
					else if (roleValue.equals("12")) {
						return R.drawable.wtwsrcimage_doorbell_production_b1;
					}
					else if (roleValue.equals("13")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}
					else if (roleValue.equals("25")) {
						return R.drawable.wtwsrcimage_doorbell_production_b3;
					}
					else if (roleValue.equals("08")) {
						return R.drawable.wtwsrcimage_doorbell_production_s8;
					}
					else if (roleValue.equals("14")) {
						return R.drawable.wtwsrcimage_doorbell_production_b4;
					}
					else if (roleValue.equals("15")) {
						return R.drawable.wtwsrcimage_doorbell_production_b5;
					}
					else if (roleValue.equals("32")) {
						return R.drawable.wtwsrcimage_doorbell_production_32;
					}
					else if (roleValue.equals("31")) {
						return R.drawable.wtwsrcimage_doorbell_production_31;
					}
					else if (roleValue.equals("35")) {
						return R.drawable.wtwsrcimage_doorbell_production_35;
					}
					else if (roleValue.equals("45")) {
						return R.drawable.wtwsrcimage_doorbell_production_45;
					}
					else if (roleValue.equals("44")) {
						return R.drawable.wtwsrcimage_doorbell_production_44;
					}
					break;
				}
			}

		}

		return R.drawable.wtwsrcimage_doorbell_production_none;
	}

	/**
	 * Works like the non-H1 path of getBatteryIcon, but uses one icon set for every model group.
	 * Charging returns first, then the level step picks electricity0 up to electricity100, and
	 * levels 101 to 127 give -1.
	 */
	public static  int getElectricityIcon(int electricity){
		// bit 7 flags charging, the low 7 bits hold the level
		int nvr_flag = electricity >>> 7;
		boolean isNvr = false;
		if (nvr_flag > 0) {
			isNvr = true;
		}
		int v_endecraty = (electricity & 0x7F);
		if (v_endecraty > 0) {
			v_endecraty -= 1;
		}
		byte step = (byte) (v_endecraty / 20);
		// Charging is tested after the level is computed but before it is used, so any charging
		// byte gets the charging icon whatever its level.
		if (isNvr) {
			return R.drawable.wtwsrcimage_doorbell_button_electricity_charging;
		}
		switch (step) {
		
		case 0:
			return R.drawable.wtwsrcimage_electricity0;
		case 1:
			return R.drawable.wtwsrcimage_electricity40;
		case 2:
			return R.drawable.wtwsrcimage_electricity60;
		case 3:
			return R.drawable.wtwsrcimage_electricity80;
		case 4:
			return R.drawable.wtwsrcimage_electricity100;
		}
		return -1;
	}
	
	public static int getDefaultValue(int value){
		
		return 0;
	}
}
