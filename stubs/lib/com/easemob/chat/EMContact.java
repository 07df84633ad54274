// Stand-in for the EaseMob chat SDK (com.easemob): base class of contact-like value objects.
package com.easemob.chat;

public class EMContact {

	public EMContact() {
	}
}
