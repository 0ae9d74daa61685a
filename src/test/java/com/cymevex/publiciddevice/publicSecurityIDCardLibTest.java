/*
 * Checks publicSecurityIDCardLib against a file-backed reader. putCard writes a card image to a
 * temporary file and points the sdt.card system property at it, and Sdtapi reads that file when a
 * card is looked for. Each test lays a card, authenticates or calls a readBaseMsgToStr variant,
 * then checks the decoded fields, the photo bytes and the fingerprint bytes. System properties are
 * shared across the JVM, so setUp clears them before every test. A new activity and library are
 * also built for each test.
 */
package com.cymevex.publiciddevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sdt.Common;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class publicSecurityIDCardLibTest {
	/**
	 * Package name passed to the photo decoder and to getBmpfileData.
	 */
	private static final String PK = "com.example.reader";
	private static final String ADDRESS = "北京市东城区景山前街4号";
	private static final String DEPARTMENT = "北京市公安局东城分局";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Activity> controller;
	private publicSecurityIDCardLib lib;

	@Before
	public void setUp() {
		// Clears any card or SAM ID left by an earlier test, so each test starts with an empty
		// reader.
		System.clearProperty("sdt.card");
		System.clearProperty("sdt.samid");
		controller = Robolectric.buildActivity(Activity.class).setup();
		lib = new publicSecurityIDCardLib(controller.get());
	}

	// Lays a card on the stand-in reader: text padded with spaces, each field in UTF-16LE at its
	// offset, a photo, and fpLen bytes of fingerprint.
	private byte[] putCard(int fpLen, Object... fields) throws IOException {
		// 256 bytes of text and 1024 of photo make the 1280-byte base, and the fingerprint follows
		// it.
		byte[] card = new byte[1280 + fpLen];
		// Only the low byte of each UTF-16LE unit is set, so every 2-byte unit reads as a space
		// and the fields need no padding.
		for (int i = 0; i < 256; i += 2)
			card[i] = ' ';
		// fields alternates offset and string, for example 30, "1" puts the sex code at byte 30.
		for (int i = 0; i < fields.length; i += 2) {
			byte[] b = ((String) fields[i + 1]).getBytes(StandardCharsets.UTF_16LE);
			System.arraycopy(b, 0, card, (Integer) fields[i], b.length);
		}
		// Photo and fingerprint get a pattern that depends on fpLen, so cards with different
		// fingerprint lengths differ in these bytes too.
		for (int i = 256; i < card.length; i++)
			card[i] = (byte) (i * 7 + fpLen);
		File f = tmp.newFile();
		Files.write(f.toPath(), card);
		System.setProperty("sdt.card", f.getPath());
		return card;
	}

	private byte[] putResident(String name, String sex, int fpLen) throws IOException {
		// Resident layout: name at 0, sex code at 30, nation code at 32, birth at 36, address at
		// 52, ID at 122, authority at 158, then the validity dates at 188 and 204.
		return putCard(fpLen, 0, name, 30, sex, 32, "03", 36, "19861208", 52, ADDRESS,
				122, "11010119861208123X", 158, DEPARTMENT, 188, "20140227", 204, "20240227");
	}

	// the decoder's picture of the card's photo, turned top to bottom
	private byte[] turnedPicture(byte[] card) {
		byte[] decoded = lib.HdosIdUnpackRelease(PK, Arrays.copyOfRange(card, 256, 1281), new byte[40000]);
		// 126 rows of 306 bytes (102 pixels of 3 bytes) give 38556 bytes.
		byte[] turned = new byte[38556];
		// Row r takes decoded row 125 - r, so row 0 comes from offset 125 * 306 = 38250.
		for (int r = 0; r < 126; r++)
			System.arraycopy(decoded, (125 - r) * 306, turned, r * 306, 306);
		return turned;
	}

	private static String text(byte[] unicode) {
		// Removes NUL padding and surrounding spaces, so a filled 128-byte buffer compares equal
		// to the plain field.
		return new String(unicode, StandardCharsets.UTF_16).replace("\0", "").trim();
	}

	@Test
	public void samStatusAndId() {
		byte[] id = new byte[64];
		assertNotEquals(0x90, lib.getSAMStatus());
		assertNotEquals(0x90, lib.getSAMID(id));
		// A failed getSAMID leaves the caller's buffer all zero.
		assertArrayEquals(new byte[64], id);

		System.setProperty("sdt.samid", "05.01-20101010-0012345678");
		assertEquals(0x90, lib.getSAMStatus());
		assertEquals(0x90, lib.getSAMID(id));
		// Only the first 25 bytes are compared, which is the length of the ID string.
		assertEquals("05.01-20101010-0012345678", new String(id, 0, 25));
	}

	@Test
	public void authenticateFindsAndSelectsCard() throws IOException {
		// With no card file, finding returns 0x80 and that status is passed through.
		assertEquals(0x80, lib.ID_Authenticate(true));
		// With false, authentication reports 0x90 even with no card present.
		assertEquals(0x90, lib.ID_Authenticate(false));
		putResident("张三", "1", 0);
		assertEquals(0x90, lib.ID_Authenticate(true));
	}

	@Test
	public void residentCard() throws IOException {
		// Reading before any card is selected gives the reader's 0x41.
		assertEquals(0x41, lib.ID_ReadCardBaseMsg());

		// The space inside the name is dropped on read.
		putResident("张 三", "1", 0);
		assertEquals(0x90, lib.ID_Authenticate(true));
		assertEquals(0x90, lib.ID_ReadCardBaseMsg());
		assertEquals(0, lib.GetCardType());
		assertEquals("张三", lib.getName());
		// Sex code "1" reads as 男 and nation code "03" reads as 回.
		assertEquals("男", lib.getSex());
		assertEquals("回", lib.getNation());
		assertEquals("19861208", lib.getBirth());
		assertEquals(ADDRESS, lib.getAddress());
		assertEquals("11010119861208123X", lib.getIDNo());
		assertEquals(DEPARTMENT, lib.getDepartment());
		assertEquals("20140227", lib.getEffectDate());
		assertEquals("20240227", lib.getExpireDate());
	}

	@Test
	public void foreignerCard() throws IOException {
		// "I" at byte 248 marks a foreigner card, which reads as type 1. On this card the English
		// name sits at 0, the sex code at 120 and the nationality at 152.
		putCard(0, 0, "ZHANG SAN", 120, "2", 122, "USA110079060502", 152, "USA", 158, "张三",
				188, "20150101", 204, "20250101", 220, "19790605", 248, "I");
		lib.ID_Authenticate(true);
		assertEquals(0x90, lib.ID_ReadCardBaseMsg());
		assertEquals(1, lib.GetCardType());
		assertEquals("ZHANGSAN", lib.getEnName());
		assertEquals("张三", lib.getName());
		assertEquals("USA", lib.getNationalityCode());
		assertEquals("女", lib.getSex());
		assertEquals("USA110079060502", lib.getIDNo());
		assertEquals("19790605", lib.getBirth());
		assertEquals("20150101", lib.getEffectDate());
		assertEquals("20250101", lib.getExpireDate());
	}

	@Test
	public void residencePermit() throws IOException {
		putCard(0, 0, "陈大文", 30, "1", 36, "19900101", 52, ADDRESS, 122, "810000199001011234",
				158, "香港", 188, "20200101", 204, "20250101", 220, "H12345678", 238, "03", 248, "J");
		lib.ID_Authenticate(true);
		assertEquals(0x90, lib.ID_ReadCardBaseMsg());
		assertEquals(2, lib.GetCardType());
		assertEquals("H12345678", lib.getTXZHM());
		assertEquals("03", lib.getTXZQFCS());
		assertNull(lib.getNation());
	}

	@Test
	public void readBaseMsgFillsWhatGettersRead() throws IOException {
		putResident("张三", "1", 0);
		lib.ID_Authenticate(true);
		lib.ID_ReadCardBaseMsg();

		// A second card with 512 fingerprint bytes shows that a later read replaces the values the
		// getters return.
		byte[] card = putResident("李四", "2", 512);
		lib.ID_Authenticate(true);
		assertEquals(0x90, lib.ID_ReadBaseMsg());
		assertEquals("李四", lib.getName());
		// ID_ReadBaseMsg does not read the fingerprint, so the count stays 0 until
		// ID_ReadBaseMsg_FP runs.
		assertEquals(0, lib.IsFingerExist());
		assertEquals(0x90, lib.ID_ReadBaseMsg_FP());
		assertEquals(512, lib.IsFingerExist());
		assertArrayEquals(Arrays.copyOfRange(card, 1280, 1792), Arrays.copyOf(lib.getFingerPrint(), 512));

		// A card without a fingerprint brings the count back to 0, so an earlier card's
		// fingerprint length does not carry over.
		putResident("张三", "1", 0);
		lib.ID_Authenticate(true);
		assertEquals(0x90, lib.ID_ReadBaseMsg_FP());
		assertEquals(0, lib.IsFingerExist());
	}

	@Test
	public void photo() throws IOException {
		byte[] card = putResident("张三", "1", 0);
		lib.ID_Authenticate(true);
		lib.ID_ReadCardBaseMsg();
		// getWlt gives the raw 1024 photo bytes exactly as stored on the card.
		assertArrayEquals(Arrays.copyOfRange(card, 256, 1280), lib.getWlt());
		assertArrayEquals(turnedPicture(card), lib.getBmpfileData(PK));

		// Each 3 bytes become one opaque RGB pixel, for example 0xFF, 0x80, 0 becomes 0xFFFF8000.
		assertArrayEquals(new int[] { 0xFF010203, 0xFFFF8000 },
				lib.convertByteToColor(new byte[] { 1, 2, 3, (byte) 0xFF, (byte) 0x80, 0 }));
		// Four bytes give two pixels, and the second one comes out as 0xFF000000 because the
		// fourth byte is not used.
		assertArrayEquals(new int[] { 0xFF010203, 0xFF000000 }, lib.convertByteToColor(new byte[] { 1, 2, 3, 4 }));
		assertNull(lib.convertByteToColor(new byte[0]));
	}

	@Test
	public void readBaseMsgToStr() throws IOException {
		byte[][] t = new byte[9][128];
		byte[] bmp = new byte[38556];
		// The nine buffers receive name, sex, nation, birth, address, ID, authority, valid-from
		// and valid-to, in that order.
		assertEquals(0x41, lib.readBaseMsgToStr(PK, bmp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));

		byte[] card = putResident("张三", "1", 0);
		// No ID_Authenticate call comes first, so this method finds and selects the card itself.
		assertEquals(0x90, lib.readBaseMsgToStr(PK, bmp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
		String[] expected = { "张三", "男", "回", "19861208", ADDRESS, "11010119861208123X", DEPARTMENT, "20140227", "20240227" };
		for (int i = 0; i < 9; i++)
			assertEquals(expected[i], text(t[i]));
		assertArrayEquals(turnedPicture(card), bmp);

		putResident("张三", "9", 0);
		// A fresh buffer means the check sees only what this call writes.
		t[1] = new byte[128];
		lib.readBaseMsgToStr(PK, bmp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]);
		// A sex code other than those tested reads as 其他.
		assertEquals("其他", text(t[1]));

		// a nation code outside 01..56, and a card with none
		t = new byte[9][128];
		putCard(0, 0, "张三", 30, "1", 32, "97", 36, "19861208");
		assertEquals(0x90, lib.readBaseMsgToStr(PK, bmp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
		// Nation code 97 reads as 其他, and the birth date is still read correctly after it.
		assertEquals("其他", text(t[2]));
		assertEquals("19861208", text(t[3]));
		putCard(0, 0, "陈大文", 30, "1", 36, "19900101", 248, "J");
		// A residence permit is not read by this method.
		assertNotEquals(0x90, lib.readBaseMsgToStr(PK, bmp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
	}

	@Test
	public void readBaseMsgToStrWithFingerprint() throws IOException {
		byte[][] t = new byte[9][128];
		byte[] bmp = new byte[38556];
		byte[] fp = new byte[1024];
		byte[] card = putResident("李四", "2", 300);
		assertEquals(0x90, lib.readBaseMsgToStr_Fp(PK, bmp, fp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
		String[] expected = { "李四", "女", "回", "19861208", ADDRESS, "11010119861208123X", DEPARTMENT, "20140227", "20240227" };
		for (int i = 0; i < 9; i++)
			assertEquals(expected[i], text(t[i]));
		assertArrayEquals(turnedPicture(card), bmp);
		// The 300 fingerprint bytes are followed by the zeros already in the 1024-byte buffer.
		assertArrayEquals(Arrays.copyOf(Arrays.copyOfRange(card, 1280, 1580), 1024), fp);

		t = new byte[9][128];
		putCard(0, 0, "李四", 30, "2", 32, "98", 36, "19861208");
		assertEquals(0x90, lib.readBaseMsgToStr_Fp(PK, bmp, fp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
		// Nation code 98 has its own text, unlike 97.
		assertEquals("外国血统中国籍人士", text(t[2]));
		assertEquals("19861208", text(t[3]));
		putCard(0, 0, "陈大文", 30, "1", 36, "19900101", 248, "J");
		assertNotEquals(0x90, lib.readBaseMsgToStr_Fp(PK, bmp, fp, t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
	}

	@Test
	public void bytesToHexStr() {
		// Each byte is written as two upper-case hex digits followed by the separator, including
		// after the last byte.
		assertEquals("0A:FF:00:", lib.bytesToHexStr(new byte[] { 0x0a, (byte) 0xff, 0 }, 3, ":"));
		assertEquals("null", lib.bytesToHexStr(null, 3, ":"));
		// A null array or a zero length gives the string "null".
		assertEquals("null", lib.bytesToHexStr(new byte[] { 1 }, 0, ":"));
	}

	@Test
	public void usbPermissionRecreatesActivityUntilClosed() {
		Activity first = controller.get();
		first.sendBroadcast(new Intent(Common.ACTION_USB_PERMISSION));
		// The broadcast is handled only once the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		Activity second = controller.get();
		// A permission broadcast makes the controller hold a new activity.
		assertNotSame(first, second);

		lib.closeDevice();
		second.sendBroadcast(new Intent(Common.ACTION_USB_PERMISSION));
		shadowOf(Looper.getMainLooper()).idle();
		// After closeDevice the broadcast no longer recreates the activity.
		assertSame(second, controller.get());
	}
}
