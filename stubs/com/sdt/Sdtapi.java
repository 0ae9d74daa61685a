// Stand-in for the reader maker's SDK and its USB reader (com.sdt.Sdtapi), written from how
// publicSecurityIDCardLib calls it. The card on the reader is the file named by the system
// property sdt.card: 256 bytes of text, 1024 bytes of photo (WLT), then 0 to 1024 bytes of
// fingerprint. The reader's SAM ID is the system property sdt.samid.
package com.sdt;

import android.app.Activity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Sdtapi {
	private byte[] card;
	private boolean selected;

	public Sdtapi(Activity activity) {
	}

	public int SDT_StartFindIDCard() {
		selected = false;
		String path = System.getProperty("sdt.card");
		try {
			card = path == null ? null : Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			card = null;
		}
		return card == null ? 0x80 : 0x9f;
	}

	public int SDT_SelectIDCard() {
		selected = card != null;
		return selected ? 0x90 : 0x81;
	}

	public int SDT_ReadBaseMsg(byte[] pucCHMsg, int[] puiCHMsgLen, byte[] pucPHMsg, int[] puiPHMsgLen) {
		if (!selected)
			return 0x41;
		System.arraycopy(card, 0, pucCHMsg, 0, 256);
		System.arraycopy(card, 256, pucPHMsg, 0, 1024);
		puiCHMsgLen[0] = 256;
		puiPHMsgLen[0] = 1024;
		return 0x90;
	}

	public int SDT_ReadBaseFPMsg(byte[] pucCHMsg, int[] puiCHMsgLen, byte[] pucPHMsg, int[] puiPHMsgLen,
			byte[] pucFPMsg, int[] puiFPMsgLen) {
		int ret = SDT_ReadBaseMsg(pucCHMsg, puiCHMsgLen, pucPHMsg, puiPHMsgLen);
		if (ret == 0x90) {
			puiFPMsgLen[0] = Math.min(card.length - 1280, 1024);
			System.arraycopy(card, 1280, pucFPMsg, 0, puiFPMsgLen[0]);
		}
		return ret;
	}

	public int SDT_GetSAMStatus() {
		return System.getProperty("sdt.samid") == null ? 0x60 : 0x90;
	}

	public int SDT_GetSAMID(byte[] pucSAMID) {
		String samid = System.getProperty("sdt.samid");
		if (samid == null)
			return 0x60;
		byte[] id = samid.getBytes();
		System.arraycopy(id, 0, pucSAMID, 0, Math.min(id.length, pucSAMID.length));
		return 0x90;
	}
}
