// Stand-in for the reader maker's SDK (com.sdt.Common), written from how publicSecurityIDCardLib calls it.
package com.sdt;

public class Common {
	// action of the USB permission broadcast
	public static final String ACTION_USB_PERMISSION = "com.sdt.USB_PERMISSION";
}
