/*
 * Wraps an Sdtapi card reader so an Android Activity can read identity-card records as strings, as
 * an unpacked photo and as raw fingerprint bytes. The ID_ read methods fill shared buffers
 * (g_chmsg for text, g_pucPHMsg for the photo, g_pucFPMsg for the fingerprint). The get...
 * accessors then slice fixed UTF-16LE byte ranges out of g_chmsg, picking offsets by g_cardType,
 * which only ID_ReadCardBaseMsg sets. The readBaseMsgToStr family instead reads into local buffers
 * and, in one call, copies re-encoded fields into caller arrays. Photo bytes pass through the
 * native HdosIdUnpackRelease and are then flipped row by row, and a receiver registered at
 * construction forwards USB permission events to a Handler.
 */
package com.cymevex.publiciddevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdt.Common;
import com.sdt.Sdtapi;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Holds one reader handle and one set of card buffers per instance; the read methods and getters
 * all work on the same unsynchronized fields, so two reads through one instance overwrite each
 * other's data.
 */
public final class publicSecurityIDCardLib{

	Sdtapi sdta;
	private Context mact;
	
	public boolean findloop =true;
	Thread t2;
	/**
	 * The context must be an Activity because it is cast for Sdtapi. Any exception from that
	 * construction is only printed, which leaves sdta null, and later reader calls then throw
	 * NullPointerException. The receiver registered here stays registered until closeDevice runs.
	 */
	public publicSecurityIDCardLib(Context context){
		mact=context;
		try {
			sdta=new Sdtapi((Activity) context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Field initializers run before this body, so the arrays already exist here. New Java
		// arrays are already all zero, so these fills leave them unchanged.
		Arrays.fill(g_BmpfileData, (byte) 0);
		Arrays.fill(g_pucPHMsg, (byte) 0);
		Arrays.fill(g_chmsg, (byte) 0);

		// One receiver handles both the permission action and USB detach, and mUsbReceiver tells
		// them apart by the intent action.
		IntentFilter filter = new IntentFilter(Common.ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mact.registerReceiver(mUsbReceiver, filter);
	}

	/**
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered, so call this only once per instance.
	 */
	public void closeDevice() {
		mact.unregisterReceiver(mUsbReceiver);
	}
	/**
	 * Packs each group of three bytes, taken as red, green and blue, into an opaque ARGB int, and
	 * returns null for an empty array. When the length is not a multiple of three, the trailing
	 * one or two bytes are dropped and a single opaque black pixel is appended instead. For
	 * example, 7 bytes give 7/3+1 = 3 entries: bytes 0..5 fill the first two and the third is
	 * 0xFF000000.
	 */
	public int[] convertByteToColor(byte[] data) {
		int size = data.length;
		if (size == 0) {
			return null;
		}

		// 一般RGB字节数组的长度应该是3的倍数，
		// 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
		int arg = 0;
		if (size % 3 != 0) {
			arg = 1;
		}

		int[] color = new int[size / 3 + arg];
		int red, green, blue;
		int colorLen = color.length;
		if (arg == 0) {
			// Each byte is sign-extended when it widens to int, so the masks keep only its 8 bits.
			// Bytes 0x12, 0x80, 0xFF give red 0x12, green 0x80 (from -128) and blue 0xFF, so the
			// pixel is 0xFF1280FF.
			for (int i = 0; i < colorLen; ++i) {
				red = data[i * 3];
				green = data[i * 3 + 1];
				blue = data[i * 3 + 2];

				// 获取RGB分量值通过按位或生成int的像素值
				color[i] = (red << 16) & 0x00FF0000 | (green << 8) & 0x0000FF00
						| blue & 0x000000FF | 0xFF000000;
			}
		} else {
			// Stopping at colorLen - 1 leaves the last slot for the black filler written after the
			// loop.
			for (int i = 0; i < colorLen - 1; ++i) {
				red = data[i * 3];
				green = data[i * 3 + 1];
				blue = data[i * 3 + 2];

				// 获取RGB分量值通过按位或生成int的像素值
				color[i] = (red << 16) & 0x00FF0000 | (green << 8) & 0x0000FF00
						| blue & 0x000000FF | 0xFF000000;
			}
			color[color.length - 1] = 0xFF000000;
		}

		return color;
	}
	/**
	 * Formats the first len bytes as two upper-case hex digits each, with delimiter after every
	 * one, so {0x0A, 0xFF} with " " gives "0A FF " including the trailing delimiter. A null array,
	 * or a len of zero or less, returns the four-letter string "null". len must not exceed
	 * src.length, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public String bytesToHexStr(byte[] src, int len, String delimiter) {
		StringBuilder stringBuilder = new StringBuilder("");
		String strResult = "";
		if ((src == null) || (len <= 0)) {
			return "null";
		}
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" rather than "ffffffff". Values below 16 get a leading zero from the branch
			// below.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(String.valueOf(hv) + delimiter);
		}
		strResult = stringBuilder.toString()
				.substring(0, stringBuilder.toString().length())
				.toUpperCase();
		return strResult;
	}

	/**
	 * 获取基本信息中的姓名
	 * 
	 * @return 姓名
	 */
	public String getName() {
		// Reads g_chmsg as the last ID_ReadCardBaseMsg left it, since that call also sets
		// g_cardType. The name is 30 bytes (15 UTF-16LE chars) at offset 0 for types 0 and 2, and
		// at offset 158 for type 1. Only ASCII spaces are removed, so zero bytes remain as U+0000
		// characters. Any other type, including the initial -1, returns null.
		String stemp = null;
		byte[] name = new byte[30];

		if (g_cardType == 0 || g_cardType == 2) {
			System.arraycopy(g_chmsg, 0, name, 0, 30);
			try {
				stemp = new String(name, "UTF-16LE");
				stemp = stemp.replace(" ", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		if (g_cardType == 1) {
			System.arraycopy(g_chmsg, 158, name, 0, 30);
			try {
				stemp = new String(name, "UTF-16LE");
				stemp = stemp.replace(" ", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;

	}

	/**
	 * Only type 1 has this field: 120 bytes (60 UTF-16LE characters) from offset 0, the same bytes
	 * getName reads for the other types. Every other type returns null.
	 */
	public String getEnName() {
		String stemp = null;
		byte[] name = new byte[120];

		if (g_cardType == 1) {
			System.arraycopy(g_chmsg, 0, name, 0, 120);
			try {
				stemp = new String(name, "UTF-16LE");
				stemp = stemp.replace(" ", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;

	}

	/**
	 * Type 1 only: three UTF-16LE characters from offset 152, with spaces removed. Other types
	 * return null.
	 */
	public String getNationalityCode() {
		String stemp = null;
		byte[] name = new byte[6];
		if (g_cardType == 1) {
			System.arraycopy(g_chmsg, 152, name, 0, 6);
			try {
				stemp = new String(name, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			stemp = stemp.replace(" ", "");
		}
		return stemp;

	}

	/**
	 * 获取基本信息中的性别代码 0未知的性别code，
	 * 
	 * 1男性code，2女性code，9未说明的性别code
	 * 
	 * @return 经过处理后的性别标志
	 */
	public String getSex() {
		// The two bytes are decoded with the platform default charset and only the first character
		// is used. So bytes '2',0 give "2" followed by U+0000, and GetSexFromCode turns that into
		// 女. The offset is 30 for types 0 and 2 and 120 for type 1; other types return null.
		String stemp = null;
		String chartemp = null;
		byte[] sex = new byte[2];

		if (g_cardType == 0|| g_cardType == 2) {
			System.arraycopy(g_chmsg, 30, sex, 0, 2);
			chartemp = new String(sex);
			stemp = this.GetSexFromCode(chartemp);
		}
		if (g_cardType == 1) {
			System.arraycopy(g_chmsg, 120, sex, 0, 2);
			chartemp = new String(sex);
			stemp = this.GetSexFromCode(chartemp);
		}
		return stemp;

	}

	/**
	 * 获取基本信息中的名族代码
	 * 
	 * @return
	 */
	public String getNation() {
		// Only type 0 gets a nation here; types 1 and 2 return null. Four bytes at offset 32
		// decode to a two-character code such as "01", which GetNationFromCode maps to a name.
		String stemp = null;
		if (g_cardType == 0) {
			String chartemp = null;
			byte[] nation = new byte[4];

			System.arraycopy(g_chmsg, 32, nation, 0, 4);
			try {
				chartemp = new String(nation, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			stemp = this.GetNationFromCode(chartemp);
		}
		return stemp;
	}

	/**
	 * 获取基本信息中的出生年月日
	 * 
	 * @return
	 */
	public String getBirth() {
		// Eight UTF-16LE characters (16 bytes), such as "19861208", at offset 36 for types 0 and 2
		// or at offset 220 for type 1. The digits are returned as stored, without parsing.
		String stemp = null;
		byte[] birth = new byte[16];

		if (g_cardType == 2 || g_cardType == 0) {
			System.arraycopy(g_chmsg, 36, birth, 0, birth.length);
			try {
				stemp = new String(birth, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (g_cardType == 1) {
			System.arraycopy(g_chmsg, 220, birth, 0, birth.length);
			try {
				stemp = new String(birth, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;
	}

	/**
	 * 获取基本信息中地址
	 * 
	 * @return
	 */
	public String getAddress() {
		// Types 0 and 2 only: 70 bytes (35 characters) from offset 52, with spaces removed. Type 1
		// returns null.
		String stemp = null;
		byte[] address = new byte[70];

		if (g_cardType == 2 || g_cardType == 0) {
			System.arraycopy(g_chmsg, 52, address, 0, address.length);
			try {
				stemp = new String(address, "UTF-16LE");
				stemp = stemp.replace(" ", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;
	}

	/**
	 * 获取基本信息中的身份证号码
	 * 
	 * @return
	 */
	public String getIDNo() {
		// The length depends on the card type: 18 characters (36 bytes) for types 0 and 2, and 15
		// characters (30 bytes) for type 1, both starting at offset 122.
		String stemp = null;
		if (g_cardType == 2 || g_cardType == 0) {
			byte[] IDNo = new byte[36];

			System.arraycopy(g_chmsg, 122, IDNo, 0, IDNo.length);
			try {
				stemp = new String(IDNo, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (g_cardType == 1) {
			byte[] IDNo = new byte[30];

			System.arraycopy(g_chmsg, 122, IDNo, 0, IDNo.length);
			try {
				stemp = new String(IDNo, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;
	}

	/**
	 * 获取基本信息中的签发机关
	 * 
	 * @return
	 */
	public String getDepartment() {
		// For types 0 and 2, offset 158 holds this 15-character field. For type 1 the name
		// occupies those bytes, and this method returns null.
		String stemp = null;
		byte[] Department = new byte[30];

		if (g_cardType == 2 || g_cardType == 0) {
			System.arraycopy(g_chmsg, 158, Department, 0, Department.length);
			try {
				stemp = new String(Department, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			stemp = stemp.replace(" ", "");

		}
		return stemp;
	}

	/**
	 * 获取基本信息中的有效期开始日期
	 * 
	 * @return
	 */
	public String getEffectDate() {
		// Types 0, 1 and 2 share this layout: 8 characters at offset 188. With g_cardType at -1
		// the result is null.
		String stemp = null;
		byte[] EffectDate = new byte[16];

		if (g_cardType == 2 || g_cardType == 0 || g_cardType == 1) {
			System.arraycopy(g_chmsg, 188, EffectDate, 0, EffectDate.length);
			try {
				stemp = new String(EffectDate, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;
	}

	/**
	 * 获取基本信息中的有效期结束日期
	 * 
	 * @return
	 */
	public String getExpireDate() {
		// 8 characters from offset 204 for types 0, 1 and 2, and null for any other type.
		String stemp = null;
		byte[] ExpireDate = new byte[16];

		if (g_cardType == 2 || g_cardType == 0 || g_cardType == 1) {

			System.arraycopy(g_chmsg, 204, ExpireDate, 0, ExpireDate.length);
			if (ExpireDate[0] >= 0x30 && ExpireDate[0] <= 0x39) {
				try {
					stemp = new String(ExpireDate, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					stemp = new String(ExpireDate, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}
		return stemp;
	}

	/**
	 * 获取基本信息中通行证号码
	 * 
	 * @return
	 */
	public String getTXZHM() {
		// Type 2 only: 9 characters (18 bytes) at offset 220, the same range that type 1 uses for
		// the birth date.
		String stemp = null;
		if (g_cardType == 2) {
			byte[] TXZHM = new byte[18];

			System.arraycopy(g_chmsg, 220, TXZHM, 0, TXZHM.length);
			try {
				stemp = new String(TXZHM, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return stemp;
	}

	/**
	 * 获取基本信息中通行证签发次数
	 * 
	 * @return
	 */
	public String getTXZQFCS() {
		// Type 2 only: two characters at offset 238, returned as raw digits.
		String stemp = null;
		if (g_cardType == 2) {
			byte[] TXZHMQFCS = new byte[4];

			System.arraycopy(g_chmsg, 238, TXZHMQFCS, 0, TXZHMQFCS.length);
			try {
				stemp = new String(TXZHMQFCS, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return stemp;
	}

	/**
	 * 取二进制的照片信息
	 * 
	 * @param pkName
	 * @return
	 */
	public byte[] getBmpfileData(String pkName) {
		// Unpacks the photo in g_pucPHMsg through the native library found under
		// /data/data/<pkName>/lib, then flips the result into g_BmpfileData. The returned array is
		// the shared field itself, so the next call overwrites what an earlier caller holds. If
		// the native call returns null, the field keeps its previous contents.
		byte[] tupian = new byte[1025];
		byte[] tupianShow = new byte[40000];

		Arrays.fill(tupian, (byte) 0);
		// The input buffer is one byte longer than the 1024 photo bytes, and that last byte stays
		// zero from the fill above.
		System.arraycopy(g_pucPHMsg, 0, tupian, 0, 1024);
		pkName = "/data/data/" + pkName + "/lib/libwlt2bmp.so";
		tupianShow = HdosIdUnpackRelease(pkName, tupian, tupianShow);

		if (tupianShow != null) {
			// Reversing all 126 × 306 = 38556 bytes puts the last row first, but it also reverses
			// the bytes inside each row. The next loop reverses each 306-byte row back, with 153
			// swaps per row. The net effect is a vertical flip that keeps byte order within rows,
			// so original row 0 ends up as row 125.
			for (int i = 0; i < (126 * 102 * 3 / 2); i++) {
				byte tmp = tupianShow[i];
				tupianShow[i] = tupianShow[126 * 102 * 3 - i - 1];
				tupianShow[126 * 102 * 3 - i - 1] = tmp;
			}

			for (int i = 0; i < 126; i++) {
				for (int j = 0; j < 102 * 3 / 2; j++) {
					byte tmp = tupianShow[j + i * 102 * 3];
					tupianShow[j + i * 102 * 3] = tupianShow[102 * 3 - j - 1
							+ i * 102 * 3];
					tupianShow[102 * 3 - j - 1 + i * 102 * 3] = tmp;
				}
			}
			Arrays.fill(g_BmpfileData, (byte) 0);
			System.arraycopy(tupianShow, 0, g_BmpfileData, 0, 38556);
		}

		return g_BmpfileData;
	}

	/**
	 * 取二进制的指纹信息
	 * 
	 * @return
	 */

	public byte[] getFingerPrint() {
		// Returns the shared buffer, not a copy. ID_ReadBaseMsg_FP and ID_ReadCardBaseMsg clear
		// and refill it, and it always spans 1024 bytes whatever length the reader reported (see
		// IsFingerExist).
		return g_pucFPMsg;
	}

	/**
	 * 验证有无指纹
	 * 
	 * @return
	 */
	public int IsFingerExist() {
		// Returns a length, not a flag: the fingerprint length from the last fingerprint read. It
		// is 0 before any such read and is reset to 0 at the start of each one.
		return g_fpLen;
	}

	/**
	 * Stays -1 until ID_ReadCardBaseMsg runs, then becomes 0, 1 or 2 from the marker byte at
	 * offset 248 of g_chmsg.
	 */
	public int GetCardType() {

		return g_cardType;

	}

	/**
	 * 获取SAM状态
	 * 
	 * @return
	 */
	public int getSAMStatus() {
		// Returns the Sdtapi status code as is, with no interpretation here.
		int ret = 0x09;
		ret = sdta.SDT_GetSAMStatus();
		return ret;
	}

	/**
	 * pucSAMID goes straight to Sdtapi, so it must be large enough for what that call writes; the
	 * return code is passed back unchanged.
	 */
	public int getSAMID(byte[] pucSAMID) {
		int ret = 0x09;
		ret = sdta.SDT_GetSAMID(pucSAMID);
		return ret;
	}

	/**
	 * API美化版-读取证件基本字符信息
	 * 
	 * @param pName
	 *            姓名
	 * @param pSex
	 *            性别
	 * @param pNation
	 *            民族
	 * @param pBirth
	 *            出生年月日（eg：19861208）
	 * @param pAddress
	 *            住址
	 * @param pIDNo
	 *            证件号
	 * @param pDepartment
	 *            证件签发机关
	 * @param pEffectDate
	 *            证件有效期开始日期（eg：20140227）
	 * @param pExpireDate
	 *            证件有效期结束日期（eg:20240227）
	 * @return 0x90-成功，其余-失败
	 */
	public int readBaseMsgToStr(String pkName, byte[] BmpFile, byte[] pName,
			byte[] pSex, byte[] pNation, byte[] pBirth, byte[] pAddress,
			byte[] pIDNo, byte[] pDepartment, byte[] pEffectDate,
			byte[] pExpireDate) {
		// Runs find and select but discards both results, so only the read's code comes back. That
		// is 0x90 with all outputs filled, 0 if decoding failed, or the reader's own code. Call
		// ID_Authenticate(true) first when find or select failures must be seen.
		int ret;
		ret = sdta.SDT_StartFindIDCard();
		ret = sdta.SDT_SelectIDCard();
		ret = ReadBaseMsgToStr(pkName, BmpFile, pName, pSex, pNation, pBirth,
				pAddress, pIDNo, pDepartment, pEffectDate, pExpireDate);
		return ret;
	}

	/**
	 * API美化版-读取证件基本字符信息和指纹信息
	 * 
	 * @param pName
	 *            姓名
	 * @param pSex
	 *            性别
	 * @param pNation
	 *            民族
	 * @param pBirth
	 *            出生年月日（eg：19861208）
	 * @param pAddress
	 *            住址
	 * @param pIDNo
	 *            证件号
	 * @param pDepartment
	 *            证件签发机关
	 * @param pEffectDate
	 *            证件有效期开始日期（eg：20140227）
	 * @param pExpireDate
	 *            证件有效期结束日期（eg:20240227）
	 * @param Fpmsg
	 *            存储指纹
	 * @return 0x90-成功，读信息失败，其余-失败
	 */
	public int readBaseMsgToStr_Fp(String pkName, byte[] BmpFile, byte[] Fpmsg,
			byte[] pName, byte[] pSex, byte[] pNation, byte[] pBirth,
			byte[] pAddress, byte[] pIDNo, byte[] pDepartment,
			byte[] pEffectDate, byte[] pExpireDate) {
		// Same flow as readBaseMsgToStr, but it also reads fingerprint data; the find and select
		// results are likewise dropped.
		int ret;
		ret = sdta.SDT_StartFindIDCard();
		ret = sdta.SDT_SelectIDCard();
		ret = ReadBaseMsgToStr_Fp(pkName, BmpFile, Fpmsg, pName, pSex, pNation,
				pBirth, pAddress, pIDNo, pDepartment, pEffectDate, pExpireDate);
		return ret;
	}

	/**
	 * Reads into local buffers, so the g_ fields and g_cardType that the getters use are left
	 * untouched, and fields are decoded with the type 0 layout without any type check. BmpFile
	 * needs 38556 bytes and is copied before the try, so a short one throws out of the method.
	 * pName and pDepartment need 32 bytes and pAddress 72; a short field array throws inside the
	 * try, and the method then returns 0.
	 */
	public int ReadBaseMsgToStr(String pkName, byte[] BmpFile, byte[] pName,
			byte[] pSex, byte[] pNation, byte[] pBirth, byte[] pAddress,
			byte[] pIDNo, byte[] pDepartment, byte[] pEffectDate,
			byte[] pExpireDate) {
		int ret = 0;
		int puiCHMsgLen[] = new int[1];
		int puiPHMsgLen[] = new int[1];
		byte[] pucCHMsg = new byte[256];
		byte[] pucPHMsg = new byte[1024];
		ret = sdta.SDT_ReadBaseMsg(pucCHMsg, puiCHMsgLen, pucPHMsg,
				puiPHMsgLen);
		// Only a 0x90 read is decoded; any other code is returned unchanged and no output is
		// written.
		if (ret == 0x90) {
			byte[] tupian = new byte[1025];
			byte[] tupianShow = new byte[40000];

			Arrays.fill(tupian, (byte) 0);
			System.arraycopy(pucPHMsg, 0, tupian, 0, 1024);
			pkName = "/data/data/" + pkName + "/lib/libwlt2bmp.so";
			tupianShow = HdosIdUnpackRelease(pkName, tupian, tupianShow);

			if (tupianShow != null) {
				// Same vertical flip as in getBmpfileData. A null from the native unpack leaves
				// BmpFile untouched, and field decoding still goes ahead.
				for (int i = 0; i < (126 * 102 * 3 / 2); i++) {
					byte tmp = tupianShow[i];
					tupianShow[i] = tupianShow[126 * 102 * 3 - i - 1];
					tupianShow[126 * 102 * 3 - i - 1] = tmp;
				}

				for (int i = 0; i < 126; i++) {
					for (int j = 0; j < 102 * 3 / 2; j++) {
						byte tmp = tupianShow[j + i * 102 * 3];
						tupianShow[j + i * 102 * 3] = tupianShow[102 * 3 - j
								- 1 + i * 102 * 3];
						tupianShow[102 * 3 - j - 1 + i * 102 * 3] = tmp;
					}
				}
				System.arraycopy(tupianShow, 0, BmpFile, 0, 38556);
			}

			try {
				{// 姓名
					// The 0xFF 0xFE prefix marks the 30 raw card bytes that follow as UTF-16LE.
					// pName therefore receives 32 bytes that a BOM-aware UTF-16 decoder can read.
					byte[] name = new byte[32];
					name[0] = (byte) 0xFF;
					name[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 0, name, 2, 30);
					System.arraycopy(name, 0, pName, 0, 32);
				}// 姓名
				{// 性别
					byte[] sex = new byte[2];
					System.arraycopy(pucCHMsg, 30, sex, 0, 2);
					byte[] sexout = null;
					// Only the first byte is tested: '1' (0x31) gives 男, '2' (0x32) gives 女, and
					// anything else gives 其他. Unlike GetSexFromCode, codes 0 and 9 are not told
					// apart. The text is re-encoded with the charset named "Unicode", while name,
					// address and office keep the raw card bytes.
					if (sex[0] == 0x31) {
						sexout = "男".getBytes("Unicode");
					} else if (sex[0] == 0x32) {
						sexout = "女".getBytes("Unicode");
					} else {
						sexout = "其他".getBytes("Unicode");
					}
					System.arraycopy(sexout, 0, pSex, 0, sexout.length);
				}// 性别
				{// 民族
					byte[] nation = new byte[4];
					byte[] nationasc = new byte[2];
					byte[] nationout = null;

					System.arraycopy(pucCHMsg, 32, nation, 0, nation.length);
					// Taking every even byte turns UTF-16LE digits into ASCII: bytes '0',0,'1',0
					// give "01", which parses as 1 and maps to 汉. A non-digit code makes parseInt
					// throw, and the catch then makes the method return 0.
					for (int i = 0; i < nationasc.length; i++) {
						nationasc[i] = nation[2 * i];
					}
					int na = Integer.parseInt(new String(nationasc));
					String str = null;
					switch (na) {
					// In Java, literals 01 to 07 are octal and equal 1 to 7, while 08 and 09 would
					// not compile, so 8 and 9 are written plainly. Codes outside 1..56, such as
					// 97, fall through to GetNationFromCode with the two-character string.
					case 01:
						str = "汉";
						break;
					case 02:
						str = "蒙古";
						break;
					case 03:
						str = "回";
						break;
					case 04:
						str = "藏";
						break;
					case 05:
						str = "维吾尔";
						break;
					case 06:
						str = "苗";
						break;
					case 07:
						str = "彝";
						break;
					case 8:
						str = "壮";
						break;
					case 9:
						str = "布依";
						break;
					case 10:
						str = "朝鲜";
						break;
					case 11:
						str = "满";
						break;
					case 12:
						str = "侗";
						break;
					case 13:
						str = "瑶";
						break;
					case 14:
						str = "白";
						break;
					case 15:
						str = "土家";
						break;
					case 16:
						str = "哈尼";
						break;
					case 17:
						str = "哈萨克";
						break;
					case 18:
						str = "傣";
						break;
					case 19:
						str = "黎";
						break;
					case 20:
						str = "傈僳";
						break;
					case 21:
						str = "佤";
						break;
					case 22:
						str = "畲";
						break;
					case 23:
						str = "高山";
						break;
					case 24:
						str = "拉祜";
						break;
					case 25:
						str = "水";
						break;
					case 26:
						str = "东乡";
						break;
					case 27:
						str = "纳西";
						break;
					case 28:
						str = "景颇";
						break;
					case 29:
						str = "柯尔克孜";
						break;
					case 30:
						str = "土";
						break;
					case 31:
						str = "达斡尔";
						break;
					case 32:
						str = "仫佬";
						break;
					case 33:
						str = "羌";
						break;
					case 34:
						str = "布朗";
						break;
					case 35:
						str = "撒拉";
						break;
					case 36:
						str = "毛南";
						break;
					case 37:
						str = "仡佬";
						break;
					case 38:
						str = "锡伯";
						break;
					case 39:
						str = "阿昌";
						break;
					case 40:
						str = "普米";
						break;
					case 41:
						str = "塔吉克";
						break;
					case 42:
						str = "怒";
						break;
					case 43:
						str = "乌孜别克";
						break;
					case 44:
						str = "俄罗斯";
						break;
					case 45:
						str = "鄂温克";
						break;
					case 46:
						str = "德昂";
						break;
					case 47:
						str = "保安";
						break;
					case 48:
						str = "裕固";
						break;
					case 49:
						str = "京";
						break;
					case 50:
						str = "塔塔尔";
						break;
					case 51:
						str = "独龙";
						break;
					case 52:
						str = "鄂伦春";
						break;
					case 53:
						str = "赫哲";
						break;
					case 54:
						str = "门巴";
						break;
					case 55:
						str = "珞巴";
						break;
					case 56:
						str = "基诺";
						break;
					default:
						str = GetNationFromCode(new String(nationasc));
						break;
					}
					nationout = str.getBytes("Unicode");
					System.arraycopy(nationout, 0, pNation, 0, nationout.length);
				}// 民族
				{// 出生日期
					byte[] birth = new byte[8 * 2];
					byte[] birthasc = new byte[8];
					byte[] birthout = null;

					System.arraycopy(pucCHMsg, 36, birth, 0, birth.length);
					// Keeps the low byte of each UTF-16LE character, so '1',0,'9',0,... becomes
					// "19861208". This works only while the high bytes are zero, as they are for
					// ASCII digits.
					for (int i = 0; i < birthasc.length; i++) {
						birthasc[i] = birth[2 * i];
					}
					birthout = new String(birthasc).getBytes("Unicode");
					System.arraycopy(birthout, 0, pBirth, 0, birthout.length);
				}// 出生日期
				{// 住址
					// 35 characters (70 bytes) from offset 52, behind the same FF FE prefix as the
					// name, for 72 bytes in all.
					byte[] address = new byte[35 * 2 + 2];
					address[0] = (byte) 0xFF;
					address[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 52, address, 2,
							address.length - 2);
					System.arraycopy(address, 0, pAddress, 0, address.length);
				}// 住址

				{// 身份证号
					byte[] IDNo = new byte[18 * 2];
					byte[] IDNoasc = new byte[18];
					byte[] IDNoout = null;

					// Same low-byte extraction, applied to 18 characters from offset 122.
					System.arraycopy(pucCHMsg, 122, IDNo, 0, IDNo.length);
					for (int i = 0; i < IDNoasc.length; i++) {
						IDNoasc[i] = IDNo[2 * i];
					}
					IDNoout = new String(IDNoasc).getBytes("Unicode");
					System.arraycopy(IDNoout, 0, pIDNo, 0, IDNoout.length);
				}// 身份证号

				{// 签发机关
					// 15 characters from offset 158 behind FF FE, for 32 bytes in all.
					byte[] Department = new byte[15 * 2 + 2];
					Department[0] = (byte) 0xFF;
					Department[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 158, Department, 2,
							Department.length - 2);
					System.arraycopy(Department, 0, pDepartment, 0,
							Department.length);
				}// 签发机关

				{// 签发日期
					// The start date (offset 188) and the end date (offset 204) use the same
					// 8-digit low-byte extraction as the birth date.
					byte[] EffectDate = new byte[8 * 2];
					byte[] EffectDateasc = new byte[8];
					byte[] EffectDateout = null;

					System.arraycopy(pucCHMsg, 188, EffectDate, 0,
							EffectDate.length);
					for (int i = 0; i < EffectDateasc.length; i++) {
						EffectDateasc[i] = EffectDate[2 * i];
					}
					EffectDateout = new String(EffectDateasc)
							.getBytes("Unicode");
					System.arraycopy(EffectDateout, 0, pEffectDate, 0,
							EffectDateout.length);
				}// 签发日期

				{// 到期日期
					byte[] ExpireDate = new byte[8 * 2];
					byte[] ExpireDateasc = new byte[8];
					byte[] ExpireDateout = null;

					System.arraycopy(pucCHMsg, 204, ExpireDate, 0,
							ExpireDate.length);
					for (int i = 0; i < ExpireDateasc.length; i++) {
						ExpireDateasc[i] = ExpireDate[2 * i];
					}
					ExpireDateout = new String(ExpireDateasc)
							.getBytes("Unicode");
					System.arraycopy(ExpireDateout, 0, pExpireDate, 0,
							ExpireDateout.length);
				}// 到期日期

				if (ret == 0x90) {// 读到完整的信息
					return ret;
				}

			} catch (Exception msg) {
				msg.printStackTrace();
				// 0 tells the caller that the card was read but a field could not be decoded or
				// copied. Outputs written before the failure keep their values.
				ret = 0;

			}

		}

		return ret;

	}

	/**
	 * 找卡并选卡
	 * 
	 * @return 0x90-成功，其余-失败
	 */
	public int ID_Authenticate(boolean isVerifyVal) {
		// With isVerifyVal true, find must return 0x9f and select must return 0x90; otherwise the
		// failing code is returned. With false, both calls still run and 0x90 comes back whatever
		// they reported, so a false call never signals a missing card.
		int ret = 0;
		if (isVerifyVal) {
			ret = sdta.SDT_StartFindIDCard();
			if (ret != 0x9f)
				return ret;
			ret = sdta.SDT_SelectIDCard();
			if (ret != 0x90)
				return ret;
			ret = 0x90;
		} else {
			ret = sdta.SDT_StartFindIDCard();
			ret = sdta.SDT_SelectIDCard();
			ret = 0x90;
		}

		return ret;
	}

	public int ID_ReadBaseMsg() {
		// Clears the shared buffers first, so that any bytes the read does not write are zero
		// rather than left over from an earlier card. g_cardType is not updated here, so the
		// get... accessors keep using the type from the last ID_ReadCardBaseMsg.
		int puiCHMsgLen[] = new int[1];
		int puiPHMsgLen[] = new int[1];

		Arrays.fill(g_chmsg, (byte) 0);
		Arrays.fill(g_pucPHMsg, (byte) 0);

		int ret = sdta.SDT_ReadBaseMsg(g_chmsg, puiCHMsgLen, g_pucPHMsg,
				puiPHMsgLen);
		return ret;
	}

	public int ID_ReadBaseMsg_FP() {
		// Like ID_ReadBaseMsg, but it also reads the fingerprint. g_fpLen is set from the reported
		// length even when the read fails, and g_cardType is not updated.
		int ret = 0;
		int puiCHMsgLen[] = new int[1];
		int puiPHMsgLen[] = new int[1];
		int puiFPMsgLen[] = new int[1];
		Arrays.fill(g_chmsg, (byte) 0);
		Arrays.fill(g_pucPHMsg, (byte) 0);
		Arrays.fill(g_pucFPMsg, (byte) 0);
		g_fpLen = 0;
		ret = sdta.SDT_ReadBaseFPMsg(g_chmsg, puiCHMsgLen, g_pucPHMsg,
				puiPHMsgLen, g_pucFPMsg, puiFPMsgLen);
		g_fpLen = puiFPMsgLen[0];
		return ret;
	}

	/**
	 * This is the read the get... accessors depend on. It clears all three buffers, resets g_fpLen
	 * and g_cardType to 0, reads, and on 0x90 sets the type from byte 248 of g_chmsg. On failure
	 * it returns the code with g_cardType at 0, so the getters then decode zeroed bytes instead of
	 * returning null.
	 */
	public int ID_ReadCardBaseMsg() {
		int puiCHMsgLen[] = new int[1];
		int puiPHMsgLen[] = new int[1];
		int puiFPMsgLen[] = new int[1];

		Arrays.fill(g_chmsg, (byte) 0);
		Arrays.fill(g_pucPHMsg, (byte) 0);
		Arrays.fill(g_pucFPMsg, (byte) 0);

		g_fpLen = 0;
		g_cardType = 0;
		int ret = 0;
		ret = sdta.SDT_ReadBaseFPMsg(g_chmsg, puiCHMsgLen, g_pucPHMsg,
				puiPHMsgLen, g_pucFPMsg, puiFPMsgLen);
		if (ret != 0x90) {

			Log.d("aaaaa", "读卡失败=" + ret);

			return ret;
		}

		g_cardType = 0;
		g_fpLen = puiFPMsgLen[0];

		byte[] flagWGR = new byte[2];
		System.arraycopy(g_chmsg, 248, flagWGR, 0, 2);
		// Byte 248 picks the layout the getters use: 'I' gives type 1, 'J' gives type 2, and
		// anything else stays 0. Only the first of the two copied bytes is checked.
		if (flagWGR[0] == 'I') {// 外国人永久居留身份证
			g_cardType = 1;
		}
		if (flagWGR[0] == 'J') {// 港澳台信息
			g_cardType = 2;
		}
		return ret;
	}

	/**
	 * 读取证件基本字符信息、照片和指纹信息
	 * 
	 * @param pName
	 * @param pSex
	 * @param pNation
	 * @param pBirth
	 * @param pAddress
	 * @param pIDNo
	 * @param pDepartment
	 * @param pEffectDate
	 * @param pExpireDate
	 * @param pFPmsg
	 * @return
	 */

	public int ReadBaseMsgToStr_Fp(String pkName, byte[] BmpFile, byte[] pFPmsg,
			byte[] pName, byte[] pSex, byte[] pNation, byte[] pBirth,
			byte[] pAddress, byte[] pIDNo, byte[] pDepartment,
			byte[] pEffectDate, byte[] pExpireDate) {
		// Same decoding as ReadBaseMsgToStr, with the fingerprint read alongside, and the same
		// size rules apply to the output arrays.
		int ret = 0;
		int puiCHMsgLen[] = new int[1];
		int puiPHMsgLen[] = new int[1];
		int puiFPMsgLen[] = new int[1];
		byte[] pucCHMsg = new byte[256];
		byte[] pucPHMsg = new byte[1024];
		byte[] pucFPMsg = new byte[1024];
		ret = sdta.SDT_ReadBaseFPMsg(pucCHMsg, puiCHMsgLen, pucPHMsg,
				puiPHMsgLen, pucFPMsg, puiFPMsgLen);
		if (ret == 0x90) {
			byte[] tupian = new byte[1025];
			byte[] tupianShow = new byte[40000];

			Arrays.fill(tupian, (byte) 0);
			System.arraycopy(pucPHMsg, 0, tupian, 0, 1024);
			pkName = "/data/data/" + pkName + "/lib/libwlt2bmp.so";
			tupianShow = HdosIdUnpackRelease(pkName, tupian, tupianShow);

			if (tupianShow != null) {
				for (int i = 0; i < (126 * 102 * 3 / 2); i++) {
					byte tmp = tupianShow[i];
					tupianShow[i] = tupianShow[126 * 102 * 3 - i - 1];
					tupianShow[126 * 102 * 3 - i - 1] = tmp;
				}

				for (int i = 0; i < 126; i++) {
					for (int j = 0; j < 102 * 3 / 2; j++) {
						byte tmp = tupianShow[j + i * 102 * 3];
						tupianShow[j + i * 102 * 3] = tupianShow[102 * 3 - j
								- 1 + i * 102 * 3];
						tupianShow[102 * 3 - j - 1 + i * 102 * 3] = tmp;
					}
				}
				System.arraycopy(tupianShow, 0, BmpFile, 0, 38556);
			}
			// All 1024 fingerprint bytes are copied whatever puiFPMsgLen reports, so pFPmsg needs
			// 1024 bytes. Like the photo copy, this runs outside the try, so a short pFPmsg throws
			// out of the method.
			System.arraycopy(pucFPMsg, 0, pFPmsg, 0, 1024);

			try {
				{// 姓名
					byte[] name = new byte[32];
					name[0] = (byte) 0xFF;
					name[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 0, name, 2, 30);
					System.arraycopy(name, 0, pName, 0, 32);
				}// 姓名
				{// 性别
					byte[] sex = new byte[2];
					System.arraycopy(pucCHMsg, 30, sex, 0, 2);
					byte[] sexout = null;
					if (sex[0] == 0x31) {
						sexout = "男".getBytes("Unicode");
					} else if (sex[0] == 0x32) {
						sexout = "女".getBytes("Unicode");
					} else {
						sexout = "其他".getBytes("Unicode");
					}
					System.arraycopy(sexout, 0, pSex, 0, sexout.length);
				}// 性别
				{// 民族
					String m_nation = null;
					byte[] nation = new byte[4];
					byte[] nationasc = new byte[2];
					byte[] nationout = null;

					System.arraycopy(pucCHMsg, 32, nation, 0, nation.length);
					for (int i = 0; i < nationasc.length; i++) {
						nationasc[i] = nation[2 * i];
					}
					// Decodes the same way as in ReadBaseMsgToStr: the even bytes form a two-digit
					// code, and a non-digit makes parseInt throw, so the method returns 0.
					int na = Integer.parseInt(new String(nationasc));
					switch (na) {
					case 01:
						m_nation = "汉";
						break;
					case 02:
						m_nation = "蒙古";
						break;
					case 03:
						m_nation = "回";
						break;
					case 04:
						m_nation = "藏";
						break;
					case 05:
						m_nation = "维吾尔";
						break;
					case 06:
						m_nation = "苗";
						break;
					case 07:
						m_nation = "彝";
						break;
					case 8:
						m_nation = "壮";
						break;
					case 9:
						m_nation = "布依";
						break;
					case 10:
						m_nation = "朝鲜";
						break;
					case 11:
						m_nation = "满";
						break;
					case 12:
						m_nation = "侗";
						break;
					case 13:
						m_nation = "瑶";
						break;
					case 14:
						m_nation = "白";
						break;
					case 15:
						m_nation = "土家";
						break;
					case 16:
						m_nation = "哈尼";
						break;
					case 17:
						m_nation = "哈萨克";
						break;
					case 18:
						m_nation = "傣";
						break;
					case 19:
						m_nation = "黎";
						break;
					case 20:
						m_nation = "傈僳";
						break;
					case 21:
						m_nation = "佤";
						break;
					case 22:
						m_nation = "畲";
						break;
					case 23:
						m_nation = "高山";
						break;
					case 24:
						m_nation = "拉祜";
						break;
					case 25:
						m_nation = "水";
						break;
					case 26:
						m_nation = "东乡";
						break;
					case 27:
						m_nation = "纳西";
						break;
					case 28:
						m_nation = "景颇";
						break;
					case 29:
						m_nation = "柯尔克孜";
						break;
					case 30:
						m_nation = "土";
						break;
					case 31:
						m_nation = "达斡尔";
						break;
					case 32:
						m_nation = "仫佬";
						break;
					case 33:
						m_nation = "羌";
						break;
					case 34:
						m_nation = "布朗";
						break;
					case 35:
						m_nation = "撒拉";
						break;
					case 36:
						m_nation = "毛南";
						break;
					case 37:
						m_nation = "仡佬";
						break;
					case 38:
						m_nation = "锡伯";
						break;
					case 39:
						m_nation = "阿昌";
						break;
					case 40:
						m_nation = "普米";
						break;
					case 41:
						m_nation = "塔吉克";
						break;
					case 42:
						m_nation = "怒";
						break;
					case 43:
						m_nation = "乌孜别克";
						break;
					case 44:
						m_nation = "俄罗斯";
						break;
					case 45:
						m_nation = "鄂温克";
						break;
					case 46:
						m_nation = "德昂";
						break;
					case 47:
						m_nation = "保安";
						break;
					case 48:
						m_nation = "裕固";
						break;
					case 49:
						m_nation = "京";
						break;
					case 50:
						m_nation = "塔塔尔";
						break;
					case 51:
						m_nation = "独龙";
						break;
					case 52:
						m_nation = "鄂伦春";
						break;
					case 53:
						m_nation = "赫哲";
						break;
					case 54:
						m_nation = "门巴";
						break;
					case 55:
						m_nation = "珞巴";
						break;
					case 56:
						m_nation = "基诺";
						break;
					default:
						m_nation = GetNationFromCode(new String(nationasc));
						break;
					}
					nationout = m_nation.getBytes("Unicode");
					System.arraycopy(nationout, 0, pNation, 0, nationout.length);
				}// 民族
				{// 出生日期
					byte[] birth = new byte[8 * 2];
					byte[] birthasc = new byte[8];
					byte[] birthout = null;

					System.arraycopy(pucCHMsg, 36, birth, 0, birth.length);
					for (int i = 0; i < birthasc.length; i++) {
						birthasc[i] = birth[2 * i];
					}
					birthout = new String(birthasc).getBytes("Unicode");
					System.arraycopy(birthout, 0, pBirth, 0, birthout.length);
				}// 出生日期
				{// 住址
					byte[] address = new byte[35 * 2 + 2];
					address[0] = (byte) 0xFF;
					address[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 52, address, 2,
							address.length - 2);
					System.arraycopy(address, 0, pAddress, 0, address.length);
				}// 住址

				{// 身份证号
					byte[] IDNo = new byte[18 * 2];
					byte[] IDNoasc = new byte[18];
					byte[] IDNoout = null;

					System.arraycopy(pucCHMsg, 122, IDNo, 0, IDNo.length);
					for (int i = 0; i < IDNoasc.length; i++) {
						IDNoasc[i] = IDNo[2 * i];
					}
					IDNoout = new String(IDNoasc).getBytes("Unicode");
					System.arraycopy(IDNoout, 0, pIDNo, 0, IDNoout.length);
				}// 身份证号

				{// 签发机关
					byte[] Department = new byte[15 * 2 + 2];
					Department[0] = (byte) 0xFF;
					Department[1] = (byte) 0xFE;
					System.arraycopy(pucCHMsg, 158, Department, 2,
							Department.length - 2);
					System.arraycopy(Department, 0, pDepartment, 0,
							Department.length);

				}// 签发机关

				{// 签发日期
					byte[] EffectDate = new byte[8 * 2];
					byte[] EffectDateasc = new byte[8];
					byte[] EffectDateout = null;

					System.arraycopy(pucCHMsg, 188, EffectDate, 0,
							EffectDate.length);
					for (int i = 0; i < EffectDateasc.length; i++) {
						EffectDateasc[i] = EffectDate[2 * i];
					}
					EffectDateout = new String(EffectDateasc)
							.getBytes("Unicode");
					System.arraycopy(EffectDateout, 0, pEffectDate, 0,
							EffectDateout.length);
				}// 签发日期

				{// 到期日期
					byte[] ExpireDate = new byte[8 * 2];
					byte[] ExpireDateasc = new byte[8];
					byte[] ExpireDateout = null;

					System.arraycopy(pucCHMsg, 204, ExpireDate, 0,
							ExpireDate.length);
					for (int i = 0; i < ExpireDateasc.length; i++) {
						ExpireDateasc[i] = ExpireDate[2 * i];
					}
					ExpireDateout = new String(ExpireDateasc)
							.getBytes("Unicode");
					System.arraycopy(ExpireDateout, 0, pExpireDate, 0,
							ExpireDateout.length);
				}// 到期日期

				if (ret == 0x90) {// 读到完整的信息
					return ret;
				}

			} catch (Exception msg) {
				msg.printStackTrace();
				ret = 0;

			}

		}

		return ret;
	}

	/**
	 * Matches exact, zero-padded two-digit strings: "01" gives 汉, but "1" gives 未知. Codes 97 and
	 * 98 have entries beyond the 56 numbered ones, and anything else, including an empty string,
	 * gives 未知. A null argument throws NullPointerException.
	 */
	protected String GetNationFromCode(String strNationCode) {
		if (strNationCode.equals("01"))
			return "汉";
		if (strNationCode.equals("02"))
			return "蒙古";
		if (strNationCode.equals("03"))
			return "回";
		if (strNationCode.equals("04"))
			return "藏";
		if (strNationCode.equals("05"))
			return "维吾尔";
		if (strNationCode.equals("06"))
			return "苗";
		if (strNationCode.equals("07"))
			return "彝";
		if (strNationCode.equals("08"))
			return "壮";
		if (strNationCode.equals("09"))
			return "布依";
		if (strNationCode.equals("10"))
			return "朝鲜";
		if (strNationCode.equals("11"))
			return "满";
		if (strNationCode.equals("12"))
			return "侗";
		if (strNationCode.equals("13"))
			return "瑶";
		if (strNationCode.equals("14"))
			return "白";
		if (strNationCode.equals("15"))
			return "土家";
		if (strNationCode.equals("16"))
			return "哈尼";
		if (strNationCode.equals("17"))
			return "哈萨克";
		if (strNationCode.equals("18"))
			return "傣";
		if (strNationCode.equals("19"))
			return "黎";
		if (strNationCode.equals("20"))
			return "傈僳";
		if (strNationCode.equals("21"))
			return "佤";
		if (strNationCode.equals("22"))
			return "畲";
		if (strNationCode.equals("23"))
			return "高山";
		if (strNationCode.equals("24"))
			return "拉祜";
		if (strNationCode.equals("25"))
			return "水";
		if (strNationCode.equals("26"))
			return "东乡";
		if (strNationCode.equals("27"))
			return "纳西";
		if (strNationCode.equals("28"))
			return "景颇";
		if (strNationCode.equals("29"))
			return "柯尔克孜";
		if (strNationCode.equals("30"))
			return "土";
		if (strNationCode.equals("31"))
			return "达斡尔";
		if (strNationCode.equals("32"))
			return "仫佬";
		if (strNationCode.equals("33"))
			return "羌";
		if (strNationCode.equals("34"))
			return "布朗";
		if (strNationCode.equals("35"))
			return "撒拉";
		if (strNationCode.equals("36"))
			return "毛南";
		if (strNationCode.equals("37"))
			return "仡佬";
		if (strNationCode.equals("38"))
			return "锡伯";
		if (strNationCode.equals("39"))
			return "阿昌";
		if (strNationCode.equals("40"))
			return "普米";
		if (strNationCode.equals("41"))
			return "塔吉克";
		if (strNationCode.equals("42"))
			return "怒";
		if (strNationCode.equals("43"))
			return "乌孜别克";
		if (strNationCode.equals("44"))
			return "俄罗斯";
		if (strNationCode.equals("45"))
			return "鄂温克";
		if (strNationCode.equals("46"))
			return "德昂";
		if (strNationCode.equals("47"))
			return "保安";
		if (strNationCode.equals("48"))
			return "裕固";
		if (strNationCode.equals("49"))
			return "京";
		if (strNationCode.equals("50"))
			return "塔塔尔";
		if (strNationCode.equals("51"))
			return "独龙";
		if (strNationCode.equals("52"))
			return "鄂伦春";
		if (strNationCode.equals("53"))
			return "赫哲";
		if (strNationCode.equals("54"))
			return "门巴";
		if (strNationCode.equals("55"))
			return "珞巴";
		if (strNationCode.equals("56"))
			return "基诺";
		if (strNationCode.equals("97"))
			return "其他";
		if (strNationCode.equals("98"))
			return "外国血统中国籍人士";
		return "未知";

	}

	protected String GetSexFromCode(String strSexCode) {
		if ('0' == strSexCode.charAt(0))
			return "未知";
		if ('1' == strSexCode.charAt(0))
			return "男";
		if ('2' == strSexCode.charAt(0))
			return "女";
		if ('9' == strSexCode.charAt(0))
			return "未说明";
		return "未定义";
	}

	/**
	 * 38556 = 126 × 102 × 3, the size of the photo after the flip in getBmpfileData.
	 */
	private byte[] g_BmpfileData = new byte[38556];
	/**
	 * Text record filled by the ID_ read methods. The getters read fixed offsets within it, up to
	 * the card-type marker at byte 248.
	 */
	private byte[] g_chmsg = new byte[256];
	/**
	 * Raw photo bytes: getBmpfileData unpacks them, and getWlt returns them as is.
	 */
	private byte[] g_pucPHMsg = new byte[1024];
	private byte[] g_pucFPMsg = new byte[1024];
	/**
	 * Fingerprint length from the last fingerprint read, or 0 before one.
	 */
	private int g_fpLen = 0;
	private int g_isFingerExist = 0;
	/**
	 * -1 means ID_ReadCardBaseMsg has not run yet, and every type-dependent getter then returns
	 * null.
	 */
	private int g_cardType = -1;
	private static String[] g_snation = { "", "汉", "蒙古", "回", "藏", "维吾尔",
			"苗", "彝", "壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼",
			"哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西",
			"景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬",
			"锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂",
			"保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺",
			"其他", "" };


	// 获取usb设备权限
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		// Permission broadcasts post a message with what 3, which makes MyHandler recreate the
		// Activity. Detach broadcasts build a message with what 2, which MyHandler does not
		// handle.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// 代表USB设备已经断开

				UsbDevice device = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				String deviceName = device.getDeviceName();

				if (device != null && device.equals(deviceName)) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = "USB设备拔出，应用程序即将关闭。";
					MyHandler.sendMessage(msg);
				}
			} else {
				if (Common.ACTION_USB_PERMISSION.equals(action)) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "USB设备无权限";
					MyHandler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * build the object on a thread with a Looper, normally the main thread, or construction
	 * throws. recreate() also needs mact to be an Activity.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				((Activity) mact).recreate();
			}
		}
	};
	static {
		// Loads the native library when the class is initialised, before any native method can
		// run. If the library is missing, initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("huadapubliciddevice");
	}

	/**
	 * Returns the shared raw photo buffer, not a copy, and later reads clear and overwrite it.
	 */
	public byte[] getWlt() {
		return g_pucPHMsg;
	}

	public native int hdos(int fd);
	/**
	 * Native photo unpack. It receives the library path the callers build, the 1025-byte input and
	 * an output buffer, and returns the array to flip. The callers treat null as failure, and a
	 * non-null result must hold at least 38556 bytes for the flip loops.
	 */
	public native byte[] HdosIdUnpackRelease(String pkName, byte[] tupian,
			byte[] tupianShow);

}
