/*
 * Runs a card read the way an app would and prints the result. It builds an activity,
 * authenticates and reads the card's base message, then prints the card type, each field that has
 * a value, the photo size and the fingerprint length. Any status other than 0x90 stops the run
 * after printing that status in hex.
 */
package com.cymevex.publiciddevice;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The example: reads the card on the reader as an app does and prints it.
// mvn -q test -Dtest=ReadCardExample -Dsdt.card=stubs/sample-card.bin
@RunWith(RobolectricTestRunner.class)
public class ReadCardExample {
	@Test
	public void readCard() {
		// setup() takes the activity through create, start and resume, so the library is built on
		// a running activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		publicSecurityIDCardLib lib = new publicSecurityIDCardLib(activity);
		int ret = lib.ID_Authenticate(true);
		// The base message is read only when authentication returned 0x90.
		if (ret == 0x90)
			ret = lib.ID_ReadCardBaseMsg();
		if (ret != 0x90) {
			System.out.println("no card read: 0x" + Integer.toHexString(ret));
			return;
		}
		System.out.println("card type: " + lib.GetCardType());
		String[][] fields = { { "English name", lib.getEnName() }, { "name", lib.getName() },
				{ "sex", lib.getSex() }, { "nation", lib.getNation() },
				{ "nationality", lib.getNationalityCode() }, { "birth", lib.getBirth() },
				{ "address", lib.getAddress() }, { "ID number", lib.getIDNo() },
				{ "authority", lib.getDepartment() }, { "valid from", lib.getEffectDate() },
				{ "valid to", lib.getExpireDate() }, { "pass number", lib.getTXZHM() },
				{ "issue count", lib.getTXZQFCS() } };
		// Fields a card type lacks come back null and are skipped, such as the nation on a
		// residence permit.
		for (String[] field : fields)
			if (field[1] != null)
				System.out.println(field[0] + ": " + field[1]);
		System.out.println("photo: " + lib.getBmpfileData(activity.getPackageName()).length + " bytes");
		System.out.println("fingerprint: " + lib.IsFingerExist() + " bytes");
		// Releases the device once the reads are done.
		lib.closeDevice();
	}
}
